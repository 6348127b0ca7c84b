/*
 * Publishes a playback SurfaceView to the observers of one shared instance. Each notifySurface
 * call sets the changed flag and passes the surface as the update argument, on the calling thread.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

public class PlayBackSurfaceObservable extends Observable {
    private String tag = "PlayBackStoppedObservable";
    public static PlayBackSurfaceObservable instance;

    public static PlayBackSurfaceObservable getInstance(){
        if(instance == null){
            synchronized (PlayBackSurfaceObservable.class){
                instance = new PlayBackSurfaceObservable();
            }
        }
        return instance;
    }

    public void notifySurface(SurfaceView surface) {
        setChanged();
        notifyObservers(surface);
    }
}
