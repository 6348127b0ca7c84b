/*
 * Pairs a camera with a window number as one Serializable value; Java serialization of it succeeds
 * only if the camera object's class is itself serializable.
 */
package com.velvimex.hw.HD.ui.entity;

import com.velvimex.hw.HD.ui.model.IUICamera;

import java.io.Serializable;

public class SerializableCamera implements Serializable {

	private IUICamera mCamera;

	private int mWindowNO;

	public SerializableCamera(IUICamera camera, int windowNO) {
		mCamera = camera;
		mWindowNO = windowNO;
	}

	public IUICamera getCamera() {
		return mCamera;
	}

	public int getWindowNO() {
		return mWindowNO;
	}

}
