/*
 * Pages through DOAlarm objects held in native code. Fetching a first, next or previous page
 * reports problems through the ErrorInfo it is given, and getAll returns the alarms the behavior
 * currently holds.
 */
package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;

import java.util.ArrayList;

public class DOAlarmListBehavior {
	public native boolean hasMoreData();

	public native boolean needGetPrevPage();

	public native void getNextPage(ErrorInfo errorInfo);

	public native void getPrevPage(ErrorInfo errorInfo);

	public native void getFirstPage(ErrorInfo errorInfo);

	public native ArrayList<DOAlarm> getAll();

	/**
	 * The body is empty, so this Java method reads and changes no state.
	 */
	public void updatePageIndex(DOAlarm[] models) {

	}

	public native void reatainModels(ArrayList<DOAlarm> models);
	
}
