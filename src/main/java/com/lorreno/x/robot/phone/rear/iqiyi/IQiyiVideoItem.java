/*
 * Wraps a VideoInfo as a list item, keeping only its video URL, which is read once at
 * construction.
 */
package com.lorreno.x.robot.phone.rear.iqiyi;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoInfo;

public class IQiyiVideoItem implements IiQiyiVideoItem{
    String playUrl;

    public IQiyiVideoItem(VideoInfo videoInfo) {
        playUrl = videoInfo.getVideoUrl();
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }
}
