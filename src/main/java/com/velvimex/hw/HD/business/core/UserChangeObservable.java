/*
 * Announces a user change to observers of one shared Observable created on first use.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class UserChangeObservable extends Observable {
    public static UserChangeObservable instance;
    private String observableName = "UserChangeObservable";

    public static UserChangeObservable getInstance() {
        if (instance == null)
            synchronized (UserChangeObservable.class) {
                instance = new UserChangeObservable();
            }
        return instance;
    }

    /**
     * Passes null, so observers get no detail about which user changed.
     */
    public void notifyChanged() {
        setChanged();

        notifyObservers(null);
    }
}
