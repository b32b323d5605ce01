package com.lorreno.x.robot.dhcommonlib.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，按 UTF-8 编码计算，输出十六进制字符串
 */
public class MD5Helper {

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 of the text as 32 upper-case hex digits; null for null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first. The mask drops the sign bits that >> copies from negative
                // bytes, e.g. byte 0xA5 gives 'A' then '5'.
                out[i * 2] = HEX_UPPER[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX_UPPER[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are present on every Java platform, so these are not expected and are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the text as 32 lower-case hex digits, the form passwords are sent in; null for null.
     */
    public static String encodeToLowerCase(String text) {
        String md5 = encode(text);
        // Lower-casing the hex digits gives the same result as hashing in lower case, because only
        // the letters A to F change.
        return md5 == null ? null : md5.toLowerCase();
    }
}
