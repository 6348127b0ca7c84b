package com.hikvision.mpusdk.mpuengine;

/**
 * Every field is a fixed-size byte buffer: 256 bytes for deviceID and MAX_GPSINFO_LEN (64) bytes
 * for the others. Longer values do not fit.
 */
public class GPSInfo {
    final int MAX_GPSINFO_LEN = 64;   
        
    public byte [] deviceID = new byte[256];         // 设备ID
    public byte [] time = new byte[MAX_GPSINFO_LEN];				 // 时间
    public byte [] divisionEW = new byte[MAX_GPSINFO_LEN];			 // 经度标识 E:东经 W:西经
    public byte [] longitude = new byte[MAX_GPSINFO_LEN];			 // 经度值
    public byte [] divisionNS = new byte[MAX_GPSINFO_LEN];			 // 纬度标识 N:北纬 S:南纬
    public byte [] latitude = new byte[MAX_GPSINFO_LEN];			 // 纬度值
    public byte [] direction = new byte[MAX_GPSINFO_LEN];			 // 方向
    public byte [] speed = new byte[MAX_GPSINFO_LEN];				 // 速度
}
