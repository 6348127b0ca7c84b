/*
 * Shared Observable, created lazily, whose notifyFisheyeOpen signals observers with no payload.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class FisheyeOpenObservable extends Observable {

    private String label = "FisheyeOpneObservable";

    public static FisheyeOpenObservable instance;

    public static FisheyeOpenObservable getInstance() {
        if (instance == null) {
            synchronized (FisheyeOpenObservable.class) {
                instance = new FisheyeOpenObservable();
            }
        }

        return instance;
    }

    public void notifyFisheyeOpen() {
        setChanged();
        // The no-argument form passes null to each observer, like the close notification's
        // explicit null.
        notifyObservers();
    }
}
