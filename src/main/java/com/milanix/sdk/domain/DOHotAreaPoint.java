/*
 * Describes one hot-area rectangle on a map: x and y position, width and height as floats, plus
 * the camera it links to. The underscore getters delegate one-to-one, using the lower-case
 * spellings _getxPos and _getyPos.
 */
package com.milanix.sdk.domain;

public class DOHotAreaPoint {
	public native float getXPos();
	public native float getYPos();
	public native float getWidth();
	public native float getHeight();
	public native DOCamera getCamera();

	public float _getxPos() {
		return getXPos();
	}

	public float _getyPos() {
		return getYPos();
	}

	public float _getWidth() {
		return getWidth();
	}

	public float _getHeight() {
		return getHeight();
	}

	public DOCamera _getCamera() {
		return getCamera();
	}
}
