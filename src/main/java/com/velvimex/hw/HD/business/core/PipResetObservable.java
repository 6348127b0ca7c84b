package com.velvimex.hw.HD.business.core;

import java.util.Observable;

/**
 * Request to close picture-in-picture.
 */
public class PipResetObservable extends Observable {

    private String label = "PipResetObservable";

    public static PipResetObservable instance;

    public static PipResetObservable getInstance() {
        if (instance == null) {
            synchronized (PipResetObservable.class) {
                instance = new PipResetObservable();
            }
        }

        return instance;
    }

    /**
     * Asks the observers to close picture-in-picture. The argument is null.
     */
    public void notifyPipReset() {
        setChanged();
        notifyObservers(null);
    }
}
