package com.milanix.sdk.domain;

/**
 * Site handle kept in native code. getRootArea leads into the area tree.
 */
public class DOSite {

	/**
	 * 站点的名称
	 *
	 * @return 站点的名称
	 */
	public native String getName();

	/**
	 * 站点的根区域
	 *
	 * @return 根区域
	 */
	public native DOArea getRootArea();

	/**
	 * 是否是远程站点
	 *
	 * @return 是否是远程站点
	 */
	public native boolean isRemoteSite();
}
