/*
 * Home-screen banner that inflates a layout holding an XBanner and acts as that banner's adapter.
 * The banner height is set to half the screen width. Each model is shown either from a URL string
 * through Universal Image Loader or from an integer drawable resource. setData and the click
 * listener are passed straight to the XBanner.
 */
package com.lorreno.x.robot.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.XBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HomeBannerView extends LinearLayout implements XBanner.XBannerAdapter {

    private XBanner mXBanner;

    public HomeBannerView(Context context) {
        super(context);
        initView(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setData(List<? extends Object> models, List<String> tips){
        mXBanner.setData(models, tips);
    }

    public void setBannerOnItemClickListener(XBanner.OnItemClickListener onItemClickListener){
        mXBanner.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void loadBanner(XBanner banner, View view, int position, List<? extends Object> models) {
        // Only String and Integer models are drawn; items of any other type keep whatever image
        // the view already had.
        if(models.get(position) instanceof String){
            // The item view is cast to ImageView, so the banner's item views must be ImageViews.
            ImageLoader.getInstance().displayImage((String) models.get(position), (ImageView) view,getOptions());
        }else if(models.get(position) instanceof Integer){
            ((ImageView)view).setImageResource((Integer)models.get(position));
        }
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.home_banner_layout,this);
        mXBanner = (XBanner) findViewById(R.id.homepage_banner);
        LayoutParams layoutParams = (LayoutParams) mXBanner.getLayoutParams();
        // This gives a 2:1 width-to-height ratio; for example, a 1080-pixel-wide screen gives a
        // banner 540 pixels tall.
        layoutParams.height = Utils.getScreenWidth(context) / 2 ;
        mXBanner.setLayoutParams(layoutParams);
        // Must come after the banner is found, since loadBanner is called back for each item.
        mXBanner.setmAdapter(this);
    }

    private DisplayImageOptions getOptions() {

        // A new options object is built on every call; the same placeholder shows while loading,
        // for an empty URI and on failure.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.public_pic_default1_2)
                .showImageForEmptyUri(R.mipmap.public_pic_default1_2)
                .showImageOnFail(R.mipmap.public_pic_default1_2)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        return mDisplayImageOptions;
    }

}
