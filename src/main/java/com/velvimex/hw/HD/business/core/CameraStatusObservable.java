/*
 * Shared Observable for camera state changes; observers register on getInstance() and are called
 * back in the thread that notifies.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class CameraStatusObservable extends Observable {
    public static CameraStatusObservable instance;
    private String observableName = "CameraStatusObservable";

    public static CameraStatusObservable getInstance() {
        if (instance == null)
            synchronized (CameraStatusObservable.class) {
                instance = new CameraStatusObservable();
            }
        return instance;
    }

    /**
     * Tells the resource lists that camera states changed. The argument is null.
     */
    public void notifyStatusChanged() {
        // Without setChanged first, notifyObservers returns without calling any observer;
        // Observable clears the flag after each round.
        setChanged();
        notifyObservers(null);
    }
}
