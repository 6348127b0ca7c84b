/*
 * Tells observers through one shared instance that a playback window stopped, identifying it by
 * its SurfaceView. setChanged comes before each notify because Observable skips delivery while the
 * changed flag is clear.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

public class PlayBackStoppedObservable extends Observable {
    private String tag = PlayBackStoppedObservable.class.getSimpleName();
    public static PlayBackStoppedObservable instance;

    public static PlayBackStoppedObservable getInstance(){
        if(instance == null){
            synchronized (PlayBackStoppedObservable.class){
                instance = new PlayBackStoppedObservable();
            }
        }
        return instance;
    }

    /**
     * A window stopped playing; observers compare the surface with their selected window's.
     */
    public void notifyStopped(SurfaceView surfaceView) {
        setChanged();
        notifyObservers(surfaceView);
    }
}
