package com.velvimex.hw.HD.business.core;

import java.util.Observable;

/**
 * Request to save the current preview as a view.
 */
public class PreviewObservable extends Observable {

    private String label = "PreviewObservable";

    public static PreviewObservable instance;

    public static PreviewObservable getInstance() {
        if (instance == null) {
            synchronized (PreviewObservable.class) {
                instance = new PreviewObservable();
            }
        }

        return instance;
    }

    /**
     * Asks the observers to save the windows now playing as a view. Observers receive the view
     * name as a String.
     */
    public void saveView(String viewName) {
        setChanged();
        notifyObservers(viewName);
    }
}
