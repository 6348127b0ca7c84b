/*
 * Hands a factory-backed ModelBridge to native init, and toggles SDK logging through a static
 * flag.
 */
package com.milanix.sdk;

import com.milanix.sdk.log.SDKLog;

public class MilaNixSDK {

    private native static void init(ModelBridge modelBridge);

    /**
     * 初始化SDK
     */
    public static void initSDK(ModelFactory factory) throws Exception {
        // A null factory throws here, before native init runs.
        init(new ModelBridge(factory));
    }

    /**
     * 设置log是否产生日志
     */
    public static void setLogEnabled(boolean enabled) {
        SDKLog.LOG_ENABLED = enabled;
    }
}
