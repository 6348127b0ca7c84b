package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.List;
import java.util.Map;

/**
 * Shares the getCameras, layout and window-map calls with LiveView. Adds getWindowMap to read the
 * map back.
 */
public interface CameraView {
    List<IUICamera> getCameras(boolean sorted);
    void refresh();
    void selectCamera(IUICamera camera);
    void setCameraEnabled(IUICamera camera, boolean enabled);
    void setWindowMap(Map<Integer, Integer> windowMap);
    void setLayout(int layout);
    void clear();
    void setCameraMuted(IUICamera camera, boolean muted);
    void hide();
    int getLayout();
    Map<Integer, Integer> getWindowMap();
}
