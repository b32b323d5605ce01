/*
 * Thin wrappers over Android's Base64 using the DEFAULT flag, which pads the output and wraps its
 * lines.
 */
package com.lorreno.x.robot.dhcommonlib.util;

import android.util.Base64;

public class Base64Help
{
    public static String encode(byte[] buffer)
    {
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    public static byte[] decode(String data)
    {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
