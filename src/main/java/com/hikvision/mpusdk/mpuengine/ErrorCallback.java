/*
 * Callback interface reporting an integer error type with raw message bytes.
 */
package com.hikvision.mpusdk.mpuengine;

public interface ErrorCallback {
	void onError(int type, byte[] message);
}
