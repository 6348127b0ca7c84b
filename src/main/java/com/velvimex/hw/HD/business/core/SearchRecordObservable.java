/*
 * Asks observers to search records, through one shared Observable created lazily.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class SearchRecordObservable extends Observable {
    public static SearchRecordObservable instance;
    private String observableName = "SearchRecordObservable";

    public static SearchRecordObservable getInstance() {
        if (instance == null)
            synchronized (SearchRecordObservable.class) {
                instance = new SearchRecordObservable();
            }
        return instance;
    }

    /**
     * Fires with a null argument, so no search criteria are carried by this event.
     */
    public void notifySearch() {
        setChanged();

        notifyObservers(null);
    }
}
