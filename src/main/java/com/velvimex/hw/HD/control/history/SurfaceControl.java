package com.velvimex.hw.HD.control.history;

import android.view.SurfaceView;

import com.velvimex.hw.HD.ui.model.IUICamera;

/**
 * Live view of the bound camera on a SurfaceView. startLiveView reports whether live view was
 * requested, and stopLiveView stops it.
 */
public interface SurfaceControl {
    void release();
    boolean startLiveView(SurfaceView surfaceView);
    void setCamera(boolean showDetailView, IUICamera camera);
    void stopLiveView(SurfaceView surfaceView);
}
