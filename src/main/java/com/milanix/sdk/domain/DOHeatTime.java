/*
 * Holds one heat-time sample: float arrays of min, max and time values, a time value and time type
 * as strings, and the camera they belong to.
 */
package com.milanix.sdk.domain;

public class DOHeatTime {


	public native float[] getHeatMinValue();


	public native float[] getHeatMaxValue();


	public native float[] getHeatTimeValue();


	public native String getTimeValue();


	public native String getTimeType();


	/**
	 * 获取对应摄像机
	 *
	 * @return 对应摄像机对象
	 */
	public native DOCamera getCamera();

	/**
	 * The wrappers return whatever array the native getter yields, with no defensive copy made
	 * here.
	 */
	public float[] _getHeatMinValue() {
		return getHeatMinValue();
	}

	public float[] _getHeatMaxValue() {
		return getHeatMaxValue();
	}

	public float[] _getHeatTimeValue() {
		return getHeatTimeValue();
	}

	public String _getTimeValue() {
		return getTimeValue();
	}

	public String _getTimeType() {
		return getTimeType();
	}

	public DOCamera _getCamera() {
		return getCamera();
	}


}
