/*
 * Callback given to MPUEngine.setPictureDataCallback for picture bytes and typed picture messages.
 */
package com.hikvision.mpusdk.mpuengine;

public interface PictureDataCallback {
    void onPictureData(byte[] data);

    void onPictureMessage(int type, byte[] message);
}
