/*
 * Announces the selected view, as an SDK DOView, to observers of one shared Observable.
 */
package com.velvimex.hw.HD.business.core;

import com.milanix.sdk.domain.DOView;

import java.util.Observable;

public class ViewSelectObservable extends Observable {
    private static ViewSelectObservable instance;

    private ViewSelectObservable() {

    }

    public static ViewSelectObservable getInstance() {

        if (null == instance) {
            instance = new ViewSelectObservable();
        }

        return instance;
    }

    /**
     * setChanged must precede notifyObservers, which otherwise skips every observer.
     */
    public void notifySelected(DOView view) {
        setChanged();
        notifyObservers(view);
    }
}
