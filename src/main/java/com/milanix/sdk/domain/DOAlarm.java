/*
 * Describes one alarm through native methods only. The getters read its event and alarm type, mark
 * and link flags, date, source, loc key and args, and cameras. The camera argument of
 * getRecordPosition selects which camera's recording position is returned.
 */
package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class DOAlarm {
	public native int getEventType();

	public native int getAlarmType();

	public native boolean getIsMarked();

	public native boolean getIsLinked();

	public native String getDateString();

	public native String getSourceName();

	public native boolean requestAlarmInfo(ErrorInfo errorInfo);

	public native DORecordPosition getRecordPosition(DOCamera camera);
	
	public native String getLocKey();
	
	public native List<String> getLocArgs();
	
	public native ArrayList<DOCamera> getCameras();
}
