/*
 * Receives VideoCodec messages as an integer code plus a text string.
 */
package com.hikvision.mpusdk.videocodec;

public interface MessageCallback {
	void onMessage(int what, String info);
}
