/*
 * Lazily created shared Observable that passes a boolean state to its observers through
 * notifyFullScreen.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

/**
 * 全屏时的可观察对象
 */
public class FullScreenObservable extends Observable {

    private String label = "FullScreenObservable";

    public static FullScreenObservable instance;

    public static FullScreenObservable getInstance() {
        if (instance == null) {
            synchronized (FullScreenObservable.class) {
                instance = new FullScreenObservable();
            }
        }

        return instance;
    }

    public void notifyFullScreen(boolean fullScreen) {
        setChanged();
        // The boolean is autoboxed, so observers receive a Boolean and must cast the argument to
        // read it.
        notifyObservers(fullScreen);
    }
}
