/*
 * Adapts a VideoTypeResponse to IBabyCartoonTypeItem, so views can read a category's id, name and
 * thumbnail without touching the response type. A null response gives id 0 and empty strings
 * instead of throwing.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;

public class BabyCartoonTypeItem implements IBabyCartoonTypeItem {

    /**
     * 视频分类信息
     */
    private VideoTypeResponse mVideoTypeResponse;

    public BabyCartoonTypeItem(VideoTypeResponse info) {
        mVideoTypeResponse = info;
    }

    @Override
    public long getId() {
        return mVideoTypeResponse == null ? 0L : mVideoTypeResponse.getTypeId();
    }

    @Override
    public String getTypeName() {
        return mVideoTypeResponse == null ? "" : mVideoTypeResponse.getTypeName();
    }

    @Override
    public String getThumbUrl() {
        return mVideoTypeResponse == null ? "" : mVideoTypeResponse.getThumbUrl();
    }

}
