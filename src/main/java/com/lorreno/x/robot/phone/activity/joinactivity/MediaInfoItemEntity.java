/*
 * Adapts a MediaInfo to MediaInfoItem by forwarding getType and getPath to the wrapped object, so
 * each call reads its current values.
 */
package com.lorreno.x.robot.phone.activity.joinactivity;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MediaInfo;

public class MediaInfoItemEntity implements MediaInfoItem {

    private MediaInfo mediaInfo;

    public MediaInfoItemEntity(MediaInfo mediaInfo){
        this.mediaInfo = mediaInfo;
    }

    @Override
    public int getType() {
        return mediaInfo.getType();
    }

    @Override
    public String getPath() {
        return mediaInfo.getPath();
    }
}
