/*
 * Draws an ImageView's picture clipped to a circle, an oval or a rounded rectangle. The shape and
 * radii come either from layout attributes, which init turns into an ImageViewConfig, or from a
 * config handed to the code-only constructor. initPaint then copies that config's type and radii
 * into fields and builds the shared paint and path; both constructor paths run it before any draw.
 * Each onDraw takes the bitmap behind the drawable, has the matching helper paint a clipped copy
 * with SRC_IN compositing, and draws that copy where ImageView would place the drawable.
 */
package com.lorreno.x.ui.widget.imageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorreno.x.ui.common.R;

import com.lorreno.utils.LogUtil;

/**
 * ImageView 可裁剪为圆形、椭圆或圆角矩形
 */

public class SuperImageView extends ImageView {

    /**
     * init compares the imageType attribute with these codes; any other value, including the
     * default 3, takes the rectangle branch.
     */
    private final int IMAGE_TYPE_CIRCLE = 1;

    private final int IMAGE_TYPE_OVAL = 2;

    private final int IMAGE_TYPE_RECT = 3;

    private Paint mPaint;

    private Path mPath;

    private ImageType mImageType;

    /**
     * Corner radii packed for Path.addRoundRect; set only in initPaint's rectangle branch, so it
     * stays null for circle and oval views.
     */
    private float[] mFloats;

    /**
     * Circle radius; zero or less makes getCircleBitmap use half the shorter side. In init it is
     * also the default for every other radius attribute.
     */
    private float mRadius;

    /**
     * Oval radii; zero or less falls back to half the bitmap width or height.
     */
    private float mRadiusX;

    private float mRadiusY;

    /**
     * Per-corner radii from attributes; they only feed the rectangle config, and drawing reads
     * mFloats instead.
     */
    private float mTopLeftRadiusX;

    private float mTopLeftRadiusY;

    private float mTopRightRadiusX;

    private float mTopRightRadiusY;

    private float mBottomLeftRadiusX;

    private float mBottomLeftRadiusY;

    private float mBottomRightRadiusX;

    private float mBottomRightRadiusY;

    /**
     * After initPaint its type and radii are copied into mImageType and the radius fields; drawing
     * reads only those copies.
     */
    private ImageViewConfig imageViewConfig;

