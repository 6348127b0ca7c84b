/*
 * Signals that automatic patrol has closed, via one lazily created shared Observable.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class PtzAutoPatrolCloseObservable extends Observable {
    public static PtzAutoPatrolCloseObservable instance;
    private String observableName = "PtzAutoPatrolCloseObservable";

    public static PtzAutoPatrolCloseObservable getInstance() {
        if (instance == null)
            synchronized (PtzAutoPatrolCloseObservable.class) {
                instance = new PtzAutoPatrolCloseObservable();
            }
        return instance;
    }

    /**
     * setChanged comes first because notifyObservers only reaches observers while the changed flag
     * is set. The argument passed is null.
     */
    public void notifyClosed() {
        setChanged();

        notifyObservers(null);
    }
}
