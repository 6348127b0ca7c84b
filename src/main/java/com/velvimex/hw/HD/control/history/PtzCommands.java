package com.velvimex.hw.HD.control.history;

import com.milanix.sdk.param.Point;
import com.velvimex.hw.HD.base.constant.LiveViewConstant;
import com.velvimex.hw.HD.ui.video.PlayWindow;

/**
 * Every command targets one PlayWindow. Most take an int speed, while moveToPoint takes
 * coordinates and preset a preset action code and index instead.
 */
public interface PtzCommands {
    void autoPan(LiveViewConstant.PTZ_AutoPan ptzAutoPan, int ptzSpeed, PlayWindow window);
    void focus(LiveViewConstant.PTZ_Focus ptzFocus, int speed, PlayWindow window);
    void iris(LiveViewConstant.PTZ_Iris ptzIris, int speed, PlayWindow window);
    void zoom(LiveViewConstant.PTZ_Zoom ptzZoom, int speed, PlayWindow window);
    void moveToPoint(Point start, Point end, PlayWindow window);
    void bindWindow(PlayWindow window);
    void move(int speed, LiveViewConstant.PTZ_Move ptzMove, PlayWindow window);
    void preset(int action, int index, PlayWindow window);
}
