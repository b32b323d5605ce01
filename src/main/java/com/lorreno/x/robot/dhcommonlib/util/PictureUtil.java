package com.lorreno.x.robot.dhcommonlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与 Base64 编码，用于上传封面和缩略图
 */
public class PictureUtil {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * Decodes a picture file at a reduced size that still covers 480x800; null when the file is
     * not a picture.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without pixels, so the sample size can be chosen
        // before any memory is spent on the picture.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Pictures within 480x800 on both sides decode at full size.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Takes the smaller of the two rounded ratios, so the tighter side still covers its
            // bound. For 1920x2560 the ratios are 4 and 3.2 rounded to 3, giving 3. BitmapFactory
            // may round a value that is not a power of two down.
            inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        return inSampleSize;
    }

    /**
     * The picture file reduced by getSmallBitmap, as Base64 of a JPEG at quality 40; "" when it
     * cannot be read.
     */
    public static String bitmapToString(String filePath) {
        return bitmapToString(getSmallBitmap(filePath));
    }

    /**
     * Base64 (no line breaks) of the bitmap as a JPEG at quality 40; "" for null.
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The fixed quality of 40 keeps uploads small; it cannot be chosen by the caller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
