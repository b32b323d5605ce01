/*
 * ImageView that hands its touch handling and image matrix to a PhotoViewAttacher made in the
 * constructor. Each of the three image setters calls update afterwards, so zoom and pan are
 * dropped for the new picture.
 */
package com.lorreno.x.ui.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose picture can be zoomed and panned; see PhotoViewAttacher. A new picture starts
 * fitted again.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher sets scale type MATRIX and registers itself as this view's touch and layout
        // listener.
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check is needed because ImageView's constructor can call setImageDrawable, e.g.
        // for a src attribute, before mAttacher is assigned.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
