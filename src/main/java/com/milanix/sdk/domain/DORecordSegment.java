/*
 * Holds the begin and end dates of one recorded segment, read as strings from native code.
 */
package com.milanix.sdk.domain;

public class DORecordSegment {

	public native String getBeginDate();

	public native String getEndDate();
}
