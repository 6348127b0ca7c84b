/*
 * Carries one heat-map result from native code: min, max and time values, a camera, line and
 * column counts, array dimensions, the raw byte array and an int data array.
 */
package com.milanix.sdk.domain;

public class DOHeatMap {
	public native int getHeatMaxValue();

	public native int getHeatMinValue();

	public native int getHeatTimeValue();


	public native DOCamera getCamera();


	public native int getLine();

	public native int getColumn();

	public native int getArrayLineValue();

	public native int getArrayColumnValue();


	public native byte[] getBiHeatMapArrayInfo();


	public native int[] getPData();

	/**
	 * Each underscore method returns its native counterpart's result and stores nothing, so every
	 * call goes back into native code.
	 */
	public int _getHeatMinValue() {
		return getHeatMinValue();
	}

	public int _getHeatTimeValue() {
		return getHeatTimeValue();
	}

	public DOCamera _getCamera() {
		return getCamera();
	}

	public int _getLine() {
		return getLine();
	}

	public int _getColumn() {
		return getColumn();
	}
	
	public int _getHeatMaxValue() {
		return getHeatMaxValue();
	}

	public int _getArrayLineValue() {
		return getArrayLineValue();
	}

	public int _getArrayColumnValue() {
		return getArrayColumnValue();
	}

	public byte[] _getBiHeatMapArrayInfo() {
		return getBiHeatMapArrayInfo();
	}

	public int[] _getPData() {
		return getPData();
	}

}
