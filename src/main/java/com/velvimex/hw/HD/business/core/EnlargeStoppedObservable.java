/*
 * Shared Observable, created on the first getInstance call, that passes a SurfaceView to its
 * observers when notifyEnlargeStopped runs.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

/**
 * 停止放大/最大化时的可观察对象
 */
public class EnlargeStoppedObservable extends Observable {

    private String label = "EnlargeStoppedObservable";

    public static EnlargeStoppedObservable instance;

    public static EnlargeStoppedObservable getInstance() {
        if (instance == null) {
            synchronized (EnlargeStoppedObservable.class) {
                instance = new EnlargeStoppedObservable();
            }
        }

        return instance;
    }

    public void notifyEnlargeStopped(SurfaceView view) {
        // Without setChanged, the following notifyObservers call would notify nobody; that call
        // clears the flag again as it notifies.
        setChanged();
        notifyObservers(view);
    }
}
