/*
 * Plays a looping slideshow of images with a slow zoom, alternating between two stacked image
 * views. bindData loads the first image into img1 and starts a six-second scale animation. When
 * the animation starts, the listener preloads the next image into the hidden view. When it ends,
 * the listener swaps the two views, advances currentImgIndex with wraparound and restarts the
 * animation on the newly shown view. The inUse flags on the two views decide which is current, and
 * isReset stops the chain once reset is called.
 */
package com.lorreno.x.ui.widget.compositeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.ui.common.R;
import com.lorreno.x.ui.widget.imageView.RecycleImageView;
import com.lorreno.x.ui.widget.viewdata.ImgItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 图片自动播放循环试图
 */
public class SuperRecyclePlayView extends RelativeLayout{
    private Context mContext;
    private Animation scaleAnimation;

    private FrameLayout rootView;
    private RecycleImageView img1;
    private RecycleImageView img2;

    /**
     * Scale factors for the zoom; XML attributes may override them, and they are read only once,
     * when the animation is built.
     */
    private float startScale = 1.0f;
    private float endScale = 1.1f;
    private List<ImgItem> imgItemList = new ArrayList<>();// 循环播放的图片列表
    /**
     * Index into imgItemList of the image shown by the current view; it wraps to 0 after the last
     * item.
     */
    private int currentImgIndex = 0;// 当前的图片index边缘循环
    /**
     * True while no slideshow is running; onAnimationEnd only chains to the next image when it is
     * false.
     */
    private AtomicBoolean isReset = new AtomicBoolean(true);

    public SuperRecyclePlayView(Context context) {
        super(context);
        mContext = context;
        initView();
        initAnimation();
    }

    public SuperRecyclePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initAttrs(attrs);
        // initAttrs runs before initAnimation so that XML scales reach the ScaleAnimation; the
        // one-argument constructor keeps 1.0 to 1.1.
        initAnimation();
    }

    private void initView( ) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.super_recycle_play_view_layout, this);
        this.rootView = (FrameLayout)rootView.findViewById(R.id.rootView);
        img1 = (RecycleImageView)rootView.findViewById(R.id.img1);
        img2 = (RecycleImageView)rootView.findViewById(R.id.img2);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.recyclePlay);
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArray.getIndex(i);
                if (index == R.styleable.recyclePlay_startScale) {
                    startScale = typedArray.getFloat(index, 1.0f);
                } else if (index == R.styleable.recyclePlay_endScale) {
                    endScale = typedArray.getFloat(index, 1.2f);
                }else {
                    LogUtil.d("50339","no attr of index : " + index);
                }
            }
        }
    }

    private void initAnimation( ) {
        // The four-float constructor scales about the top-left corner, zooming the view from
        // startScale to endScale on both axes over 6000 ms.
        scaleAnimation = new ScaleAnimation( startScale,
                endScale,
                startScale,
                endScale
                );
        scaleAnimation.setDuration(6000);
        scaleAnimation.setAnimationListener(animationListener);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            LogUtil.d("50339"," onAnimationStart imgItemList.size() \uff1a " + imgItemList.size());
            // start to load next bitmap
            if (imgItemList.size() > 2) {
                int nextImageIndex = currentImgIndex + 1;
                if (currentImgIndex == imgItemList.size() - 1) {
                    nextImageIndex = 0;
                }
                RecycleImageView nextView = getNextImageView();
                nextView.loadImg(imgItemList.get(nextImageIndex).getThumbUrl(),imgItemList.get(nextImageIndex).getDecCode());
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            LogUtil.d("50339"," onAnimationEnd isReset ? " + isReset.get() + "img1 inUse ? " + img1.isInUse() + " img2 inUse : " + img2.isInUse());
            // After reset the flag is true, so an end callback does not start another round.
            if (!isReset.get()) {
                if (imgItemList.size() == 1) {
                    img1.startAnimation(scaleAnimation); // repeat current animation
                } else {
                    RecycleImageView current = getCurrentImageView();
                    RecycleImageView next = getNextImageView();
                    current.setVisibility(View.GONE);
                    current.setInUse(false);
                    // Restores the hidden view to normal scale before it is reused.
                    current.setScaleX(1.0f);
                    current.setScaleY(1.0f);

                    next.setVisibility(View.VISIBLE);
                    next.setInUse(true);

                    currentImgIndex ++;
                    if (currentImgIndex >= imgItemList.size() ) {
                        currentImgIndex = 0;
                    }
                    next.startAnimation(scaleAnimation);
                }
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Appends to the stored list instead of replacing it, so call reset first when rebinding. With
     * one image, img1 is never marked in use, and the end callback just replays the animation on
     * img1. With two or more images, img1 becomes current.
     */
    public void bindData(List<ImgItem> imgItemList) {
        if(imgItemList != null && !imgItemList.isEmpty()){
            this.imgItemList.addAll(imgItemList);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.loadImg(this.imgItemList.get(currentImgIndex).getThumbUrl(),this.imgItemList.get(currentImgIndex).getDecCode());
            LogUtil.d("50339"," bindData imgItemList size : " + imgItemList.size());
            if (this.imgItemList.size() == 1) {
                isReset.set(false);
                img1.startAnimation(scaleAnimation);
            } else {
                if (this.imgItemList.size() == 2) {
                    img2.loadImg(this.imgItemList.get(1).getThumbUrl(), this.imgItemList.get(1).getDecCode());
                }
                isReset.set(false);
                img1.setInUse(true);
                img1.startAnimation(scaleAnimation);
            }
        }
    }

    /**
     * Restarts the zoom on the view currently shown without changing the index; does nothing when
     * no images are bound.
     */
    public void reStartAnimation( ) {
        if (imgItemList != null && imgItemList.size()> 0) {
            if (imgItemList.size() == 1) {
                img1.startAnimation(scaleAnimation);
            } else if (imgItemList.size() > 1) {
                getCurrentImageView().startAnimation(scaleAnimation);
            }
        }

    }

    public void reset( ) {
        currentImgIndex = 0;
        imgItemList.clear();
        // The flag is set before cancel so that any end callback that follows the cancel stops
        // instead of swapping images.
        isReset.set(true);
        scaleAnimation.cancel();
        scaleAnimation.reset();
        img1.setInUse(false);
        img2.setInUse(false);
    }

    /**
     * Whichever view is marked in use is current; if neither is, as after reset, img2 counts as
     * current and img1 as next.
     */
    private RecycleImageView getCurrentImageView( ) {
        return img1.isInUse() ? img1 : img2;
    }

    private RecycleImageView getNextImageView( ) {
        return img1.isInUse() ? img2 : img1;
    }
}
