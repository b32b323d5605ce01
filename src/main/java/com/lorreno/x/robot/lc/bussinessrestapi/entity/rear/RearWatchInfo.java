/*
 * Pairs a list of cartoons with a list of video categories. The constructor sets both lists and
 * the setters can replace either one later.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import java.util.ArrayList;

public class RearWatchInfo {
    private ArrayList<CartoonInfo> cartoonList;
    private ArrayList<VideoTypeInfo> videoTypeList;

    /**
     * Keeps the given list references without copying, so later changes made by the caller show
     * through the getters.
     */
    public RearWatchInfo(ArrayList<CartoonInfo> cartoonList, ArrayList<VideoTypeInfo> videoTypeList){
        this.cartoonList = cartoonList;
        this.videoTypeList = videoTypeList;
    }

    public ArrayList<CartoonInfo> getCartoonList() {
        return cartoonList;
    }

    public ArrayList<VideoTypeInfo> getVideoTypeList() {
        return videoTypeList;
    }

    public void setCartoonList(ArrayList<CartoonInfo> cartoonList) {
        this.cartoonList = cartoonList;
    }

    public void setVideoTypeList(ArrayList<VideoTypeInfo> videoTypeList) {
        this.videoTypeList = videoTypeList;
    }
}
