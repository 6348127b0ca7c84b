/*
 * Callback given to VideoCodec.setImageDataCallback for image bytes with a type and an integer key
 * flag.
 */
package com.hikvision.mpusdk.videocodec;

public interface ImageDataCallback {
	void onImageDataCallback(byte[] data, int type, int isKey);
}
