/*
 * One thumbnail inside a date group: its type and thumbnail URL.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup;

public interface PictureItem {
    /**
     * 照片类型
     */
    int getType();

    /**
     * 缩略图地址
     */
    String getThumbUrl();

}
