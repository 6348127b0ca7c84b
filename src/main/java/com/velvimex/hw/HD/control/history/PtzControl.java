package com.velvimex.hw.HD.control.history;

import com.milanix.sdk.param.PTZParam;
import com.velvimex.hw.HD.ui.video.FullScreenController;
import com.velvimex.hw.HD.ui.video.PlaybackFullScreenTimeBarViewModule;
import com.velvimex.hw.HD.ui.video.PlayWindow;

/**
 * Fisheye correction bound to PlayWindow instances. moveTo takes both a center point and a target point
 * as PTZParam values.
 */
public interface PtzControl {
    void closeCorrection();
    void attachWindow(PlayWindow window);
    void moveTo(PlayWindow window, PTZParam centerPoint, PTZParam targetPoint);
    void setWideScan(PlayWindow window, float width);
    void openCorrection(PlayWindow window, int mode, int fishType);
    /**
     * Keyed by an int and a flag rather than by a window.
     */
    void setModeSelected(int mode, boolean selected);
    void enableCloseFish();
    void setPtzScale(PlayWindow window, float scale);
    FullScreenController getFullScreenController();
    PlaybackFullScreenTimeBarViewModule getTimeBarModule();
}
