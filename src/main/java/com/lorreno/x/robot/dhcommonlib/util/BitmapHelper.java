package com.lorreno.x.robot.dhcommonlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 读取与 Base64 编码
 */
public class BitmapHelper {

    /**
     * Decodes a local picture file; null when the path is empty or not a picture.
     */
    public static Bitmap getLocalBitmap(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Base64 (no line breaks) of the bitmap as a JPEG at the given quality; null for null.
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality goes straight to compress, which takes 0 to 100. JPEG has no alpha, so
        // transparent areas do not survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // NO_WRAP gives a single line with no line breaks and no trailing newline.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
