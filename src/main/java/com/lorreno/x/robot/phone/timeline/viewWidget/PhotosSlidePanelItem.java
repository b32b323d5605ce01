/*
 * A single photo card for PhotosSlidePanel. It inflates its layout into itself when constructed
 * and keeps the ImageView found there, so setImageUrl can later load a picture into it through the
 * shared image loader, with a default placeholder.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;

public class PhotosSlidePanelItem extends FrameLayout{

    private Context context;
    private ImageView photoImage;

    public PhotosSlidePanelItem(Context context) {
        this(context,null);
    }

    public PhotosSlidePanelItem(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public PhotosSlidePanelItem(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setImageUrl(String imageUrl){
        Log.i("25837","PhotosSlidePanelItem setImageUrl:"+imageUrl);
        // A null URL leaves whatever picture the card already shows.
        if(null != imageUrl){
            ImageLoaderHelper.getInstance().GlideImageLoader(context,imageUrl,photoImage,R.mipmap.public_pic_default16_9,"",false);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views as children of the card, so
        // the lookup below searches them.
        LayoutInflater.from(context).inflate(R.layout.photo_slide_lanel_layout, this);
        photoImage = (ImageView)findViewById(R.id.photo_img);
    }

}
