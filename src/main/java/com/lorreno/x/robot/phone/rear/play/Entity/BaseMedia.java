package com.lorreno.x.robot.phone.rear.play.Entity;

import java.io.Serializable;

/**
 * Common view of a playable item. T is the type of the source data and U is the type of the album
 * ID.
 */
public abstract class BaseMedia<T,U> implements Serializable{
    /**
     * 视频
     */
    public static final int VIDEO = 0;

    /**
     * 音乐
     */
    public static final int MUSIC = 1;

    /**
     * 音频
     */
    public static final int AUDIO = 2;

    /**
     * 获取媒体类型
     * @return 媒体类型
     */
    public abstract int getMediaType();


    /**
     * 获取来源数据
     * @return 来源数据
     */
    public abstract T getSource();

    /**
     * 获取封面地址
     * @return 封面地址
     */
    public abstract String getCoverUrl();

    /**
     * 获取媒体文件ID
     * @return 媒体文件ID
     */
    public abstract long getMediaID();

    /**
     * 获取媒体文件名
     * @return 媒体文件名
     */
    public abstract String getMediaName();

    /**
     * 获取媒体文件所属专辑ID
     * @return 专辑ID
     */
    public abstract U getAlbumId();
}
