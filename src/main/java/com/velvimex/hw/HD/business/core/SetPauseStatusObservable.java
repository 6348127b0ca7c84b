/*
 * Announces that pause was set, through one lazily created shared Observable, with no payload.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class SetPauseStatusObservable extends Observable {
    public static SetPauseStatusObservable instance;
    private String observableName = "SetPauseStatusObservable";

    public static SetPauseStatusObservable getInstance() {
        if (instance == null)
            synchronized (SetPauseStatusObservable.class) {
                instance = new SetPauseStatusObservable();
            }
        return instance;
    }

    /**
     * notifyObservers() with no argument hands observers null.
     */
    public void notifyPaused() {
        setChanged();

        notifyObservers();
    }
}
