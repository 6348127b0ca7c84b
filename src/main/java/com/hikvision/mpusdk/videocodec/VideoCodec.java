/*
 * Java side of a native video encoder kept as one lazily created instance. Its native methods set
 * message, image and VideoXXX data callbacks, start encoding from a VideoParam, take YUV frames
 * through inputYUVData, stop, report whether encoding is running and take pictures. Like
 * MPUEngine, it loads no native library itself.
 */
package com.hikvision.mpusdk.videocodec;

public class VideoCodec
{
    private static VideoCodec mVideoCodec = null;
    
    private VideoCodec()
    {
        
    }
    
    public static synchronized VideoCodec getInstance()
    {
        if (mVideoCodec == null)
        {
            mVideoCodec = new VideoCodec();
        }
        return mVideoCodec;
    }
    
    public native boolean init();
    
    public native void fini();
    
    public native void setMessageCallback(MessageCallback cb);
    
    public native void setImageDataCallback(ImageDataCallback cb);
    
    public native void setVideoXXXDataCallback(VideoXXXDataCallback cb);
    
    public native boolean startEncode(VideoParam videoParam);
    
    public native boolean inputYUVData(byte[] data, int len);
    
    public native void stopEncode();
    
    public native boolean isEncoding();
    
    public native boolean takePicture(int videoWidthBig);
    
}
