/*
 * Read access to the store's date-grouped photo list for views.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup;

import java.util.ArrayList;

public interface PictureGroupViewData {
    /**
     * 获取照片组列表
     */
    ArrayList<PictureGroupItem> getPictureGroupItemList();
}
