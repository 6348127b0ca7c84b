/*
 * Tells observers to refresh camera favorite status, through one shared Observable created lazily
 * in getInstance.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class RefreshCameraFavoriteStatusObservable extends Observable {
    public static RefreshCameraFavoriteStatusObservable instance;
    private String observableName = "RefreshCameraFavoriteStatusObservable";

    public static RefreshCameraFavoriteStatusObservable getInstance() {
        if (instance == null)
            synchronized (RefreshCameraFavoriteStatusObservable.class) {
                instance = new RefreshCameraFavoriteStatusObservable();
            }
        return instance;
    }

    /**
     * Sends null, so observers learn only that a change happened and get no detail of which camera
     * changed.
     */
    public void notifyChanged() {
        setChanged();

        notifyObservers(null);
    }
}
