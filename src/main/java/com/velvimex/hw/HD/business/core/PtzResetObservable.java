/*
 * Announces a PTZ reset with no payload through one shared Observable created on first use.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class PtzResetObservable extends Observable {
    public static PtzResetObservable instance;
    private String observableName = "PtzResetObservable";

    public static PtzResetObservable getInstance() {
        if (instance == null)
            synchronized (PtzResetObservable.class) {
                instance = new PtzResetObservable();
            }
        return instance;
    }

    /**
     * Observers get null, and notifyObservers clears the changed flag again afterwards.
     */
    public void notifyReset() {
        setChanged();

        notifyObservers(null);
    }
}
