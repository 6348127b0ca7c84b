/*
 * Routes logging through android.util.Log under one fixed tag and puts the module name in brackets
 * before each message, so module "net" gives "[net] ...". Nothing is written while LOG_ENABLED is
 * false, which is its starting value.
 */
package com.milanix.sdk.log;

import android.util.Log;

public class SDKLog {

    private static final String TAG = "MilaNixSDK";

    public static boolean LOG_ENABLED = false;

    public static void i(String module, String message){
        if(LOG_ENABLED){
            Log.i(TAG, "[" + module + "] " + message);
        }
    }

    public static void d(String module, String message){
        if(LOG_ENABLED){
            Log.d(TAG, "[" + module + "] " + message);
        }
    }

    public static void e(String module, String message){
        if(LOG_ENABLED){
            Log.e(TAG, "[" + module + "] " + message);
        }
    }

    public static void w(String module, String message){
        if(LOG_ENABLED){
            Log.w(TAG, "[" + module + "] " + message);
        }
    }

    /**
     * Package-private setter, but the field itself is public, so outside code can also write it
     * directly.
     */
    static void setLogEnabled(boolean enabled){
        LOG_ENABLED = enabled;
    }
}
