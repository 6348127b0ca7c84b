/*
 * Extends Observable without adding a notify method. Because setChanged is protected, only this
 * class or a subclass can set the changed flag, which notifyObservers requires before it reaches
 * observers.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class RecordExceptionObservable extends Observable {
    public static RecordExceptionObservable instance;
    private String observableName = "RecordExceptionObservable";

    public static RecordExceptionObservable getInstance() {
        if (instance == null)
            synchronized (RecordExceptionObservable.class) {
                instance = new RecordExceptionObservable();
            }
        return instance;
    }
}
