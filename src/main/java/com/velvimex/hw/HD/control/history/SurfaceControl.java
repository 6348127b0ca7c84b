package com.velvimex.hw.HD.control.history;

import android.view.SurfaceView;

import com.velvimex.hw.HD.ui.model.IUICamera;

/**
 * Binds a SurfaceView to a camera. isAttached lets a caller check a given surface before attaching
 * it.
 */
public interface SurfaceControl {
    void release();
    boolean isAttached(SurfaceView surfaceView);
    void setCamera(boolean isRecording, IUICamera camera);
    void attach(SurfaceView surfaceView);
}
