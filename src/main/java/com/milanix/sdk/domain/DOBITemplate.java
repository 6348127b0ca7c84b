/*
 * Describes a BI report template whose cameras, name, MIME type, hot-area map and web URLs all
 * come from native methods. The underscore methods call their native counterparts directly and
 * cache nothing.
 */
package com.milanix.sdk.domain;

public class DOBITemplate {

	/**
	 * 获取对应模板显示的摄像机
	 *
	 * @return 模板对应的摄像机列表
	 */
	public native String[] getCameras();

	public native String getTplName();

	public native int getMimeType();

	/**
	 * 获取热区地图
	 *
	 * @return 热区地图
	 */
	public native DOHotAreaEmap getHotAreaEmap();

	public String[] _getCameras() {
		return getCameras();
	}

	public DOHotAreaEmap _getHotAreaEmap() {
		return getHotAreaEmap();
	}

	public int _getMimeType() {
		return getMimeType();
	}

	public String _getTplName() {
		return getTplName();
	}

	public String _webUrl() {
		return getWebUrl();
	}

	/**
	 * Delegates to getLocalWebUrl with the caller's data as the path and a fixed page bundled in
	 * the Android assets as the prefix.
	 */
	public String _webUrl(String data) {
		return getLocalWebUrl(data, "file:///android_asset/report.html");
	}

	/**
	 * 获取HTML报表的Web访问URL
	 */
	public native String getWebUrl();

	public native String getLocalWebUrl(String path, String prefix);

}
