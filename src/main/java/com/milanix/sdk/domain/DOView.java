package com.milanix.sdk.domain;

import java.util.ArrayList;

/**
 * View handle kept in native code.
 */
public class DOView {

	/**
	 * 获取视图的名称
	 */
	public native String getName();

	/**
	 * 获取视图的画面分割类型
	 */
	public native int getSpliteType();

	/**
	 * 获取视图中的窗口和摄像机
	 */
	public native ArrayList<DOViewItem> getViewItems();
}
