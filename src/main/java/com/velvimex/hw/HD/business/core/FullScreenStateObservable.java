package com.velvimex.hw.HD.business.core;

import java.util.Observable;

/**
 * Request to enter full screen.
 */
public class FullScreenStateObservable extends Observable {

    private String label = "FullScreenStateObservable";

    public static FullScreenStateObservable instance;

    public static FullScreenStateObservable getInstance() {
        if (instance == null) {
            synchronized (FullScreenStateObservable.class) {
                instance = new FullScreenStateObservable();
            }
        }

        return instance;
    }

    /**
     * Asks the observers to enter full screen. The argument is null; FullScreenObservable then
     * reports the change.
     */
    public void notifyEnterFullScreen() {
        setChanged();
        notifyObservers(null);
    }
}
