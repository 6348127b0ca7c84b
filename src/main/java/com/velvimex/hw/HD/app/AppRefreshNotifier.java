/*
 * Lazily creates one shared Observable; notifyRefresh marks it changed and passes the value 3 to
 * each registered observer.
 */
package com.velvimex.hw.HD.app;

import java.util.Observable;

public class AppRefreshNotifier extends Observable {
    private static AppRefreshNotifier instance;
    private AppRefreshNotifier(){

    }
    public static AppRefreshNotifier getInstance(){
        if(instance==null){
            instance = new AppRefreshNotifier();
        }
        return instance;
    }

    public void notifyRefresh(){
       setChanged();
       notifyObservers(3);
    }
}
