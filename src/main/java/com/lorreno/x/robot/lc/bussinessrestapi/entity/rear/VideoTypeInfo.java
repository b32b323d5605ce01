/*
 * Serializable data holder for a video category: its id, name, parent id and several cover image
 * URLs, built on BaseTypeInfo and reusing its inherited id, albumName and thumbUrl fields. The
 * category name is kept in albumName, so getType, setType and the album name are one and the same
 * value.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import java.io.Serializable;

/**
 * 视频分类信息
 */

public class VideoTypeInfo extends BaseTypeInfo implements Serializable
{
    /**
     * Static, so it is not part of the serialized state.
     */
    private static String TAG = "rest-" + VideoTypeInfo.class.getSimpleName();
    private String parent; // 父级ID
    private String robotCoverUrl; // 机器人封面url
    private String listCoverUrl; // 列表封面url
    private String typeCoverUrl; // 分类封面url
    private String nameImg;

    public VideoTypeInfo(long id, String name, String parent, String robotUrl, String listUrl, String petalUrl, String typeUrl)
    {
        this.id = id;
        this.albumName = name;
        this.parent = parent;
        this.robotCoverUrl = robotUrl;
        this.listCoverUrl = listUrl;
        // petalUrl fills both typeCoverUrl and the inherited thumbUrl, and the typeUrl argument
        // goes to nameImg instead; a later setTypeCoverUrl changes only typeCoverUrl, not
        // thumbUrl.
        this.typeCoverUrl = petalUrl;
        this.thumbUrl = petalUrl;
        this.nameImg = typeUrl;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public void setId(long id)
    {
        this.id = id;
    }

    public String getType()
    {
        return albumName;
    }

    public void setType(String type)
    {
        this.albumName = type;
    }

    public String getParent()
    {
        return parent;
    }

    public void setParent(String parent)
    {
        this.parent = parent;
    }

    public String getRobotCoverUrl()
    {
        return robotCoverUrl;
    }

    public void setRobotCoverUrl(String robotCoverUrl)
    {
        this.robotCoverUrl = robotCoverUrl;
    }

    public String getListCoverUrl()
    {
        return listCoverUrl;
    }

    public void setListCoverUrl(String listCoverUrl)
    {
        this.listCoverUrl = listCoverUrl;
    }

    public String getTypeCoverUrl()
    {
        return typeCoverUrl;
    }

    public void setTypeCoverUrl(String typeCoverUrl) { this.typeCoverUrl = typeCoverUrl; }

    public String getNameImg() { return nameImg; }

    public void setNameImg(String nameImg) { this.nameImg = nameImg; }


}
