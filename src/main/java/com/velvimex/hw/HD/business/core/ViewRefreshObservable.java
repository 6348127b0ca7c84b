/*
 * Asks observers to refresh views, through one shared Observable whose private constructor forces
 * callers to use getInstance.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class ViewRefreshObservable extends Observable {
    private static ViewRefreshObservable instance;

    private ViewRefreshObservable() {

    }

    /**
     * Creates the instance on the first call, without locking.
     */
    public static ViewRefreshObservable getInstance() {

        if (null == instance) {
            instance = new ViewRefreshObservable();
        }

        return instance;
    }

    public void notifyRefresh() {
        setChanged();
        notifyObservers(null);
    }
}
