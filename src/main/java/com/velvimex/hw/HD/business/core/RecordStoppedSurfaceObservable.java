/*
 * Delivers a record-stopped event with its SurfaceView, like RecordStoppedObservable, but through
 * its own singleton.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

/**
 * As a distinct class with its own instance, observers registered here never hear events sent on
 * RecordStoppedObservable, and the reverse holds too.
 */
public class RecordStoppedSurfaceObservable extends Observable {
    public static RecordStoppedSurfaceObservable instance;
    private String observableName = "RecordStoppedObservable";

    public static RecordStoppedSurfaceObservable getInstance() {
        if (instance == null)
            synchronized (RecordStoppedSurfaceObservable.class) {
                instance = new RecordStoppedSurfaceObservable();
            }
        return instance;
    }

    public void notifyStopped(SurfaceView surfaceView) {
        setChanged();

        notifyObservers(surfaceView);
    }
}
