/*
 * Read-only view of the album picker state for the screen: the empty-state tip and flag, the
 * folder list for the switcher, the current folder's name, its media flat and grouped by date, the
 * running selection with its count and maximum, and the video duration bounds.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import com.lorreno.x.robot.phone.common.localAlbum.business.LocalAlbumResponse;
import com.lorreno.x.ui.widget.viewdata.DateMediaItem;
import com.lorreno.x.ui.widget.viewdata.MediaItem;

import java.util.ArrayList;

public interface ImportLocalAlbumViewData {
    /**
     * 获取提示资源文件
     */
    int getNullDataTipRes();
    /**
     * 是否显示空提示布局
     */
    boolean showNullDataLayout();

    /**
     * 获取相册文件夹实体类列表
     */
    ArrayList<AlbumFolderItem> getAlbumFolderList();

    /**
     * 获取所有选择的相册和视频
     */
    ArrayList<LocalAlbumResponse> getSelectedAlbumList();

    /**
     * 获取当前相册文件夹所有相册列表
     */
    ArrayList<LocalAlbumResponse> getAllAlbumListOfCurrentFolder();

    /**
     * 获取相机相册所选文件夹名称
     */
    String getAlbumName();

    /**
     * 获取选择相册和视频的数量
     */
    int getSelectNum();

    /**
     * 获取最大相册选择数量
     */
    int getMaxSelectNum();

    /**
     * 获取最大视频时长
     */
    int getMaxVideoDuration();

    /**
     * 获取最小视频时长
     */
    int getMinVideoDuration();

    /**
     * 获取当前相册数据源
     */
    ArrayList<DateMediaItem<MediaItem>> getDateMediaItemList();
}
