/*
 * Java side of a native engine that logs in to a video transmission gateway, handles preview and
 * voice-talk requests, records, sends GPS data and takes in audio, video and network stream data.
 * One shared instance comes from getInstance, and its native methods also register the message,
 * picture and audio callbacks and read or set video encoding parameters. The class loads no native
 * library itself, so a library providing these methods must already be loaded before the first
 * native call.
 */
package com.hikvision.mpusdk.mpuengine;

public class MPUEngine
{
    private static MPUEngine mMPUEngine = null;
    
    private MPUEngine()
    {
        
    }
    
    /**
     * Lazily builds the single shared instance; synchronized so two threads calling at once cannot
     * each create one.
     */
    public static synchronized MPUEngine getInstance()
    {
        if (mMPUEngine == null)
        {
            mMPUEngine = new MPUEngine();
        }
        return mMPUEngine;
    }
    
    /**
     * Transport codes with the same values as LoginInfo.PROTOCOL_TCP and PROTOCOL_UDP.
     */
    public static final int PROTOCOL_TCP = 0;
    public static final int PROTOCOL_UDP = 1;
    
    /**
     * Status codes in the 200 range, kept apart from the 1000-range message codes below.
     */
    public static final int STATUS_200OK = 200;
    public static final int STATUS_201_CANCEL = 201;
    public static final int STATUS_202_TIMEOUT = 202;
    
    /**
     * Message type codes: 1000 to 1002 cover registration and keepalive results, and 1010 to 1013
     * cover play and talk requests.
     */
    public static final int MSG_REGISTER_OK = 1000;
    public static final int MSG_REGISTER_FAIL = 1001;
    public static final int MSG_KEEPALIVE_FAIL = 1002;
    public static final int MSG_STARTPLAY_REQ = 1010;
    public static final int MSG_STOPPLAY_REQ = 1011;
    public static final int MSG_STARTVOICETALK_REQ = 1012;
    public static final int MSG_STOPVOICETALK_REQ = 1013;
    /**
     * Numbering jumps from 1013 to 1020; 1020 onward mix a picture-parameter request, connect and
     * send failures, configuration and start or stop notices.
     */
    public static final int MSG_SETPICPARM_REQ = 1020;
    public static final int MSG_CONNECT_SERVER_FAIL = 1021;
    public static final int MSG_TCP_SEND_EXCPTION = 1022;
    public static final int MSG_NOTICE_PREVIEW = 1023;
    public static final int MSG_NOTICE_TALK = 1024;
    public static final int MSG_CONFIGURATION = 1025;
    public static final int MSG_NOTICE_STOP_PREVIEW = 1026;
    public static final int MSG_NOTICE_STOP_TALK = 1027;
    
    /*视频传输控制台初始化*/
    public native boolean init(int ioEncode);
    
    /*视频传输控制台反初始化*/
    public native void fini();
    
    /*设置消息回调函数*/
    public native void setMessageCallback(MessageCallback cb);
    
    /*设置图片数据回调函数*/
    public native void setPictureDataCallback(PictureDataCallback cb);
    
    /*设置音频数据回调函数*/
    public native void setAudioDataCallback(AudioDataCallback cb);
    
    /*登陆视频传输网关服务器*/
    public native boolean login(LoginInfo loginInfo);
    
    /*登出视频传输网关服务器*/
    public native boolean logout();
    
    /*重新登陆*/
    public native boolean relogin(LoginInfo loginInfo);
    
    /*开始预览请求*/
    public native boolean onStartPreviewRequest(int streamId);
    
    /*停止预览*/
    public native boolean stopPreview();
    
    /*开始对讲请求*/
    public native boolean onStartVoiceTalkRequest(int talkMod);
    
    /*停止对讲*/
    public native boolean stopVoiceTalk();
    
    /*抓拍图片*/
    public native boolean takePicture(int width);
    
    /*开始录像*/
    public native boolean startRecord(String path);
    
    /*停止录像*/
    public native boolean stopRecord();
    
    /*发送GPS*/
    public native boolean sendGPSInfo(GPSInfo gpsInfo);
    
    /*获取错误码*/
    public native int getLastError();
    
    /* 设置视频支持的参数列表 */
    public native boolean setSupVideoParams(VideoSupParams video);
    
    /* 获取视频支持的编码参数 */
    public native boolean getSupVideoParams(VideoSupParams video);
    
    /* 设置视频编码参数 */
    public native boolean setVideoEncodeParam(VideoEncodeParam video);
    
    /* 获取视频编码参数 */
    public native boolean getVideoEncodeParam(VideoEncodeParam video);
    
    /*获取SDKVersion*/
    public native String getSDKVersion();
    
    /*输入音频数据*/
    public native boolean inputVoiceData(byte[] data, int len);
    
    /*输入视频数据*/
    public native boolean inputVideoData(byte[] data, int len);
    
    /*输入网络流数据*/
    public native boolean inputNetStreamData(byte[] data, int len);
    
}
