package com.milanix.sdk.param;

public class AudioCodecParam {
    public int nBitRate;            //码率
    public int nBitWidth;           //位宽
    public int nChannel;            //声道数
    public int enAudioEncodeType;   //编码类型
    public int nSampleRate;         //采样率
}
