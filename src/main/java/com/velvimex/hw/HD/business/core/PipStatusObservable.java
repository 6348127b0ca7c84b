/*
 * Broadcasts the picture-in-picture on/off state from one shared instance to all registered
 * observers, synchronously on the caller's thread.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class PipStatusObservable extends Observable {
    private String tag = PipStatusObservable.class.getSimpleName();
    public static PipStatusObservable instance;

    public static PipStatusObservable getInstance(){
        if(instance == null){
            synchronized (PipStatusObservable.class){
                instance = new PipStatusObservable();
            }
        }
        return instance;
    }

    public void notifyPipStatus(boolean isPip) {
        setChanged();
        // The boolean reaches observers boxed as a Boolean argument.
        notifyObservers(isPip);
    }
}
