/*
 * Byte buffer with explicit length, passed as a PTR_Base; HCHttpClient sets iLen to the array
 * length.
 */
package com.hikvision.netutils;

public class PTR_byteArray extends PTR_Base {
	public byte[] arrData;
	public int  iLen;
}
