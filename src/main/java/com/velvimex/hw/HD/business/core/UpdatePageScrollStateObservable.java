/*
 * Asks observers to update page scroll state, through one shared Observable with no payload.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class UpdatePageScrollStateObservable extends Observable {
    public static UpdatePageScrollStateObservable instance;
    private String observableName = "UpdatePageScrollStateObservable";

    public static UpdatePageScrollStateObservable getInstance() {
        if (instance == null)
            synchronized (UpdatePageScrollStateObservable.class) {
                instance = new UpdatePageScrollStateObservable();
            }
        return instance;
    }

    /**
     * Observers receive null and run on the calling thread before this returns.
     */
    public void notifyScrollState() {
        setChanged();

        notifyObservers();
    }
}
