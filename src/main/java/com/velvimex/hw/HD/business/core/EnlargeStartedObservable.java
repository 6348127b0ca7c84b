/*
 * Process-wide Observable that hands a SurfaceView to every registered observer; getInstance
 * creates it on first use.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

/**
 * 放大/最大化时的可观察对象
 */
public class EnlargeStartedObservable extends Observable {

    private String label = "EnlargeStarttedObservable";

    public static EnlargeStartedObservable instance;

    public static EnlargeStartedObservable getInstance() {
        if (instance == null) {
            synchronized (EnlargeStartedObservable.class) {
                instance = new EnlargeStartedObservable();
            }
        }

        return instance;
    }

    public void notifyEnlargeStarted(SurfaceView view) {
        // setChanged is required first, since Observable skips notification when the changed flag
        // is clear. Observers then run synchronously on this thread.
        setChanged();
        notifyObservers(view);
    }
}
