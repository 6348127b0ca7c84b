/*
 * Shared Observable, created lazily by getInstance, whose notifyFisheyeClose signals observers
 * without any payload.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class FisheyeCloseObservable extends Observable {

    private String label = "FisheyeCloseObservable";

    public static FisheyeCloseObservable instance;

    public static FisheyeCloseObservable getInstance() {
        if (instance == null) {
            synchronized (FisheyeCloseObservable.class) {
                instance = new FisheyeCloseObservable();
            }
        }

        return instance;
    }

    public void notifyFisheyeClose() {
        // Sets the changed flag so the notify call is not skipped; observers receive null as the
        // argument.
        setChanged();
        notifyObservers(null);
    }
}
