/*
 * Relays the native intercom exception event to a DOWalkie.IWalkieCallback on the main thread;
 * setCallback can change or clear the listener at any time.
 */
package com.milanix.sdk.player;

import android.os.Handler;
import android.os.Looper;

public class DOWalkieCallBackBridge {

    private DOWalkie.IWalkieCallback mCallback;

    private Handler mHandler;

    public DOWalkieCallBackBridge() {
        mHandler = new Handler(Looper.getMainLooper());
        init();
    }

    private native void init();

    public void setCallback(DOWalkie.IWalkieCallback callback) {
        mCallback = callback;
    }

    /**
     * Posted to the main looper. The listener is read when the Runnable runs, so a listener set
     * after posting still receives the event.
     */
    public void voiceIntercomingException() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.voiceIntercomingException();
                }
            }
        });
    }

}
