/*
 * Describes a radio album. Its id, name and thumbnail are kept in inherited fields, and ts and a
 * description are kept in its own fields. The album id arrives as text, is parsed into the
 * inherited numeric id, and is turned back into text when read.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import com.lorreno.utils.LogUtil;

import java.io.Serializable;

public class RadioAlbumInfo extends BaseTypeInfo implements Serializable{
    private static final String TAG = "rest-"+RadioAlbumInfo.class.getSimpleName();
    private int ts;
    private String desc;

    /**
     * Goes through setId so the string id is parsed into a number rather than stored as text.
     */
    public RadioAlbumInfo(String albumId, String ablumName, String thumbUrl, int ts, String desc){
        setId(albumId);
        this.albumName = ablumName;
        this.thumbUrl = thumbUrl;
        this.ts = ts;
        this.desc = desc;
    }

    public String getAlbumId() {
        return String.valueOf(id);
    }

    public void setAlbumId(String albumId) {
        setId(albumId);
    }

    /**
     * Trims and parses the text, so " 42 " stores 42 and getAlbumId then returns "42". Null or
     * non-numeric text logs an error and stores -1, which getAlbumId returns as "-1".
     */
    public void setId(String typeId) {
        try{
            this.id = Long.parseLong(typeId.trim());
        }catch (NumberFormatException| NullPointerException e){
            LogUtil.e(TAG, e.getMessage(), e);
            this.id = -1;
        }
    }

    public String getAblumName() {
        return albumName;
    }

    public void setAblumName(String ablumName) {
        this.albumName = ablumName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
