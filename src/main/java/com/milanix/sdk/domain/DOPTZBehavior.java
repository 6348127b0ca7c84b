package com.milanix.sdk.domain;

import com.milanix.sdk.param.Point;

/**
 * PTZ control of one camera, from DOUser.getPTZBehavior. The command and action codes are those
 * of LiveViewConstant; 0 stops.
 */
public class DOPTZBehavior {
	public native boolean ptz_Move(int speed, int command);

	public native boolean ptz_Zoom(int speed, int action);

	public native boolean ptz_Focus(int speed, int action);

	public native boolean ptz_Iris(int speed, int action);

	public native boolean ptz_AutoPan(int speed, int action);

	public native boolean ptz_3DZoom(Point start, Point end, int action);

	public native boolean ptz_MoveToPreset(int index);

	public native boolean ptz_SetPreset(int index);

	public native boolean ptz_DeletePreset(int index);
}
