/*
 * Pushes the current playback time, tagged with the play window it belongs to, to observers of one
 * shared Observable.
 */
package com.velvimex.hw.HD.business.core;

import android.os.Bundle;

import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Observable;

public class PlaybackOSDTimeObservable extends Observable {
    public static PlaybackOSDTimeObservable instance;
    private String observableName = "PlaybackOSDTimeObservable";

    public static PlaybackOSDTimeObservable getInstance() {
        if (instance == null)
            synchronized (PlaybackOSDTimeObservable.class) {
                instance = new PlaybackOSDTimeObservable();
            }
        return instance;
    }


    /**
     * Packs both values into a Bundle under currentTime and currentWindowCameraId. setChanged must
     * run first, or notifyObservers skips every observer.
     */
    public void notifyTime(PlayWindow playWindow, long currentTime) {
        setChanged();
        Bundle timeAndWindow = new Bundle();
        timeAndWindow.putLong("currentTime", currentTime);
        timeAndWindow.putSerializable("currentWindowCameraId", playWindow.getWindowParam());

        notifyObservers(timeAndWindow);
    }
}
