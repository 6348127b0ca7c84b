/*
 * Relays file playback events from native code to a DOFilePlayer.IFilePlayCallback. didFinishPlay
 * and displayCallBack are posted to a main-looper Handler, so the listener runs on the UI thread;
 * a null listener drops the event. The handler is created before native init runs.
 */
package com.milanix.sdk.player;

import android.os.Handler;
import android.os.Looper;

/**
 * 录像文件播放回调
 */
public class FilePlayerCallback {

    private DOFilePlayer.IFilePlayCallback mCallback;

    private Handler mHandler;

    public FilePlayerCallback(DOFilePlayer.IFilePlayCallback callback){
        mCallback = callback;

        mHandler = new Handler(Looper.getMainLooper());

        init();
    }

    public native void init();


    public void didFinishPlay(final DOFilePlayer player) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishPlay(player);
                }
            }
        });
    }

    public void displayCallBack(final DOFilePlayer player){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.displayCallBack(player);
                }
            }
        });
    }
}
