/*
 * Album and playback values that the play screen reads, filled by BabyCartoonPlayStore from the
 * album response and its loaded video list.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonplay;

public interface BabyCartoonPlayViewData {

    /**
     * 播放数量
     */
    String getAlbumPlayNum();

    /**
     * 专辑名称
     */
    String getAlbumTitle();

    /**
     * 专辑介绍
     */
    String getAlbumIntro();

    /**
     * 更新信息
     */
    String getUpdateInfo();

    /**
     * 集数
     */
    int getSetCount();

    /**
     * 当前播放集数
     */
    int getCurrentPlayIndex();

    /**
     * 是否设置过专辑介绍，主演信息
     */
    boolean hasSetAlbumIntro();
}
