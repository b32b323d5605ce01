package com.lorreno.x.robot.phone.activity.util;

import java.io.Serializable;
import java.util.List;

/**
 * Where a tapped thumbnail sat on screen, passed in an intent so the next page can grow its header
 * image from that place and size (the tapped view's left/top, width and height, in pixels) before
 * showing the first of the image URLs.
 */
public class AnimationInfo implements Serializable {

    private boolean doAnimation;
    private int locationX;
    private int locationY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Kept as given, not copied. The list must be of a serializable class, such as ArrayList, to
     * travel inside an intent.
     */
    private List<String> imgUrlList;

    /**
     * Coordinates and sizes are in pixels of the tapped view. The receiving page reads the top,
     * width and height.
     */
    public AnimationInfo(boolean doAnimation, int locationX, int locationY, int viewWidth, int viewHeight,
                         List<String> imgUrlList) {
        this.doAnimation = doAnimation;
        this.locationX = locationX;
        this.locationY = locationY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.imgUrlList = imgUrlList;
    }

    public boolean isDoAnimation() {
        return doAnimation;
    }

    public int getLocationY() {
        return locationY;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    @Override
    public String toString() {
        return "AnimationInfo{doAnimation=" + doAnimation + ", x=" + locationX + ", y=" + locationY
                + ", width=" + viewWidth + ", height=" + viewHeight + ", imgUrlList=" + imgUrlList + "}";
    }
}
