/*
 * Server address, port and login passed to NET_FTP_CreateClient, with text as byte arrays.
 */
package com.hikvision.netutils;

public class NET_UTILS_FTP_SERVER_INFO {
	public byte[] szSvrAddr;
	public short  wSvrPort;
	public byte[] szUserName;
	public byte[] szPassword;

}
