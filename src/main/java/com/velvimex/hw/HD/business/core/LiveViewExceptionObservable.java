/*
 * Provides one shared Observable for live-view exception results. Observers register on the object
 * returned by getInstance, and the class adds no notify method of its own.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

//直播异常结果的监听
public class LiveViewExceptionObservable extends Observable {
    private String tag = LiveViewExceptionObservable.class.getSimpleName();
    public static LiveViewExceptionObservable instance;

    public static LiveViewExceptionObservable getInstance(){
        if(instance == null){
            synchronized (LiveViewExceptionObservable.class){
                instance = new LiveViewExceptionObservable();
            }
        }


        return instance;
    }
}
