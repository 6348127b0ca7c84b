/*
 * Encoding settings read and written by MPUEngine's setVideoEncodeParam and getVideoEncodeParam;
 * every field starts at zero.
 */
package com.hikvision.mpusdk.mpuengine;

public class VideoEncodeParam {
    
    public int frameRate;
    public int quality;
    public int width;
    public int height;
    public int streamType;
    public int bitrate;
    public int iFramePeriod;
    
}
