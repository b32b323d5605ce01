/*
 * Draws the source bitmap through a clamped bitmap shader into a new ARGB_8888 bitmap of the
 * source's size, painting only a rounded rectangle, so pixels outside it stay transparent. The
 * constructor stores radius, margin and corner type, and getId joins all three into one string.
 */
package com.lorreno.x.ui.widget.imageView.GlidePlugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of the bitmap with radius pixels, inset by margin
 * pixels on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Takes a bitmap of the source's size from the pool and creates one only if the pool has
        // none; outWidth and outHeight play no part, so the result keeps the source's size.
        Bitmap output = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With margin 4 on a 100x80 source, the rounded rect spans x 4..96 and y 4..76, leaving a
        // 4-pixel transparent border.
        canvas.drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
        return output;
    }

    @Override
    public String getId() {
        // Glide keys its cache of transformed results by this id, so instances with equal settings
        // share cached bitmaps.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
