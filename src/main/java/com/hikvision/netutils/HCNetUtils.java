/*
 * Declares native HTTP and FTP entry points plus FTP command and status codes, reached through one
 * lazily created shared instance; the native libraries load when the class is first initialised.
 */
package com.hikvision.netutils;

public class HCNetUtils {	
	/**
	 * FTP_UPLOAD_* and FTP_STATUS_* both use values 1 to 3, so a bare int doesn't tell which set
	 * it belongs to.
	 */
	public static final int FTP_UPLOAD_GETSTATUS = 1;
	public static final int FTP_UPLOAD_PAUSE     = 2;
	public static final int FTP_UPLOAD_RESUME    = 3;
	
	public static final int FTP_STATUS_SUCC       = 1;
	public static final int FTP_STATUS_UPLOAD     = 2;
	public static final int FTP_STATUS_NETERROR   = 3;
	public static final int FTP_STATUS_NOENOUGHBUF= 4;
	public static final int FTP_STATUS_FAIL       = 5;
	
	static HCNetUtils netSdk = null;
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized HCNetUtils getInstance() {
		if (null == netSdk) {
			netSdk = new HCNetUtils();
		}
		
		return netSdk;
	}
	
	static {
		// A missing library throws UnsatisfiedLinkError here and the class fails to initialise.
		System.loadLibrary("ssl");
		System.loadLibrary("crypto");
		System.loadLibrary("HCCore");
		System.loadLibrary("HCNetUtils");
	}	
	
	// HTTP
	public native boolean NET_UTILS_Init();	
	public native boolean NET_UTILS_Fini();	
	public native boolean NET_UTILS_SetLogToFile(int iLevel, String strLogDir, boolean bAutoDel);	
	public native int NET_UTILS_GetLastError();	

	public native int     NET_UTILS_CreateHttpClient();
	public native boolean NET_UTILS_DestroyHttpClient(int ldwHandle);
	/**
	 * Two PTR_Base slots; HCHttpClient passes null for any slot a command does not use.
	 */
	public native boolean NET_UTILS_SetHttpParam(int ldwHandle, int enumCmd, PTR_Base pInParam, PTR_Base pOutParam);
	public native int  NET_UTILS_ShortLinkExchange(int ldwHandle, NET_UTILS_HTTP_SHORT_EXCHANGE inParam);
	
	// FTP
	public native int  NET_FTP_CreateClient(NET_UTILS_FTP_SERVER_INFO pSvrInfo);
	public native boolean NET_FTP_DestroyClient(int lFtpHandle);
	public native boolean NET_FTP_UploadFile(int lFtpHandle, NET_UTILS_FTP_FILE_INFO pFileInfo);
	public native boolean NET_FTP_Control(int lFtpHandle
			, int dwCommand
			, byte[] sServPatch
			, int dwPathLen, NET_UTILS_FTP_STATUS pFtpStatus, int dwStatusLen);
}