    public SuperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SuperImageView(Context context, ImageViewConfig config) {
        super(context);
        this.imageViewConfig = config;
        initPaint();
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperImageView);
            int imageType = typedArray.getInt(R.styleable.SuperImageView_imageType, 3);
            // getDimensionPixelOffset truncates to whole pixels, and every axis or corner radius
            // left unset falls back to radius; e.g. radius 8dp at density 2 gives 16 for all of
            // them.
            mRadius = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_radius, 0);

            mRadiusX = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_radiusX, (int) mRadius);
            mRadiusY = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_radiusY, (int) mRadius);

            mTopLeftRadiusX = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_topLeft_radiusX, (int) mRadius);
            mTopLeftRadiusY = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_topLeft_radiusY, (int) mRadius);

            mTopRightRadiusX = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_topRight_radiusX, (int) mRadius);
            mTopRightRadiusY = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_topRight_radiusY, (int) mRadius);

            mBottomLeftRadiusX = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_bottomLeft_radiusX, (int) mRadius);
            mBottomLeftRadiusY = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_bottomLeft_radiusY, (int) mRadius);

            mBottomRightRadiusX = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_bottomRight_radiusX, (int) mRadius);
            mBottomRightRadiusY = typedArray.getDimensionPixelOffset(R.styleable.SuperImageView_bottomRight_radiusY, (int) mRadius);

            // Radius attributes that the chosen shape does not use are read but ignored.
            switch (imageType) {
                case IMAGE_TYPE_CIRCLE:
                    imageViewConfig = new RoundImageViewConfig(mRadius);
                    break;
                case IMAGE_TYPE_OVAL:
                    imageViewConfig = new OvalImageViewConfig(mRadiusX, mRadiusY);
                    break;
                default:
                    imageViewConfig = new RectImageViewConfig(mTopLeftRadiusX, mTopLeftRadiusY, mTopRightRadiusX, mTopRightRadiusY, mBottomLeftRadiusX, mBottomLeftRadiusY, mBottomRightRadiusX, mBottomRightRadiusY);
                    break;
            }
            LogUtil.d("50339", " use self custom attribute type : " + imageType + " imageViewConfig : " + imageViewConfig);
            // The TypedArray comes from a shared pool and must be recycled once read.
            typedArray.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        // A null config only arrives through the code-only constructor; the corner fields are then
        // all zero, so the fallback rectangle has square corners.
        if (imageViewConfig == null) {
            //设置默认为Rect
            imageViewConfig = new RectImageViewConfig(mTopLeftRadiusX, mTopLeftRadiusY, mTopRightRadiusX, mTopRightRadiusY, mBottomLeftRadiusX, mBottomLeftRadiusY, mBottomRightRadiusX, mBottomRightRadiusY);
        }
        // Dither and anti-alias smooth the clipped edge; all three helpers share this paint and
        // clear its Xfermode after each use.
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);

        mPath = new Path();
        mPath.reset();

        // Each cast assumes the config's class matches its type; a config reporting
        // IMAGE_TYPE_CIRCLE that is not a RoundImageViewConfig throws ClassCastException here.
        mImageType = imageViewConfig.getImageType();
        switch (mImageType) {
            case IMAGE_TYPE_CIRCLE:
                RoundImageViewConfig roundImageViewConfig = (RoundImageViewConfig) imageViewConfig;
                mRadius = roundImageViewConfig.getRadius();
                break;
            case IMAGE_TYPE_OVAL:
                OvalImageViewConfig ovalImageViewConfig = (OvalImageViewConfig) imageViewConfig;
                mRadiusX = ovalImageViewConfig.getRadiusX();
                mRadiusY = ovalImageViewConfig.getRadiusY();
                break;
            default:
                RectImageViewConfig rectImageViewConfig = (RectImageViewConfig) imageViewConfig;
                // Eight values as X,Y pairs in the order top-left, top-right, bottom-right,
                // bottom-left.
                mFloats = new float[]{
                        rectImageViewConfig.getTopLeftRadiusX(), rectImageViewConfig.getTopLeftRadiusY(),
                        rectImageViewConfig.getTopRightRadiusX(), rectImageViewConfig.getTopRightRadiusY(),
                        rectImageViewConfig.getBottomRightRadiusX(), rectImageViewConfig.getBottomRightRadiusY(),
                        rectImageViewConfig.getBottomLeftRadiusX(), rectImageViewConfig.getBottomLeftRadiusY(),
                };
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For a circle the view takes the full size of both specs, replacing ImageView's own
        // measurement; e.g. AT_MOST 300 by AT_MOST 500 gives 300 by 500 whatever the image size.
        if (mImageType == ImageType.IMAGE_TYPE_CIRCLE) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable, or with zero width or height, nothing would be visible, so no
        // bitmaps are built.
        if (getDrawable() == null) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        Bitmap srcBitmap = getBitmapFromDrawable(getDrawable());
        LogUtil.d("50339", " onDraw srcBitmap : " + srcBitmap);
        // Null here means a non-bitmap drawable whose size could not make a bitmap; the view then
        // draws nothing, not even through ImageView.
        if (srcBitmap == null) {
            return;
        }

        int srcW = srcBitmap.getWidth(); // 原始宽度
        int srcH = srcBitmap.getHeight(); // 原始高度

        Bitmap targetBitmap = null;
        // The clipped bitmap goes where ImageView puts the drawable: its pixels are scaled onto
        // the drawable's bounds, then placed by the padding and the image matrix.
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        Rect bounds = getDrawable().getBounds();
        // Scaling maps source pixels onto the drawable bounds; e.g. a 200x100 bitmap in 400x200
        // bounds scales by 2 on each axis, so the helpers' bitmaps, sized in source pixels, land
        // on those bounds.
        canvas.scale(bounds.width() / (float) srcW, bounds.height() / (float) srcH);
        if (mImageType == ImageType.IMAGE_TYPE_CIRCLE) {
            //创建 指定Bitmap 绘画bitmap
            targetBitmap = getCircleBitmap(srcBitmap);
            int w = targetBitmap.getWidth();
            int h = targetBitmap.getHeight();

            Rect srcRect = new Rect(0, 0, srcW, srcH);
            Rect dstRect = null;
            // The square circle bitmap is set at the centre of the longer side; e.g. a 200x100
            // source gives a 100x100 square and a dstRect from 50,0 to 150,100.
            if (srcW > srcH) {
                dstRect = new Rect(srcW / 2 - w / 2, 0, srcW / 2 + w / 2, srcH);
            } else if (srcW < srcH) {
                dstRect = new Rect(0, srcH / 2 - h / 2, srcW, srcH / 2 + h / 2);
            } else if (srcW == srcH) {
                dstRect = new Rect(0, 0, srcW, srcH);
            }
            canvas.drawBitmap(targetBitmap, srcRect, dstRect, null);
        } else if (mImageType == ImageType.IMAGE_TYPE_OVAL) {
            //创建 指定Bitmap 绘画bitmap
            targetBitmap = getOvalBitmap(srcBitmap);

            int w = targetBitmap.getWidth();
            int h = targetBitmap.getHeight();

            // The oval and rectangle bitmaps keep the source size, so the destination 0,0,w,h
            // covers the same area the source bitmap would.
            Rect srcRect = new Rect(0, 0, srcW, srcH);
            //重新定位target bitmap的位置
            RectF dstrect = new RectF(0, 0, w, h);
            canvas.drawBitmap(targetBitmap, srcRect, dstrect, null);
        } else if (mImageType == ImageType.IMAGE_TYPE_RECT) {
            //创建 指定Bitmap 绘画bitmap
            targetBitmap = getRectBitmap(srcBitmap);

            int w = targetBitmap.getWidth();
            int h = targetBitmap.getHeight();

            Rect srcRect = new Rect(0, 0, srcW, srcH);
            //重新定位target bitmap的位置
            RectF dstrect = new RectF(0, 0, w, h);
            canvas.drawBitmap(targetBitmap, srcRect, dstrect, null);
        }
        // Undoing the translate, matrix and scale first matters, since ImageView applies padding
        // and its image matrix itself and would apply them twice.
        canvas.restoreToCount(saveCount);
        // Only a BitmapDrawable's pixels reach the clipped bitmap; for any other drawable it is
        // blank, so ImageView draws that drawable itself.
        if (targetBitmap == null || !(getDrawable() instanceof BitmapDrawable)) {
            super.onDraw(canvas);
        }
    }

    /**
     * For a BitmapDrawable returns the bitmap it holds; otherwise a new, blank bitmap, 2x2 for a
     * ColorDrawable or the drawable's intrinsic size for anything else.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        LogUtil.d("50339", " drawable : " + drawable);
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            //返回BitmapDrawable中管理的Bitmap, 直接返回一个Bitmap
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Bitmap.createBitmap throws for a width or height of zero or less, such as the -1 a
        // drawable reports when it has no intrinsic size; the catch turns that into null.
        try {
            if (drawable instanceof ColorDrawable) {
                //在不是BitmapDrawable情况下，如果是ColorDrawable, 创建一个2x2的Bitmap
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                //在不是BitmapDrawable情况下，创建一个跟Drawable固有大小一样的Bitmap
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获得圆形图片的方法
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        LogUtil.d("50339", " getCircleBitmap  w : " + w + " h : " + h);
        // Without a set radius it is half the shorter side, on ints: a 200x101 source gives a
        // 101-pixel square and radius 50. The circle is centred at (radius, radius), so a set
        // radius other than half the square moves it off centre.
        int squareWh = Math.min(w, h);
        float radius;
        Bitmap output = Bitmap.createBitmap(squareWh, squareWh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        if (mRadius > 0) {
            radius = mRadius;
        } else {
            radius = squareWh / 2;
        }
        // 画圆
        canvas.drawCircle(radius, radius, radius, mPaint);
        // SRC_IN keeps the bitmap drawn next only where the circle already has pixels; clearing
        // the mode afterwards lets the next shape fill on this shared paint normally.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 把原Bitmap画到圆上
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);

        LogUtil.d("50339", " getOvalBitmap  w : " + w + " h : " + h + " radius : " + radius);
        return output;
    }

    /**
     * 获得椭圆图片的方法
     */
    private Bitmap getOvalBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float radiusX;
        float radiusY;
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        //重新定位target bitmap的位置
        RectF dstRect = new RectF(0, 0, w, h);
        Rect srcRect = new Rect(0, 0, w, h);
        // Default radii of half the width and height make the rounded rectangle a full ellipse;
        // e.g. 200x100 gives radii 100 and 50.
        if (mRadiusX > 0) {
            radiusX = mRadiusX;
        } else {
            radiusX = w / 2;
        }

        if (mRadiusY > 0) {
            radiusY = mRadiusY;
        } else {
            radiusY = h / 2;
        }
        // 画圆角
        canvas.drawRoundRect(dstRect, radiusX, radiusY, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 把原Bitmap画到圆角上
        canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);
        mPaint.setXfermode(null);
        LogUtil.d("50339", " getOvalBitmap  w : " + w + " h : " + h + " radiusX : " + radiusX + " radiusY : " + radiusY);
        return output;
    }

    /**
     * 获得圆角图片的方法
     */
    private Bitmap getRectBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        //重新定位target bitmap的位置
        Rect srcRect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(0, 0, w, h);
        // The shared path is reset each time, so shapes do not pile up across draws.
        mPath.reset();
        // Direction sets only the winding; for this single filled contour it does not change the
        // result.
        mPath.addRoundRect(rectF, mFloats, Path.Direction.CCW);
        canvas.drawPath(mPath, mPaint);
        LogUtil.d("50339", " getRectBitmap  w : " + w + " h : " + h + " mFloats 0 : " + mFloats[0] + " mFloats 1 : " + mFloats[1] + " mFloats 2 : "
                + mFloats[2] + " mFloats 3 : " + mFloats[3] + " mFloats 4 : " + mFloats[4] + " mFloats5 : " + mFloats[5] + " mFloats 6 : " + mFloats[6] + " mFloats 7 : " + mFloats[7]);
        // As in the other helpers, SRC_IN lets the source show only inside the filled path.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 把原Bitmap画到圆角上
        canvas.drawBitmap(bitmap, srcRect, rectF, mPaint);
        mPaint.setXfermode(null);
        return output;
    }
}
