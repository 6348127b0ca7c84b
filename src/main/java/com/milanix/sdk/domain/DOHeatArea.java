/*
 * Pairs a camera with an integer heat value, both read natively and exposed again through
 * underscore wrappers.
 */
package com.milanix.sdk.domain;

public class DOHeatArea {


	public native DOCamera getCamera();


	public native int getHeatValue();

	public DOCamera _getCamera() {
		return getCamera();
	}

	public int _getHeatValue() {
		return getHeatValue();
	}


}
