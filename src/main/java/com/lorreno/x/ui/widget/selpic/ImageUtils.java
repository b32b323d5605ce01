package com.lorreno.x.ui.widget.selpic;

import android.graphics.BitmapFactory;

/**
 * Decoding options for pictures read in two passes: getOptions reads only the bounds, and
 * resetOptions then picks a power-of-two sample size that keeps the decoded picture within the
 * pixel budget.
 */
public class ImageUtils {

    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With this set, a decode only fills outWidth and outHeight and returns no bitmap.
        opts.inJustDecodeBounds = true;
        return opts;
    }

    /**
     * For example a 4000 x 3000 picture with a budget of 1,000,000 pixels gets sample size 4
     * (1000 x 750). A budget of 0 or less leaves the picture at full size.
     */
    public static void resetOptions(BitmapFactory.Options opts, int maxNumOfPixels) {
        int sampleSize = 1;
        if (maxNumOfPixels > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
            // long so large pictures cannot overflow int, e.g. 50000 x 50000.
            long pixels = (long) opts.outWidth * opts.outHeight;
            // A sample size s divides each side by s and the pixel count by s squared; doubling
            // keeps s a power of two.
            while (pixels / ((long) sampleSize * sampleSize) > maxNumOfPixels) {
                sampleSize *= 2;
            }
        }
        opts.inSampleSize = sampleSize;
        // The next decode with these options reads the pixels.
        opts.inJustDecodeBounds = false;
    }
}
