/*
 * An ImageView that loads a picture from a URL through Universal Image Loader with one fixed set
 * of options, and carries an in-use flag that callers set and read. A non-empty decode code routes
 * the load through a custom decoder built from that code.
 */
package com.lorreno.x.ui.widget.imageView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.DHFileImageDecode;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.ui.common.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.concurrent.atomic.AtomicBoolean;

import com.lorreno.utils.LogUtil;

public class RecycleImageView extends ImageView {

    /**
     * Atomic so different threads can set and read the flag without locking; nothing in this class
     * changes it by itself.
     */
    private AtomicBoolean inUse = new AtomicBoolean(false);

    private Context mContext;

    /**
     * One placeholder for loading, empty URL and failure; memory and disk caching are on, EXIF
     * orientation is applied, and the bitmap is scaled to the exact target size, stretching if
     * needed.
     */
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.public_pic_default16_9)
            .showImageForEmptyUri(R.mipmap.public_pic_default16_9).showImageOnFail(R.mipmap.public_pic_default16_9).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void loadImg(String imgUrl, String decCode) {
        LogUtil.d("50339", " RecycleImageView loadImg imgUrl : " + imgUrl + " decCode : " + decCode);
        // A null or empty decCode takes the plain load without the decoder.
        if (!TextUtils.isEmpty(decCode)) {
            ImageLoader.getInstance().displayImage(imgUrl, this, mDisplayImageOptions, new DHFileImageDecode(Utils.encodeKey(decCode)));
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, this, mDisplayImageOptions);
        }
    }

    public void setInUse(boolean inUse) {
        this.inUse.set(inUse);
    }

    public boolean isInUse() {
        return inUse.get();
    }
}
