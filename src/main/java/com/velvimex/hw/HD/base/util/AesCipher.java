/*
 * Encrypts and decrypts strings with AES in CFB mode without padding, and passes ciphertext around
 * as Base64 text. The static IV and appVersion fields are built during class initialization by
 * buildTableString and buildSuffix. They use characters from the arrKey and arrStr tables, so
 * those tables must be declared above them, as they are here. encrypt and decrypt follow the same
 * path: empty input returns an empty string, the key is checked, a fresh Cipher is obtained, and
 * any failure in the crypto steps returns null instead of throwing.
 */
package com.velvimex.hw.HD.base.util;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密工具共用類
 *
 */
public class AesCipher {
    /**
     * Holds the most recently created Cipher. getCipher replaces it on every call, and encrypt and
     * decrypt use the returned reference.
     */
    private static Cipher cipher = null;
    /**
     * Character source for buildTableString; the IV depends on the entries at the indexes it
     * reads.
     */
    private static char[] arrKey = {};
    /**
     * Character source for buildSuffix, read by index only.
     */
    private static char[] arrStr = {};

    public static String appVersion = buildSuffix("1.0");
    /**
     * The IV bytes are this string's UTF-8 encoding. CFB needs a 16-byte IV, and the sixteen
     * appended characters give that only if each one encodes as a single byte.
     */
    public static String IV = buildTableString(4);

    private static String buildTableString(int len) {
        len=len*3+1 +3;
        StringBuilder buffer = new StringBuilder();
        // Each character is a table entry plus a fixed offset. The order of the append chain
        // below, not the variable numbering, decides the character order of the result.
        char r1 = (char) (((arrKey[9] + 49)));
        char r12 = (char) (((arrKey[9] + 49)));
        char r2 = (char) (((arrKey[2] + 48)));
        char r3 = (char) (((arrKey[9] + 48)));
        char r4 = (char) (((arrKey[2] + 53)));
        char r5 = (char) (((arrKey[6] + 51)));
        char r6 = (char) (((arrKey[3] + 52)));
        char r7 = (char) (((arrKey[0] + 54)));
        char r8 = (char) (((arrKey[9] + 49)));
        char r9 = (char) (((arrKey[9] + 50)));
        char r10 = (char) (((arrKey[4] + 53)));
        char r11 = (char) (((arrKey[0] + 51)));
        char r13 = (char) (((arrKey[3] + 50)));
        char r14 = (char) (((arrKey[2] + 48)));
        char r15 = (char) (((arrKey[8] + 55)));
        char r16 = (char) (((arrKey[2] + 56)));
        buffer.append(r1).append(r12).append(r2).append(r3).append(r4)
                .append(r5).append(r6).append(r7).append(r8).append(r9)
                .append(r10).append(r11).append(r13).append(r14).append(r15).append(r16);
        return buffer.toString();
    }

    private static String buildSuffix(String clientVersion){
        StringBuilder buffer = new StringBuilder();
        // Characters are picked from arrStr by index, with several indexes used twice, and the
        // result ends with '$'.
        char s1 = arrStr[10];
        char s2 = arrStr[7];
        char s3 = arrStr[16];
        char s4 = arrStr[9];
        char s5 = arrStr[6];
        char s6 = arrStr[17];
        char s7 = arrStr[4];
        char s8 = arrStr[5];
        char s9 = arrStr[6];
        char s10 = arrStr[7];
        char s11 = arrStr[5];
        char s12 = arrStr[9];
        char s13 = arrStr[10];
        char s14 = arrStr[11];
        char s15 = arrStr[12];
        buffer.append(s1).append(s2).append(s3).append(s4).append(s5)
                .append(s6).append(s7).append(s8).append(s9).append(s10)
                .append(s11).append(s12).append(s13).append(s14).append(s15).append('$');
        return buffer.toString();
    }

    /**
     * 加密
     * @param src 加密的字串
     */
    public static String encrypt(String src, String key) {
        // Empty or null input returns an empty string before the key is validated, so an invalid
        // key is not reported for empty input.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        requireNonEmpty(src);
        // The key must be non-null and exactly 16 characters long. In UTF-8 that gives a 16-byte
        // AES-128 key only when every character is single-byte.
        requireValidKey(key);
        String val = null;
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = getCipher();
            // With CFB and NoPadding the ciphertext has the same length as the plaintext bytes;
            // for example, 5 UTF-8 bytes encrypt to 5 bytes before Base64 encoding.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(IV.getBytes("UTF-8")));
            byte[] result =cipher.doFinal(src.getBytes("utf-8"));
            val = Base64Encoder.encode(result);
        }catch (Exception e){
        }
        // Returns null if anything in the try block threw, so callers must tell null apart from
        // the empty-string result for empty input.
        return val;
    }

    private static Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // A new instance is requested on every call, so each encrypt or decrypt call works on its
        // own returned Cipher object.
        cipher = Cipher.getInstance("AES/CFB/NoPadding");
        return cipher;
    }

    /**
     * 解密
     * @param src 要解密的字串
     */
    public static String decrypt(String src, String key) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        requireNonEmpty(src);
        requireValidKey(key);
        String val = null;
        try {
            byte[] keyBytes = key.getBytes("utf-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = getCipher();
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(IV.getBytes("UTF-8")));
            // A Base64 decoding failure here makes the method return null. CFB does not verify the
            // key, so a wrong key produces wrong text rather than an exception.
            byte[] result = cipher.doFinal(Base64Decoder.decode(src));
            val = new String(result, "utf-8");
        } catch (Exception e) {
        }
        return val;
    }

    private static void requireNonEmpty(String src) {
        if (TextUtils.isEmpty(src)) {
            throw new IllegalArgumentException("src is empty.");
        }
    }

    private static void requireValidKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key is empty.");
        }
        // Length is counted in chars, not bytes.
        if (key.length() != 16) {
            throw new IllegalArgumentException("");
        }
    }
}
