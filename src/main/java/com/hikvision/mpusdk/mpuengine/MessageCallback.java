/*
 * Receives engine messages as an integer type plus raw bytes, registered through
 * MPUEngine.setMessageCallback.
 */
package com.hikvision.mpusdk.mpuengine;

public interface MessageCallback {
    
	void onMessage(int type, byte[] message);
    
}
