/*
 * Requests playback of an IUIView by handing it to observers of one shared Observable.
 */
package com.velvimex.hw.HD.business.core;

import com.velvimex.hw.HD.ui.model.IUIView;

import java.util.Observable;

public class ViewPlayObservable extends Observable {
    public static ViewPlayObservable instance;
    private String observableName = "ViewPlayObservable";

    public static ViewPlayObservable getInstance() {
        if (instance == null)
            synchronized (ViewPlayObservable.class) {
                instance = new ViewPlayObservable();
            }
        return instance;
    }

    /**
     * The view object is passed as is, so observers act on the same instance the caller holds.
     */
    public void notifyPlay(IUIView view) {
        setChanged();

        notifyObservers(view);
    }
}
