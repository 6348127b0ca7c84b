package com.velvimex.hw.HD.business.core;

import java.util.Observable;

/**
 * Request to add the current camera to the favourites.
 */
public class CollectObservable extends Observable {

    private String label = "CollectObservable";

    public static CollectObservable instance;

    public static CollectObservable getInstance() {
        if (instance == null) {
            synchronized (CollectObservable.class) {
                instance = new CollectObservable();
            }
        }

        return instance;
    }

    /**
     * Asks the observers to add the selected window's camera to the favourites. The argument is
     * null.
     */
    public void addCurrentCamera() {
        setChanged();
        notifyObservers(null);
    }
}
