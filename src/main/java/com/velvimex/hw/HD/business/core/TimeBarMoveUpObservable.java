/*
 * Publishes a time value from the time bar to observers of one lazily created shared Observable.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class TimeBarMoveUpObservable extends Observable {
    public static TimeBarMoveUpObservable instance;
    private String observableName = "TimeBarMoveUpObservable";

    public static TimeBarMoveUpObservable getInstance() {
        if (instance == null)
            synchronized (TimeBarMoveUpObservable.class) {
                instance = new TimeBarMoveUpObservable();
            }
        return instance;
    }

    /**
     * fixTime is boxed to a Long, so observers must cast the argument to Long, not Integer.
     */
    public void notifyTime(long fixTime) {
        setChanged();

        notifyObservers(fixTime);
    }
}
