/*
 * Shared Observable that broadcasts the playback position; observers register on the instance from
 * getInstance().
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class PlaybackTimeNotifier extends Observable {
    public static PlaybackTimeNotifier instance;
    private String observableName = "PlaybackTimeNotifier";

    public static PlaybackTimeNotifier getInstance() {
        if (instance == null)
            synchronized (PlaybackTimeNotifier.class) {
                instance = new PlaybackTimeNotifier();
            }
        return instance;
    }

    /**
     * The time, in milliseconds, is boxed, so observers receive a Long.
     */
    public void notifyTime(long time) {
        // Observable resets the changed flag after notifying, so every time update must set it
        // again to reach observers.
        setChanged();
        // Observers run in this thread before notifyTime returns.
        notifyObservers(time);
    }
}
