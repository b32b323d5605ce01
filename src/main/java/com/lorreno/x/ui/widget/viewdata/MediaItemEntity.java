/*
 * Holds one media entry behind the MediaItem view; type is stored as given, with no check against
 * TYPE_IMAGE or TYPE_VIDEO, and each getter returns its field unchanged.
 */
package com.lorreno.x.ui.widget.viewdata;

public class MediaItemEntity implements MediaItem {

    private int type;
    private String path;
    private String decCode;
    private long createTime;
    private int duration;
    /**
     * These false initializers are always overwritten, because the only constructor assigns both
     * flags.
     */
    private boolean isBeenSelected = false;
    private boolean isBeingSelected = false;


    /**
     * Every field is set once here and there is no setter, so an entry's selection state changes
     * only by building a new instance.
     */
    public MediaItemEntity(int type, String path, String decCode, long createTime, int duration, boolean isBeenSelected, boolean isBeingSelected) {
        this.type = type;
        this.path = path;
        this.decCode = decCode;
        this.createTime = createTime;
        this.duration = duration;
        this.isBeenSelected = isBeenSelected;
        this.isBeingSelected = isBeingSelected;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getPath() {
        return path;
    }


    @Override
    public String getDecCode() {
        return decCode;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isBeenSelected() {
        return isBeenSelected;
    }

    @Override
    public boolean isBeingSelected() {
        return isBeingSelected;
    }
}
