/*
 * Loads the native SystemTransform and MPU libraries when the class is first used, and exposes
 * static native calls to set the log level and path, initialise and finalise.
 */
package com.hikvision.mpusdk;

public class MPU
{
    
    static
    {
        System.loadLibrary("SystemTransform");
        System.loadLibrary("MPU");
    }
    
    /**
     * 设置lib打印信息
     */
    public static native void setPrint(int level, String logPath);
    
    /**
     * 初始化
     * 
     * @return true 成功；false 失败
     */
    public static native boolean init();
    
    /**
     * 反初始化
     */
    public static native void fini();
    
}
