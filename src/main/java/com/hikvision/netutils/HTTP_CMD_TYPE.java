/*
 * Command codes passed as enumCmd to NET_UTILS_SetHttpParam; values jump from 3 to 6, leaving 4
 * and 5 unnamed here.
 */
package com.hikvision.netutils;

public class HTTP_CMD_TYPE {
	public static final int ENUM_HTTP_USER         = 1;	//用户名/口令
	public static final int ENUM_HTTP_BODY         = 2;	//对应的body
	public static final int ENUM_HTTP_PARAM        = 3;	//参数
    public static final int ENUM_HTTP_AUTHEN_MODE  = 6;	//认证模式	    
	/**
	 * 7 and 8 are picked by the boolean of HCHttpClient.setEfficFirst.
	 */
	public static final int ENUM_HTTP_SAFE_FIRST   = 7;	//安全优先
	public static final int ENUM_HTTP_EFFIC_FIRST  = 8;	//效率优先
	public static final int ENUM_HTTP_CONNECT_TIMEOUT = 9;	//连接超时时间
	public static final int ENUM_HTTP_SEND_TIMEOUT    = 10;	//发送超时时间
	public static final int ENUM_HTTP_RECV_TIMEOUT    = 11;	//接收超时时间
}
