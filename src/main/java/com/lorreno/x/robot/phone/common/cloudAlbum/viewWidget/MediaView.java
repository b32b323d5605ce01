/*
 * A relative layout that shows one media item: a cover image loaded through ImageLoaderHelper with
 * a 4:3 placeholder, an optional description, and a type icon whose visibility the caller sets.
 * All three constructors chain to the three-argument one, so every entry point keeps the context
 * and inflates the child views before bindData can run.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.viewWidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

public class MediaView extends RelativeLayout {


    private Context mContext;
    private ImageView imgType;
    private ImageView mediaCover;
    private TextView mediaDesc;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views as children of this view, so
        // the lookups below search this view's own subtree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.media_view_layout, this);
        imgType = (ImageView) view.findViewById(R.id.imgType);
        mediaCover = (ImageView) view.findViewById(R.id.mediaCover);
        mediaDesc = (TextView) view.findViewById(R.id.mediaDesc);
    }

    public void bindData(String mediaCoverUrl, String mediaDesc) {
        ImageLoaderHelper.getInstance().GlideImageLoader(mContext, mediaCoverUrl,
                mediaCover, R.mipmap.public_pic_default4_3, "", false);

        LogUtil.d("50339", " use image view scale type fitXY ");
        // A null or empty description hides the text view with GONE, so it takes no layout space
        // instead of leaving a blank line.
        if (!TextUtils.isEmpty(mediaDesc)) {
            this.mediaDesc.setText(mediaDesc);
            this.mediaDesc.setVisibility(VISIBLE);
        } else {
            this.mediaDesc.setVisibility(GONE);
        }
    }

    /**
     * Works like the two-argument overload, except that decCode goes to the loader where that
     * overload passes an empty string.
     */
    public void bindData(String mediaCoverUrl, String decCode, String mediaDesc) {
        ImageLoaderHelper.getInstance().GlideImageLoader(mContext, mediaCoverUrl,
                mediaCover, R.mipmap.public_pic_default4_3, decCode, false);

        LogUtil.d("50339", " use image view scale type fitXY ");
        if (!TextUtils.isEmpty(mediaDesc)) {
            this.mediaDesc.setText(mediaDesc);
            this.mediaDesc.setVisibility(VISIBLE);
        } else {
            this.mediaDesc.setVisibility(GONE);
        }
    }

    public void setImgTypeVisiable(boolean visiable) {
        imgType.setVisibility(visiable ? VISIBLE : GONE);
    }
}
