/*
 * Describes a music category by storing part of its data in inherited fields and adding parent and
 * cover-image fields of its own. The category name lives in the inherited albumName and the type
 * cover URL in the inherited thumbUrl. Because of this, getType and getTypeCoverUrl read those
 * shared fields, and code that reads the parent's name or thumbnail sees the category values.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import java.io.Serializable;

public class MusicTypeInfo extends BaseTypeInfo implements Serializable{
    private static String TAG = "rest-"+MusicTypeInfo.class.getSimpleName();
    private String parent;
    private String robotCoverUrl;
    private String listCoverUrl;
    private String nameImg;

    /**
     * Maps type to albumName and typeCoverUrl to thumbUrl, while the other URLs and nameImg stay
     * in this class's own fields.
     */
    public MusicTypeInfo(long id, String type, String parent, String robotCoverUrl, String listCoverUrl, String typeCoverUrl, String nameImg){
        this.id = id;
        this.albumName = type;
        this.parent = parent;
        this.robotCoverUrl = robotCoverUrl;
        this.listCoverUrl = listCoverUrl;
        this.thumbUrl = typeCoverUrl;
        this.nameImg = nameImg;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the inherited albumName, so setType and any direct write to albumName change the
     * same value.
     */
    public String getType() {
        return albumName;
    }

    public void setType(String type) {
        this.albumName = type;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getRobotCoverUrl() {
        return robotCoverUrl;
    }

    public void setRobotCoverUrl(String robotCoverUrl) {
        this.robotCoverUrl = robotCoverUrl;
    }

    public String getListCoverUrl() {
        return listCoverUrl;
    }

    public void setListCoverUrl(String listCoverUrl) {
        this.listCoverUrl = listCoverUrl;
    }

    public String getTypeCoverUrl() {
        return thumbUrl;
    }

    public void setTypeCoverUrl(String typeCoverUrl) {
        this.thumbUrl = typeCoverUrl;
    }

    public String getNameImg() {
        return nameImg;
    }

    public void setNameImg(String nameImg) {
        this.nameImg = nameImg;
    }
}
