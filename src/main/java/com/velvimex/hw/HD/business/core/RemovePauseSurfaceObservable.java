/*
 * Announces a pause removal for one SurfaceView. It is separate from RemovePauseStatusObservable,
 * which sends no view.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

public class RemovePauseSurfaceObservable extends Observable {
    public static RemovePauseSurfaceObservable instance;
    private String observableName = "RemovePauseStatusObservable";

    public static RemovePauseSurfaceObservable getInstance() {
        if (instance == null)
            synchronized (RemovePauseSurfaceObservable.class) {
                instance = new RemovePauseSurfaceObservable();
            }
        return instance;
    }

    /**
     * Observers receive the view itself and can compare it with the window they own.
     */
    public void notifyRemoved(SurfaceView view) {
        setChanged();

        notifyObservers(view);
    }
}
