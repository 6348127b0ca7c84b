/*
 * Represents an area whose name, parent area and owning site come from native code. It hands out
 * its child-area and camera list behaviors through underscore accessors that fetch each one
 * natively once and keep it in a field.
 */
package com.milanix.sdk.domain;

public class DOArea {
	private DOAreaListBehavior mAreaListBehavior;

	private DOCameraListBehavior mCameraListBehavior;

	/**
	 * 获取区域的名称
	 */
	public native String getName();

	/**
	 * 获取父级区域
	 *
	 * @return 父区域
	 */
	public native DOArea getFatherArea();

	/**
	 * 获取区域所属的站点
	 *
	 * @return 区域所属的站点
	 */
	public native DOSite getSite();

	/**
	 * The first call fetches the behavior natively and stores it, and later calls return the
	 * stored object. A null result is not stored, so the next call fetches again.
	 */
	public DOAreaListBehavior _getAreaListBehavior() {
		if (mAreaListBehavior == null) {
			mAreaListBehavior = getAreaListBehavior();
		}
		return mAreaListBehavior;
	}

	public DOCameraListBehavior _getCameraListBehavior() {
		if (mCameraListBehavior == null) {
			mCameraListBehavior = getCameraListBehavior();
		}
		return mCameraListBehavior;
	}

	private native DOAreaListBehavior getAreaListBehavior();

	private native DOCameraListBehavior getCameraListBehavior();
}
