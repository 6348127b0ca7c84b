/*
 * Tells observers that playback speed changed for a chosen SurfaceView, via one shared Observable.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

public class SpeedChangeObservable extends Observable {
    public static SpeedChangeObservable instance;
    private String observableName = "SpeedChangeObservable";

    public static SpeedChangeObservable getInstance() {
        if (instance == null)
            synchronized (SpeedChangeObservable.class) {
                instance = new SpeedChangeObservable();
            }
        return instance;
    }

    /**
     * Only the view is sent, so the speed value itself does not travel with the event.
     */
    public void notifySpeedChanged(SurfaceView playChooseWindow) {
        setChanged();

        notifyObservers(playChooseWindow);
    }
}
