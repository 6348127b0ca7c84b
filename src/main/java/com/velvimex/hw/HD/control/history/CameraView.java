package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.List;
import java.util.Map;

/**
 * Shares the getSelectedCameras, layout and window-map calls with LiveView. Adds getWindowMap to
 * read the map back.
 */
public interface CameraView {
    List<IUICamera> getSelectedCameras(boolean playback);
    void refresh();
    void unfavorite(IUICamera camera);
    void selectCamera(IUICamera camera, boolean playback);
    void setWindowMap(Map<Integer, Integer> windowMap);
    void setLayout(int layout);
    void loadFirstPage();
    void deselectCamera(IUICamera camera, boolean playback);
    void loadNextPage();
    int getLayout();
    Map<Integer, Integer> getWindowMap();
}
