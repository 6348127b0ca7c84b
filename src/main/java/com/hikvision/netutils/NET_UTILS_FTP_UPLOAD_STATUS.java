/*
 * Upload progress record; as an NET_UTILS_FTP_STATUS it fits NET_FTP_Control's status parameter.
 */
package com.hikvision.netutils;

public class NET_UTILS_FTP_UPLOAD_STATUS extends NET_UTILS_FTP_STATUS {
	public int    dwSendedSize;
	public int    dwProgress;	//[0, 100]
	public int    dwStatus;		// 详细的FTP状态，err信息
}
