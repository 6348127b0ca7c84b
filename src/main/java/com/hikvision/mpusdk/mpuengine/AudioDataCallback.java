/*
 * Callback handed to MPUEngine.setAudioDataCallback for audio bytes and typed audio messages.
 */
package com.hikvision.mpusdk.mpuengine;

public interface AudioDataCallback {
    void onAudioData(byte[] data);

    void onAudioMessage(int type, byte[] message);
}
