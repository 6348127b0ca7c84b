package com.velvimex.hw.HD.control.history;

import com.milanix.sdk.param.PTZParam;
import com.velvimex.hw.HD.ui.video.FullScreenController;
import com.velvimex.hw.HD.ui.video.PlaybackFullScreenTimeBarViewModule;
import com.velvimex.hw.HD.ui.video.PlayWindow;

/**
 * PTZ control bound to PlayWindow instances. moveTo takes both a center point and a target point
 * as PTZParam values.
 */
public interface PtzControl {
    void stop();
    void attachWindow(PlayWindow window);
    void moveTo(PlayWindow window, PTZParam centerPoint, PTZParam targetPoint);
    void setZoom(PlayWindow window, float zooms);
    void setPosition(PlayWindow window, int x, int y);
    /**
     * Keyed by an int and a flag rather than by a window.
     */
    void setPtzEnabled(int controlPtz, boolean enabled);
    void start();
    void setSpeed(PlayWindow window, float speed);
    FullScreenController getPlayer();
    PlaybackFullScreenTimeBarViewModule getWindow();
}
