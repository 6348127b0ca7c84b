package com.hikvision.netutils;

/**
 * Passed to NET_UTILS_ShortLinkExchange. The buffer-size fields are inputs, while iRspHeadRetLen
 * and iRetLen hold the returned lengths.
 */
public class NET_UTILS_HTTP_SHORT_EXCHANGE {
	public byte byMothod;					//0:HTTP-GET 1:HTTP-PUT 2:HTTP-POST
	public byte pReqUrl[];					//请求的URL
	public int  iReqUrlLen;				//URL长度
	public byte pOutBuf[]; 			    //输出缓冲
	public int  iOutBufLen;					//输出缓冲的大小
	public byte pRspHead[]; 			    //除了应答的Body之外的Response Header
	public int  iRspHeadBufLen;				//Response Header的缓冲大小
	public int  iRspHeadRetLen;				//返回的Response Header大小
	public int  iRetLen;					//返回的应答的Body长度
	
}
