package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore;

/**
 * <p/>
 * Description: 儿童故事列表条目的实体接口
 * <p/>
 */
public interface IChildStoryAlbumItem {
    String getAlbumTitle();

    //存放图片地址的url
    String getAlbumThumbnailUrl();

    //专辑简略介绍
    String geAlbumDesc();

    //专辑集数
    long getAlbumEpisodeCount();

    //专辑点播次数
    String getAlbumPlayCount();

    /**
     * Whether the album is finished, as an int flag rather than a boolean.
     */
    int getIsFinished();
}
