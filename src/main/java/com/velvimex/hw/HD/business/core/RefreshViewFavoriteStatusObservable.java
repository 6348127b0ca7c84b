/*
 * Tells observers to refresh view favorite status, through one shared Observable created on first
 * use.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class RefreshViewFavoriteStatusObservable extends Observable {
    public static RefreshViewFavoriteStatusObservable instance;
    private String observableName = "RefreshViewFavoriteStatusObservable";

    public static RefreshViewFavoriteStatusObservable getInstance() {
        if (instance == null)
            synchronized (RefreshViewFavoriteStatusObservable.class) {
                instance = new RefreshViewFavoriteStatusObservable();
            }
        return instance;
    }

    /**
     * Passes null, so observers get no detail of which view changed and run before this method
     * returns.
     */
    public void notifyChanged() {
        setChanged();

        notifyObservers(null);
    }
}
