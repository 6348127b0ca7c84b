/*
 * An adapter that native player code calls; it forwards each event to an optional IPlayerCallback.
 * The two methods that return a value call the listener directly on the calling thread, and supply
 * a default when there is no listener. Every notification method posts a Runnable to a Handler on
 * the main looper instead. Listeners therefore run on the UI thread in posting order, and the
 * caller does not wait for them. The null check runs when the Runnable executes, not when it is
 * posted.
 */
package com.milanix.sdk.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.milanix.sdk.error.ErrorInfo;

/**
 * PlayerCallback
 */
public class DOPlayerCallback {
    private final static String TAG = "DOPlayerCallback";

    /**
     * Set in the constructor and never reassigned here. It may be null; then every notification is
     * dropped and the two getters return defaults.
     */
    private DOPlayer.IPlayerCallback mCallback;

    private Handler mHandler;

    public DOPlayerCallback(DOPlayer.IPlayerCallback callback) {
        mCallback = callback;

        // Created before init, so the handler is in place before the native init runs.
        mHandler = new Handler(Looper.getMainLooper());

        init();
    }

    private native void init();

    /**
     * Runs on the caller's thread with no posting, because the result must be returned. With no
     * listener it returns the empty string.
     */
    public String needAnotherFile(final DOPlayer player) {
        if (mCallback != null) {
            return mCallback.needAnotherFile(player);
        }
        return "";
    }

    /**
     * Synchronous like needAnotherFile; with no listener it reports 0.
     */
    public long getFreeSpaceOfSandbox(final DOPlayer player) {
        if (mCallback != null) {
            return mCallback.getFreeSpaceOfSandbox(player);
        }
        return 0;
    }

    /**
     * The arguments are captured as finals for the Runnable. The listener receives these same
     * ErrorInfo and SurfaceView objects, and only after this method has returned.
     */
    public void didFinishStart(final DOPlayer player, final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishStart(player, surfaceView, errorInfo);
                }
            }
        });
    }

    public void didFinishStop(final DOPlayer player) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishStop(player);
                }
            }
        });
    }

    public void playErrorOccurred(final DOPlayer player, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.playErrorOccurred(player, errorInfo);
                }
            }
        });
    }

    public void recordErrorOccurred(final DOPlayer player, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.recordErrorOccurred(player, errorInfo);
                }
            }
        });
    }

    public void didFinishPlayBack(final DOPlayer player) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishPlayBack(player);
                }
            }
        });
    }

    public void didFinishSeek(final DOPlayer player, final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishSeek(player, surfaceView, errorInfo);
                }
            }
        });
    }

    public void didFinishPause(final DOPlayer player, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishPause(player, errorInfo);
                }
            }
        });
    }

    public void didFinishResume(final DOPlayer player, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishResume(player, errorInfo);
                }
            }
        });
    }

    /**
     * The int speed is copied into the Runnable, so the listener gets the value passed at posting
     * time.
     */
    public void didFinishChangeSpeed(final DOPlayer player, final int speed, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishChangeSpeed(player, speed, errorInfo);
                }
            }
        });

    }

    public void didFinishPlayConvert(final DOPlayer player, final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishPlayConvert(player, surfaceView, errorInfo);
                }
            }
        });
    }

    public void didFinishChangingVideoQuality(final DOPlayer player, final int videoQuality,final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishChangingVideoQuality(player,videoQuality, surfaceView,errorInfo);
                }
            }
        });
    }

    public void didFinishOpenSycGroup(final DOPlayer player, final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishOpenSycGroup(player, surfaceView, errorInfo);
                }
            }
        });
    }

    public void didFinishCloseSycGroup(final DOPlayer player) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.didFinishCloseSycGroup(player);
                }
            }
        });
    }
}
