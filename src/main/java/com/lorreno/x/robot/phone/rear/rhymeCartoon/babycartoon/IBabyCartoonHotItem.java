/*
 * Read contract for one hot album card: id, cover, title, description, play count text, episode
 * count and update status.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

public interface IBabyCartoonHotItem {

    //获取专辑id
    long getAlbumId();

    //获取封面地址
    String getAlbumThumbnailUrl();

    //获取专辑名称
    String getAlbumTitle();

    //获取专辑描述
    String geAlbumDesc();

    //获取专辑播放量
    String getAlbumPlayCount();

    //获取专辑集数
    int getAlbumEpisodeCount();

    //获取更新状态
    int getAlbumUpdateStatus();

}
