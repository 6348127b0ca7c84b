package com.velvimex.hw.HD.business.core;

import java.util.Observable;

/**
 * Enables the synchronous playback and fisheye buttons for the selected window.
 */
public class AsyncFisheyeObservable extends Observable {

    private String label = "AsyncFisheyeObservable";

    public static AsyncFisheyeObservable instance;

    public static AsyncFisheyeObservable getInstance() {
        if (instance == null) {
            synchronized (AsyncFisheyeObservable.class) {
                instance = new AsyncFisheyeObservable();
            }
        }

        return instance;
    }

    /**
     * The argument is null; observers act on the selected window.
     */
    public void notifyAsyncFisheye() {
        setChanged();
        notifyObservers(null);
    }
}
