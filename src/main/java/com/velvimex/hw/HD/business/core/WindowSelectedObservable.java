/*
 * Shared Observable, created on the first getInstance call, that passes a PlayWindow to every
 * registered observer.
 */
package com.velvimex.hw.HD.business.core;

import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Observable;

/**
 * 窗口选中时的可观察对象
 */
public class WindowSelectedObservable extends Observable {

    private String label = "WindowSelectedObservable";

    public static WindowSelectedObservable instance;

    public static WindowSelectedObservable getInstance() {
        if (instance == null) {
            synchronized (WindowSelectedObservable.class) {
                instance = new WindowSelectedObservable();
            }
        }

        return instance;
    }

    public void notifyWindowSelected(PlayWindow playWindow) {
        // The changed flag is set first so the notification is delivered; observers run on the
        // caller's thread before this returns.
        setChanged();
        notifyObservers(playWindow);
    }
}
