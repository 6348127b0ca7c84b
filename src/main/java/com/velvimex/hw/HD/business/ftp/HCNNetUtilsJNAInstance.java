/*
 * Loads the native HCNetUtils library through JNA on the first request and returns that same proxy
 * afterwards, under a class lock.
 */
package com.velvimex.hw.HD.business.ftp;

import com.sun.jna.Native;

public class HCNNetUtilsJNAInstance {
    static HCNetUtilsByJNA netUtils = null;

    public synchronized static HCNetUtilsByJNA getInstance() {
        if (netUtils == null) {
            netUtils = (HCNetUtilsByJNA) Native.loadLibrary("HCNetUtils", HCNetUtilsByJNA.class);
        }

        return netUtils;
    }
}
