/*
 * Lazily created shared Observable that hands a SurfaceView to its observers when
 * notifyVoiceStarted is called.
 */
package com.velvimex.hw.HD.business.core;

import android.view.SurfaceView;

import java.util.Observable;

/**
 * 开启语音对讲时的可观察对象
 */
public class VoiceStartedObservable extends Observable {

    private String label = "VoiceStarttedObservable";

    public static VoiceStartedObservable instance;

    public static VoiceStartedObservable getInstance() {
        if (instance == null) {
            synchronized (VoiceStartedObservable.class) {
                instance = new VoiceStartedObservable();
            }
        }

        return instance;
    }

    public void notifyVoiceStarted(SurfaceView view) {
        // setChanged must precede notifyObservers, which otherwise returns without notifying
        // anyone.
        setChanged();
        notifyObservers(view);
    }
}
