/*
 * Plain holder for an album folder's fields, implementing AlbumFolderItem with getters only, so
 * the fields are set only by a constructor. The no-arg constructor leaves name and cover null and
 * selection false, but starts both lists empty.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import com.lorreno.x.ui.widget.viewdata.DateMediaItem;
import com.lorreno.x.ui.widget.viewdata.MediaItem;

import java.util.ArrayList;

public class AlbumFolderItemEntity implements AlbumFolderItem
{
    private String name;
    private String coverUrl;
    private boolean isSelected;
    private ArrayList<MediaItem> mediaItemList = new ArrayList<>();
    private ArrayList<DateMediaItem<MediaItem>> dateMediaItemList = new ArrayList<>();

    public AlbumFolderItemEntity()
    {

    }

    /**
     * Keeps the passed lists themselves, not copies, so the caller and this entity share them; a
     * null list stays null and replaces the empty default.
     */
    public AlbumFolderItemEntity(String name, String coverUrl, boolean isSelected,
                                 ArrayList<MediaItem> mediaItemList,
                                 ArrayList<DateMediaItem<MediaItem>> dateMediaItemList)
    {
        this.name = name;
        this.coverUrl = coverUrl;
        this.isSelected = isSelected;
        this.mediaItemList = mediaItemList;
        this.dateMediaItemList = dateMediaItemList;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getCoverUrl()
    {
        return coverUrl;
    }

    @Override
    public boolean isSelected()
    {
        return isSelected;
    }

    /**
     * Returns the stored list itself, so changes made through it change this folder's contents.
     */
    @Override
    public ArrayList<MediaItem> getMediaItemList()
    {
        return mediaItemList;
    }

    @Override
    public ArrayList<DateMediaItem<MediaItem>> getDateMediaItemList()
    {
        return dateMediaItemList;
    }

    /**
     * Includes both media lists in full, so the output grows with the number of media items in the
     * folder.
     */
    @Override
    public String toString()
    {
        return "AlbumFolderItemEntity{" +
                "name='" + name + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", isSelected=" + isSelected +
                ", mediaItemList=" + mediaItemList +
                ", dateMediaItemList=" + dateMediaItemList +
                '}';
    }
}
