/*
 * Wraps one native HTTP client handle taken from the shared HCNetUtils instance. Each setter boxes
 * its argument into a PTR_int or PTR_byteArray and calls NET_UTILS_SetHttpParam with an
 * HTTP_CMD_TYPE code, so settings are applied to the handle before shortLinkExchange sends a
 * request with it. destroy releases the handle and sets it to -1, which tells finalize not to
 * release it a second time.
 */
package com.hikvision.netutils;

public class HCHttpClient {
	/**
	 * Native client handle; -1 once destroy has run.
	 */
	private int    lHandle;
	
	public HCHttpClient() {
		lHandle = HCNetUtils.getInstance().NET_UTILS_CreateHttpClient();
	}
	
	public boolean destroy() {
		boolean ret = HCNetUtils.getInstance().NET_UTILS_DestroyHttpClient(lHandle);
		// Cleared whatever the native call returned, so finalize skips this handle afterwards.
		lHandle = -1;
		
		return ret;
	}
	
	@Override
	protected void finalize() throws Throwable {
		if (-1 != lHandle) {
			HCNetUtils.getInstance().NET_UTILS_DestroyHttpClient(lHandle);
		}
		super.finalize();
	}
	
	public int getHandle() {
		return lHandle;
	}
	
	public boolean setAuthenMode(int dwAuthenMode) {
		PTR_int prtValue = new PTR_int();
		prtValue.iValue = dwAuthenMode;
		
		return HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
				HTTP_CMD_TYPE.ENUM_HTTP_AUTHEN_MODE, 
				null, 
				prtValue);
	}
	
	public boolean setBody(PTR_byteArray prtSSInParam) {
		return HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
				HTTP_CMD_TYPE.ENUM_HTTP_BODY, 
				null, 
				prtSSInParam);
	}
	
	public boolean setConnectTimeout(int dwTimeOut) {	
		PTR_int ptrTimeout = new PTR_int();
		ptrTimeout.iValue = dwTimeOut;
		
		return HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
				HTTP_CMD_TYPE.ENUM_HTTP_CONNECT_TIMEOUT, 
				null, 
				ptrTimeout);
	}
	
	/**
	 * The two modes are separate commands that carry no value: true sends ENUM_HTTP_EFFIC_FIRST
	 * (8), false sends ENUM_HTTP_SAFE_FIRST (7).
	 */
	public boolean setEfficFirst(boolean bEfficFirst) {
		boolean ret = false;
		
		if (bEfficFirst) {
			ret = HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
					HTTP_CMD_TYPE.ENUM_HTTP_EFFIC_FIRST,
					null,
					null);
		}
		else {
			ret = HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
					HTTP_CMD_TYPE.ENUM_HTTP_SAFE_FIRST,
					null,
					null);
		}

		return ret;
	}
	
	public boolean setHead(String strName, String strValue) {	
		PTR_byteArray prtCSInParam = new PTR_byteArray();
		// getBytes() uses the platform default charset, and iLen is the byte count: a 6-character
		// ASCII name gives 6, while non-ASCII text can give more bytes than characters.
		prtCSInParam.arrData = strName.getBytes();
		prtCSInParam.iLen    = prtCSInParam.arrData.length;
		
		PTR_byteArray prtSSInParam = new PTR_byteArray();
		prtSSInParam.arrData = strValue.getBytes();
		prtSSInParam.iLen    = prtSSInParam.arrData.length;
		
		return HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
				HTTP_CMD_TYPE.ENUM_HTTP_PARAM, 
				prtCSInParam, 
				prtSSInParam);
	}
	
	public boolean setRecvTimeout(int dwTimeOut) {
		PTR_int ptrTimeout = new PTR_int();
		ptrTimeout.iValue = dwTimeOut;
		
		return HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
				HTTP_CMD_TYPE.ENUM_HTTP_RECV_TIMEOUT, 
				null, 
				ptrTimeout);
	}
	
	public boolean setSendTimeout(int dwTimeOut) {
		PTR_int ptrTimeout = new PTR_int();
		ptrTimeout.iValue = dwTimeOut;
		
		return HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
				HTTP_CMD_TYPE.ENUM_HTTP_SEND_TIMEOUT, 
				null, 
				ptrTimeout);
	}

	/**
	 * User name goes in the first parameter slot and password in the second, in the same byte form
	 * as setHead.
	 */
	public boolean setUser(String strUser, String strPass) {	
		PTR_byteArray prtCSInParam = new PTR_byteArray();
		prtCSInParam.arrData = strUser.getBytes();
		prtCSInParam.iLen    = prtCSInParam.arrData.length;
		
		PTR_byteArray prtSSInParam = new PTR_byteArray();
		prtSSInParam.arrData = strPass.getBytes();
		prtSSInParam.iLen    = prtSSInParam.arrData.length;
		
		return HCNetUtils.getInstance().NET_UTILS_SetHttpParam(lHandle, 
				HTTP_CMD_TYPE.ENUM_HTTP_USER, 
				prtCSInParam, 
				prtSSInParam);
	}
	
	/**
	 * Sends the request described by struOpt on this handle; the int result comes straight from
	 * the native call.
	 */
	public int shortLinkExchange(NET_UTILS_HTTP_SHORT_EXCHANGE struOpt) 
	{
		return HCNetUtils.getInstance().NET_UTILS_ShortLinkExchange(lHandle, struOpt);
	}
	
}
