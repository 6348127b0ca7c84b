/*
 * Sends an update with no argument to the observers of one shared instance. notifyUpdate passes
 * null, so observers learn only that something changed, not what.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class SimpleObservable extends Observable {
    private static SimpleObservable instance;

    public static SimpleObservable getInstance(){
        if(instance == null){
            instance = new SimpleObservable();
        }
        return instance;
    }

    public void notifyUpdate() {
        setChanged();
        notifyObservers(null);
    }
}
