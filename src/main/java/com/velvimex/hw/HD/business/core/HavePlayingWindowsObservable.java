/*
 * Lazily created shared Observable that broadcasts a boolean flag to its observers through
 * notifyHavePlayingWindows.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class HavePlayingWindowsObservable extends Observable {

    private String label = "HavePlayingWindowsObservable";

    public static HavePlayingWindowsObservable instance;

    public static HavePlayingWindowsObservable getInstance() {
        if (instance == null) {
            synchronized (HavePlayingWindowsObservable.class) {
                instance = new HavePlayingWindowsObservable();
            }
        }

        return instance;
    }

    public void notifyHavePlayingWindows(boolean isHavePlayingWindows) {
        // Marking the state changed first is what lets notifyObservers deliver; the flag arrives
        // as a Boolean object.
        setChanged();
        notifyObservers(isHavePlayingWindows);
    }
}
