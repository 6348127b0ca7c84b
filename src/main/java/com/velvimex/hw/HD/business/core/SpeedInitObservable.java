/*
 * Tells observers to initialize playback speed for a chosen SurfaceView, through one shared
 * Observable.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

public class SpeedInitObservable extends Observable {
    public static SpeedInitObservable instance;
    private String observableName = "SpeedInitObservable";

    public static SpeedInitObservable getInstance() {
        if (instance == null)
            synchronized (SpeedInitObservable.class) {
                instance = new SpeedInitObservable();
            }
        return instance;
    }

    /**
     * The view is the only payload. setChanged must come first, or notifyObservers reaches no one.
     */
    public void notifySpeedInit(SurfaceView playChooseWindow) {
        setChanged();

        notifyObservers(playChooseWindow);
    }
}
