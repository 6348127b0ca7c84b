/*
 * Provides one shared Observable for the end of playback. Observers register through getInstance,
 * and the class defines no notify method.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class PlaybackEndObservable extends Observable {
    private String tag = PlaybackEndObservable.class.getSimpleName();
    public static PlaybackEndObservable instance;

    public static PlaybackEndObservable getInstance(){
        if(instance == null){
            synchronized (PlaybackEndObservable.class){
                instance = new PlaybackEndObservable();
            }
        }
        return instance;
    }
}
