/*
 * Provides one shared Observable for live-view status. Observers register through getInstance, and
 * the class defines no notify method.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

/**
 * 直播状态的监听
 */
public class LiveViewExceptionStatusObservable extends Observable {
    private String tag = "LiveViewExceptionObservable";
    public static LiveViewExceptionStatusObservable instance;

    public static LiveViewExceptionStatusObservable getInstance(){
        if(instance == null){
            synchronized (LiveViewExceptionStatusObservable.class){
                instance = new LiveViewExceptionStatusObservable();
            }
        }
        return instance;
    }
}
