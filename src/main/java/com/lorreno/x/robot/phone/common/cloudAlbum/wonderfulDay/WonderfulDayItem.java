/*
 * A read-only view of one wonderful-day row; WonderfulDayAdapter reads it to fill each row's date,
 * cover and flags.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.wonderfulDay;

public interface WonderfulDayItem {

    public boolean isSelected();

    public String getDate();

    public String getVideoCoverUrl();

    public boolean showNewFlag();

    public boolean showSelectedFlag();

    public boolean showVideoFlag();

}
