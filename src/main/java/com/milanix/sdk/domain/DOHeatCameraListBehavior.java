/*
 * Pages heat-capable cameras in native code. Call getFirstPage, then getNextPage while hasMoreData
 * holds, and read the accumulated cameras with getAll.
 */
package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;

import java.util.List;

public class DOHeatCameraListBehavior {

	public native List<DOCamera> getAll();

	public native boolean hasMoreData();

	public native void getNextPage(ErrorInfo errorInfo);

	public native void getFirstPage(ErrorInfo errorInfo);
}
