/*
 * Offset, file name and destination directory of one upload, passed to NET_FTP_UploadFile.
 */
package com.hikvision.netutils;

public class NET_UTILS_FTP_FILE_INFO {
	public int dwOffset;			//断点续传的数据的偏移
	public byte[] szFileName;
	public byte[] szDstDir;

}
