/*
 * Tells observers that recording stopped, passing the SurfaceView it concerns, through one shared
 * Observable.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

public class RecordStoppedObservable extends Observable {
    public static RecordStoppedObservable instance;
    private String observableName = "RecordStoppedObservable";

    public static RecordStoppedObservable getInstance() {
        if (instance == null)
            synchronized (RecordStoppedObservable.class) {
                instance = new RecordStoppedObservable();
            }
        return instance;
    }

    /**
     * The view reference is the whole payload, so observers can match it against the view they
     * own.
     */
    public void notifyStopped(SurfaceView surfaceView) {
        setChanged();

        notifyObservers(surfaceView);
    }
}
