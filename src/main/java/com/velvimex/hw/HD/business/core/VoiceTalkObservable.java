package com.velvimex.hw.HD.business.core;

import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Observable;

/**
 * Two-way audio stopped on a window.
 */
public class VoiceTalkObservable extends Observable {

    private String label = "VoiceTalkObservable";

    public static VoiceTalkObservable instance;

    public static VoiceTalkObservable getInstance() {
        if (instance == null) {
            synchronized (VoiceTalkObservable.class) {
                instance = new VoiceTalkObservable();
            }
        }

        return instance;
    }

    /**
     * Observers receive the window whose two-way audio stopped and compare it by reference.
     */
    public void notifyVoiceTalkStopped(PlayWindow window) {
        setChanged();
        notifyObservers(window);
    }
}
