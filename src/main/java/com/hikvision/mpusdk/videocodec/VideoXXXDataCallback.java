/*
 * Callback given to VideoCodec.setVideoXXXDataCallback, receiving a byte array and a length.
 */
package com.hikvision.mpusdk.videocodec;

public interface VideoXXXDataCallback {
	void onVideoXXXDataCallback(byte[] data, int len);
}
