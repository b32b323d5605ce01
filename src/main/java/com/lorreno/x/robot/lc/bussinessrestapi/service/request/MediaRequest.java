/*
 * Holds one media item (image or video) with its id, path, stream info, date, duration and size,
 * plus two selection flags; it only stores values and has no logic beyond its accessors and
 * toString.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

public class MediaRequest {

    /**
     * Values for the type field; any other int, including the 0 left by the no-argument
     * constructor, matches neither.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * 资源Id
     */
    private long id;


    /**
     * 1.图片, 2.视频
     */
    private int type;


    /**
     * 资源路径
     */
    private String path;


    /**
     * 码流
     */
    private String decCode;


    /**
     * 日期
     */
    private int createTime;


    /**
     * 是视频资源的时长
     */
    private int duration;


    /**
     * 图片的尺寸
     */
    private int width;
    private int height;

    /**
     * The two selection flags are independent booleans, and nothing here keeps them consistent
     * with each other.
     */
    private boolean isBeenSelected = false;

    private boolean isBeingSelected = false;

    /**
     * Leaves every field at its default: id 0, type 0, strings null, flags false.
     */
    public MediaRequest() {
    }

    /**
     * Sets only the identifying fields; decCode stays null, duration, width and height stay 0, and
     * both flags stay false.
     */
    public MediaRequest(long id, int type, String path, int createTime) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.createTime = createTime;
    }

    /**
     * Sets every field, in declaration order.
     */
    public MediaRequest(long id, int type, String path, String decCode, int createTime, int duration, int width, int height, boolean isBeenSelected, boolean isBeingSelected) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.decCode = decCode;
        this.createTime = createTime;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.isBeenSelected = isBeenSelected;
        this.isBeingSelected = isBeingSelected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDecCode() {
        return decCode;
    }

    public void setDecCode(String decCode) {
        this.decCode = decCode;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isBeenSelected() {
        return isBeenSelected;
    }

    /**
     * Setter names drop the is prefix, following the JavaBean pattern for boolean properties whose
     * getter is isBeenSelected.
     */
    public void setBeenSelected(boolean beenSelected) {
        isBeenSelected = beenSelected;
    }

    public boolean isBeingSelected() {
        return isBeingSelected;
    }

    public void setBeingSelected(boolean beingSelected) {
        isBeingSelected = beingSelected;
    }

    /**
     * Prints all ten fields, both selection flags included, in declaration order.
     */
    @Override
    public String toString() {
        return "MediaRequest{" +
                "id=" + id +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", decCode='" + decCode + '\'' +
                ", createTime=" + createTime +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", isBeenSelected=" + isBeenSelected +
                ", isBeingSelected=" + isBeingSelected +
                '}';
    }
}
