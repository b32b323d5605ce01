/*
 * A plain value object for one Wonderful Day row: the display date, the cover image URL, whether
 * the item is selected, and three display flags. All fields are set once through the constructor
 * and only read afterwards, since there are no setters.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.wonderfulDay;

public class WonderfulDayItemEntity implements WonderfulDayItem {
    private String date;
    private String videoCoverUrl;
    private boolean isSelected;
    private boolean showVideoFlag;
    private boolean showSelectedFlag;
    /**
     * The explicit false adds nothing beyond Java's default, so the no-argument constructor leaves
     * every flag false and both strings null.
     */
    private boolean showNewFlag = false;

    public WonderfulDayItemEntity() {
    }

    public WonderfulDayItemEntity(String date, String videoCoverUrl, boolean isSelected, boolean showVideoFlag, boolean showSelectedFlag, boolean showNewFlag) {
        this.date = date;
        this.videoCoverUrl = videoCoverUrl;
        this.isSelected = isSelected;
        this.showVideoFlag = showVideoFlag;
        this.showSelectedFlag = showSelectedFlag;
        this.showNewFlag = showNewFlag;
    }
    public String getDate() {
        return date;
    }
    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public boolean showVideoFlag() {
        return showVideoFlag;
    }
    public boolean showSelectedFlag() {
        return showSelectedFlag;
    }
    public boolean showNewFlag() {
        return showNewFlag;
    }
}
