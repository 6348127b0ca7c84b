/*
 * Publishes which PlayWindow is the picture-in-picture window through one shared instance.
 * notifyPipWindow sends the window and notifyCleared sends null, so a null argument means the
 * window was cleared.
 */
package com.velvimex.hw.HD.business.core;

import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Observable;

public class PipWindowObservable extends Observable {
    private String tag = PipWindowObservable.class.getSimpleName();
    public static PipWindowObservable instance;

    public static PipWindowObservable getInstance(){
        if(instance == null){
            synchronized (PipWindowObservable.class){
                instance = new PipWindowObservable();
            }
        }
        return instance;
    }

    public void notifyPipWindow(PlayWindow pipWindow) {
        setChanged();
        notifyObservers(pipWindow);
    }

    public void notifyCleared() {
        setChanged();
        notifyObservers(null);
    }

}
