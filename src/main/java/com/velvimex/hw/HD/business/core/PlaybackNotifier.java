package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class PlaybackNotifier extends Observable {
    private String tag = PlaybackNotifier.class.getSimpleName();
    public static PlaybackNotifier instance;

    /**
     * Creates the shared instance on the first call. Every registration for playback events goes
     * through this object.
     */
    public static PlaybackNotifier getInstance(){
        if(instance == null){
            synchronized (PlaybackNotifier.class){
                instance = new PlaybackNotifier();
            }
        }
        return instance;
    }
}
