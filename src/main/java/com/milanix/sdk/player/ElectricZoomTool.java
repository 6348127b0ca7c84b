/*
 * A native helper bound to a DOPlayer by init. It returns a Rect for a pinch gesture or a pan
 * gesture, and setOriginalRect supplies a base rect.
 */
package com.milanix.sdk.player;

import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.param.Rect;

public class ElectricZoomTool {

    public native boolean init(DOPlayer player);

    public native Rect rectForPinchGesture(PTZParam argParam, float argZoomRatio);

    public native Rect rectForPanGesture(float xDirection, float yDirection);

    public native void setOriginalRect(Rect rect);
}
