/*
 * Lazily loads the native hcnetsdk library as an HCNetSDKByJNA proxy once, under a class lock, and
 * reuses it.
 */
package com.velvimex.hw.HD.business.ftp;

import com.sun.jna.Native;

public class HCNetSDKJNAInstance extends Object {
    static HCNetSDKByJNA netSdk = null;

    public synchronized static HCNetSDKByJNA getInstance() {
        if (netSdk == null) {
            netSdk = (HCNetSDKByJNA) Native.loadLibrary("hcnetsdk", HCNetSDKByJNA.class);
        }

        return netSdk;
    }
}
