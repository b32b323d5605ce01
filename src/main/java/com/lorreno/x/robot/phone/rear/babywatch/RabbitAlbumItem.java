/*
 * Wraps one VideoTypeInfo as a rabbit album entry; when the wrapped data is null, each getter
 * returns an empty string instead of failing.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoTypeInfo;

public class RabbitAlbumItem implements IRabbitAlbumItem{


    private VideoTypeInfo mRabbitAlbumData;

    RabbitAlbumItem(VideoTypeInfo data) {
        this.mRabbitAlbumData = data;
    }

    public String getRabbitThumbnail() {
        return mRabbitAlbumData == null ? "" : mRabbitAlbumData.getTypeCoverUrl();
    }

    /**
     * 视频类型
     */
    public String getType() {
        return mRabbitAlbumData == null ? "" : mRabbitAlbumData.getNameImg();
    }
}
