/*
 * Asks observers to refresh the camera list via one shared Observable built on first use.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class RefreshCameraListObservable extends Observable {
    public static RefreshCameraListObservable instance;
    private String observableName = "RefreshCameraListObservable";

    public static RefreshCameraListObservable getInstance() {
        if (instance == null)
            synchronized (RefreshCameraListObservable.class) {
                instance = new RefreshCameraListObservable();
            }
        return instance;
    }

    /**
     * No data travels with the event: observers receive null and run synchronously on the caller's
     * thread.
     */
    public void notifyRefresh() {
        setChanged();

        notifyObservers(null);
    }
}
