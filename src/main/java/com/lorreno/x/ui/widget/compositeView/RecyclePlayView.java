/*
 * Image slideshow that stacks one full-size, centre-cropped ImageView per ImgItem and plays a
 * single reused six-second ScaleAnimation on the current image. bindData clears the previous set
 * through reset, loads each thumbnail and starts the animation on the first image. Each time the
 * animation ends, the listener resets that image's scale, moves to the next index with
 * wrap-around, hides every other image and starts the animation again. currentImgIndex and
 * imageViewList are shared between bindData, reset and the listener.
 */
package com.lorreno.x.ui.widget.compositeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.ui.common.R;
import com.lorreno.x.ui.widget.viewdata.ImgItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecyclePlayView extends RelativeLayout {

    private Context mContext;
    /**
     * Start and end scale factors, used for both axes; the attribute constructor may replace them
     * before initAnimation reads them.
     */
    private float startScale = 1.0f;
    private float endScale = 1.1f;

    private Animation scaleAnimation;

    private ArrayList<ImageView> imageViewList = new ArrayList<>();

    /**
     * Position in imageViewList of the image that is currently animating.
     */
    private int currentImgIndex = 0;
    public RecyclePlayView(Context context) {
        super(context);
        this.mContext = context;
        initAnimation();
    }


    public RecyclePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Attributes are read before initAnimation, because the animation copies startScale and
        // endScale when it is built.
        initAttrs(attrs);
        initAnimation();
    }


    private void initAttrs(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.recyclePlay);
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attrIndex = typedArray.getIndex(i);
                if(attrIndex == R.styleable.recyclePlay_startScale) {
                    startScale = typedArray.getFloat(attrIndex, 1.0f);
                } else if (attrIndex == R.styleable.recyclePlay_endScale) {
                    endScale = typedArray.getFloat(attrIndex, 1.2f);
                } else {
                    LogUtil.d("dev_trace", "no attr of index : " + attrIndex);
                }
            }
        }
    }


    private void initAnimation() {
        // This constructor has no pivot arguments, so the image scales out from its top-left
        // corner.
        scaleAnimation = new ScaleAnimation(startScale, endScale, startScale, endScale);
        scaleAnimation.setDuration(6000);
        scaleAnimation.setAnimationListener(mAnimationListener);
    }


    public void bindData(List<ImgItem> data) {
        reset();
        if(data != null && !data.isEmpty()) {
            // Walking the data backwards adds the last item as the first child, so the first item
            // ends up as the top child. With items A, B, C, the children are C, B, A and A is
            // drawn on top.
            for (int i = data.size() - 1; i >= 0; --i)
            { //反向取值，当成栈来使用
                ImgItem imgItem = data.get(i);
                ImageView imageView = new ImageView(mContext);
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(imageView);
                // Inserting at the front keeps the list in data order, A, B, C, even though the
                // children were added in reverse.
                imageViewList.add(0, imageView);
                ImageLoaderHelper.getInstance().GlideImageLoader(mContext, imgItem.getThumbUrl(),
                        imageView, R.mipmap.public_pic_default16_9, imgItem.getDecCode(), false);
            }
            // The same animation object is reused between binds, so it is reset before being
            // started again.
            scaleAnimation.reset();
            // All images are still visible at this point, but the first one covers the rest until
            // the first animation end hides them.
            imageViewList.get(0).startAnimation(scaleAnimation);
        }
    }

    public void reset() {
        currentImgIndex = 0;
        for (ImageView imageView : imageViewList) {
            ImageLoader.getInstance().cancelDisplayTask(imageView); //如果线程在池中则删除、如果没有在池中，则根据线程关联的ImageView是否被回收来确定是否停止线程。
        }
        removeAllViews();
        imageViewList.clear();
        // The list is emptied before cancelling, so if cancelling reports an end to the listener,
        // onAnimationEnd sees an empty list and returns at once.
        scaleAnimation.cancel();
    }


    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Guards against an end event arriving after reset has cleared the images.
            if(imageViewList.size() == 0) {
                return;
            }
            imageViewList.get(currentImgIndex).setScaleX(1.0f);
            imageViewList.get(currentImgIndex).setScaleY(1.0f);

            currentImgIndex++;

            // Wraps around; with three images the order runs 0, 1, 2, 0.
            if (currentImgIndex >= imageViewList.size()) {
                currentImgIndex = 0;
            }
            for (int i = 0; i < imageViewList.size(); i++) {
                if(currentImgIndex == i) {
                    imageViewList.get(currentImgIndex).setVisibility(VISIBLE);
                } else {
                    imageViewList.get(i).setVisibility(GONE);
                }
            }
            // Starting the same animation again on the next image is what keeps the slideshow
            // cycling with no timer.
            imageViewList.get(currentImgIndex).startAnimation(scaleAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


}
