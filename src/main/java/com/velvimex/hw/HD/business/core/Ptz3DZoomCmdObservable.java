/*
 * Forwards a PointRange to observers of one shared Observable, for 3D zoom commands.
 */
package com.velvimex.hw.HD.business.core;

import com.velvimex.hw.HD.ui.entity.PointRange;

import java.util.Observable;

public class Ptz3DZoomCmdObservable extends Observable {
    public static Ptz3DZoomCmdObservable instance;
    private String observableName = "Ptz3DZoomCmdObservable";

    public static Ptz3DZoomCmdObservable getInstance() {
        if (instance == null)
            synchronized (Ptz3DZoomCmdObservable.class) {
                instance = new Ptz3DZoomCmdObservable();
            }
        return instance;
    }

    /**
     * The PointRange is passed as is, and each observer's update runs on this thread before the
     * method returns.
     */
    public void notifyCommand(PointRange pointRange) {
        setChanged();

        notifyObservers(pointRange);
    }
}
