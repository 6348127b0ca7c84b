package com.velvimex.hw.HD.business.ftp;

import com.sun.jna.Library;

/**
 * JNA binding of the hcnetsdk native library, loaded by HCNetSDKJNAInstance.
 */
public interface HCNetSDKByJNA extends Library {
}
