/*
 * Signals that 3D zoom has closed, through one shared Observable created on the first getInstance
 * call.
 */
package com.velvimex.hw.HD.business.core;

import java.util.Observable;

public class Ptz3DZoomCloseObservable extends Observable {
    public static Ptz3DZoomCloseObservable instance;
    private String observableName = "Ptz3DZoomCloseObservable";

    public static Ptz3DZoomCloseObservable getInstance() {
        if (instance == null)
            synchronized (Ptz3DZoomCloseObservable.class) {
                instance = new Ptz3DZoomCloseObservable();
            }
        return instance;
    }

    /**
     * Carries no payload: observers receive null as the argument.
     */
    public void notifyClosed() {
        setChanged();

        notifyObservers(null);
    }
}
