package com.velvimex.hw.HD.base.util;

import android.util.Base64;

/**
 * Decodes Base64 in the standard alphabet, as written by Base64Encoder. Line breaks are
 * ignored.
 */
public class Base64Decoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decodeToBytes(String text) {
        return decode(text);
    }
}
