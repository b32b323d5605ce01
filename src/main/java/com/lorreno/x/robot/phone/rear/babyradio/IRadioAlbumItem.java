package com.lorreno.x.robot.phone.rear.babyradio;

/**
 * 电台专栏列表Item数据
 */

public interface IRadioAlbumItem {

    /**
     * 获取电台专栏图片链接
     */
    String getAlbumThumbnailUrl();

    /**
     * 获取电台专栏名称
     */
    String getAlbumTitle();

    /**
     * 获取电台专栏描述
     */
    String geAlbumDesc();

    /**
     * 获取电台专栏播放数量
     */
    String getAlbumPlayCount();

    /**
     * 获取电台专栏包含节目数量
     */
    long getAlbumEpisodeCount();

    /**
     * 获取更新状态
     */
    int getIsFinished();
}
