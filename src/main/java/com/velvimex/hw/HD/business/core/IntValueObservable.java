/*
 * Broadcasts a stream type integer to observers through one shared Observable created on first
 * use.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class IntValueObservable extends Observable {
    /**
     * Public, so code may read it directly, but it stays null until getInstance is first called.
     */
    public static IntValueObservable instance;

    public static IntValueObservable getInstance() {
        if (instance == null)
            synchronized (IntValueObservable.class) {
                instance = new IntValueObservable();
            }
        return instance;
    }

    public void notifyStreamType(int streamType) {
        setChanged();

        // streamType is boxed, so observers receive an Integer.
        notifyObservers(streamType);
    }
}
