/*
 * Encoder settings for VideoCodec.startEncode, with the same seven fields as VideoEncodeParam in a
 * different order.
 */
package com.hikvision.mpusdk.videocodec;

public class VideoParam {

	public int width;
	public int height;
	public int frameRate;
	public int iFramePeriod;
	public int bitrate;
	public int streamType;
	public int quality;
	
}
