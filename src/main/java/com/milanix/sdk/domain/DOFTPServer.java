package com.milanix.sdk.domain;

/**
 * FTP server of the logged-in server, from DOServer.getFTPServer.
 */
public class DOFTPServer {
	/**
	 * 获取IP地址或域名
	 */
	public native String getAddress();

	/**
	 * 获取端口
	 */
	public native int getPort();

	public native String getAccountName();

	public native String getPassword();

	/**
	 * 获取上传目录
	 */
	public native String getRemotePath();
}
