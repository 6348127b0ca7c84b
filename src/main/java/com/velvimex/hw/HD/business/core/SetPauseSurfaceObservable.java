/*
 * Announces that pause was set on a given SurfaceView, through one shared Observable.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

public class SetPauseSurfaceObservable extends Observable {
    public static SetPauseSurfaceObservable instance;
    private String observableName = "SetPauseStatusObservable";

    public static SetPauseSurfaceObservable getInstance() {
        if (instance == null)
            synchronized (SetPauseSurfaceObservable.class) {
                instance = new SetPauseSurfaceObservable();
            }
        return instance;
    }

    /**
     * Distinct from SetPauseStatusObservable, so observers registered there never receive this
     * view.
     */
    public void notifyPaused(SurfaceView view) {
        setChanged();

        notifyObservers(view);
    }
}
