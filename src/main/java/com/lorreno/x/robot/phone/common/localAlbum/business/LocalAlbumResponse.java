package com.lorreno.x.robot.phone.common.localAlbum.business;

import java.io.Serializable;

/**
 * One picture or video of the phone's media store, with its selection state in the import screen.
 */
public class LocalAlbumResponse implements Serializable {

    /**
     * Nothing here ties the two flags together, so an item already imported can also be picked in
     * the current selection.
     */
    private long id;
    /** Media type: ImportLocalConfiguration's picture or video type. */
    private int type;
    private String path;
    /** When the file was taken, in milliseconds. */
    private long createTime;
    /** Length of a video in milliseconds; 0 for pictures. */
    private int duration;
    private int width;
    private int height;
    /** Already imported earlier. */
    private boolean beenSelected;
    /** Picked in the current selection. */
    private boolean beingSelected;

    public LocalAlbumResponse(long id, int type, String path, long createTime, int duration, int width, int height,
                              boolean beenSelected, boolean beingSelected) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.createTime = createTime;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.beenSelected = beenSelected;
        this.beingSelected = beingSelected;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isBeenSelected() {
        return beenSelected;
    }

    public boolean isBeingSelected() {
        return beingSelected;
    }

    /**
     * This is the only setter; every other field is fixed at construction, so a pick in the list
     * changes this object in place.
     */
    public void setBeingSelected(boolean beingSelected) {
        this.beingSelected = beingSelected;
    }

    @Override
    public String toString() {
        // Width and height are left out, so two items of different size can print alike.
        return "LocalAlbumResponse{id=" + id + ", type=" + type + ", path='" + path + "', createTime=" + createTime
                + ", duration=" + duration + ", beenSelected=" + beenSelected + ", beingSelected=" + beingSelected + '}';
    }
}
