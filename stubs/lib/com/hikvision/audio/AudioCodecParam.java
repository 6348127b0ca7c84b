// Stand-in for the device audio engine's AudioCodecParam (no registry serves it): the codec settings handed to AudioEngine.setAudioParam.
package com.hikvision.audio;

public class AudioCodecParam {
    public int nBitRate;
    /** 2 for 16-bit samples, 3 otherwise. */
    public int nBitWidth;
    public int nChannel;
    public int nCodecType;
    public int nSampleRate;
}
