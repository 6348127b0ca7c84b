/*
 * Triggers a record search event like SearchRecordObservable, but from its own separate singleton.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class SearchRecordSyncObservable extends Observable {
    public static SearchRecordSyncObservable instance;
    private String observableName = "SearchRecordObservable";

    /**
     * The method itself is synchronized on the class, so the check and the creation run under one
     * lock. The inner block reenters that same monitor.
     */
    public static synchronized SearchRecordSyncObservable getInstance() {
        if (instance == null)
            synchronized (SearchRecordSyncObservable.class) {
                instance = new SearchRecordSyncObservable();
            }
        return instance;
    }

    public void notifySearch() {
        setChanged();

        notifyObservers(null);
    }
}
