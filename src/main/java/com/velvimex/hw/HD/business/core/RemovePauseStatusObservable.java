/*
 * Announces that a pause status was removed, through one shared Observable with no payload.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class RemovePauseStatusObservable extends Observable {
    public static RemovePauseStatusObservable instance;
    private String observableName = "RemovePauseStatusObservable";

    public static RemovePauseStatusObservable getInstance() {
        if (instance == null)
            synchronized (RemovePauseStatusObservable.class) {
                instance = new RemovePauseStatusObservable();
            }
        return instance;
    }

    /**
     * The no-argument notifyObservers passes null, the same as the notifyObservers(null) calls in
     * the other observables.
     */
    public void notifyRemoved() {
        setChanged();

        notifyObservers();
    }
}
