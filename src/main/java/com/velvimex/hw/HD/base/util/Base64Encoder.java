package com.velvimex.hw.HD.base.util;

import android.util.Base64;

/**
 * Base64 with the standard alphabet and no line wrapping.
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
