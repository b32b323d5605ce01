/*
 * Universal Image Loader displayer: each loaded bitmap is redrawn into a new ARGB_8888 bitmap of
 * the same size, clipped to a path whose corner radii come from the corners bit flags. The image
 * view is given that copy, not the source.
 */
package com.lorreno.x.ui.widget.imageView.ImageLoaderPlugin;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image-loader displayer that rounds only the chosen corners of the bitmap. corners is a sum of
 * the CORNER_ flags, e.g. 3 rounds the two top corners and 15 all four.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    /**
     * Each corner owns its own bit, so flags combine by OR or by sum without overlap: top-left 1,
     * top-right 2, bottom-left 4, bottom-right 8.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;

    private final int cornerRadius;
    private final int corners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadius, int corners) {
        this.cornerRadius = cornerRadius;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(round(bitmap));
    }

    private Bitmap round(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A set bit gives that corner cornerRadius and a clear bit gives 0, a square corner; with
        // corners 5 (1 plus 4) only the two left corners are rounded.
        float tl = (corners & CORNER_TOP_LEFT) != 0 ? cornerRadius : 0;
        float tr = (corners & CORNER_TOP_RIGHT) != 0 ? cornerRadius : 0;
        float bl = (corners & CORNER_BOTTOM_LEFT) != 0 ? cornerRadius : 0;
        float br = (corners & CORNER_BOTTOM_RIGHT) != 0 ? cornerRadius : 0;
        Path path = new Path();
        // addRoundRect takes x,y radius pairs clockwise from the top-left corner (top-left,
        // top-right, bottom-right, bottom-left), which is why bl is the last pair.
        path.addRoundRect(new RectF(0, 0, w, h), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return output;
    }
}
