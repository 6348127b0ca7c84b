/*
 * Describes a camera's recording position: its place, stream and storage types, external flags,
 * type and name.
 */
package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;

import java.util.List;

public class DORecordPosition {
	public native int getRecordPlaceType();

	public native int getRecordStreamType();

	public native int getRecordStorageType();

	public native boolean isExternal();

	public native boolean getExternalExist();

	public native int getType();

	public native String getName();

	/**
	 * Searches recorded segments for the given camera between startTime and endTime, reporting
	 * problems via errorInfo.
	 */
	public native List<DORecordSegment> searchRecordSegments(DOCamera camera, XCTime startTime, XCTime endTime,
			ErrorInfo errorInfo);
}
