/*
 * Describes one music item: its source, id, name, resource path, category, cover and play URLs,
 * and a path on the device. It is a plain mutable bean whose toString lists every field.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class MusicInfo {

    /**
     * Values meant for the source field; nothing in the class checks that source is one of them.
     */
    public static final String SOURCE_CLOUD = "Cloud";
    public static final String SOURCE_USER = "User";
    public static final String SOURCE_LOCAL = "Local";

    private String source;//音乐来源 	string
    private long resId;//音乐Id 	int
    private String resName;//音乐名称 	string
    private String resPath;//音乐资源 	string
    private String typeId;//音乐类别Id 	string
    private String typeName;//音乐类别名称 	string
    private String coverUrl;//封面URL 	string
    private String url;//音乐URL 	string
    private String resPathDeviceLocal;//设备本地音乐路径

    /**
     * Leaves every string null and resId at 0, for filling through the setters.
     */
    public MusicInfo() {
    }

    /**
     * Sets only source, id, name and path; category, cover, url and the device-local path stay
     * null.
     */
    public MusicInfo(String source, long resId, String resName, String resPath) {
        this.source = source;
        this.resPath = resPath;
        this.resName = resName;
        this.resId = resId;
    }

    /**
     * Sets every field except resPathDeviceLocal, which only setResPathDeviceLocal can fill.
     */
    public MusicInfo(String source, long resId, String resName, String resPath, String typeId, String typeName, String coverUrl, String url) {
        this.source = source;
        this.resId = resId;
        this.resName = resName;
        this.resPath = resPath;
        this.typeId = typeId;
        this.typeName = typeName;
        this.coverUrl = coverUrl;
        this.url = url;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public long getResId() {
        return resId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public String getResPath() {
        return resPath;
    }


    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResPathDeviceLocal() {
        return resPathDeviceLocal;
    }

    public void setResPathDeviceLocal(String resPathDeviceLocal) {
        this.resPathDeviceLocal = resPathDeviceLocal;
    }

    /**
     * A null field prints as the text null inside the quotes, since string concatenation turns
     * null into that word.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "source='" + source + '\'' +
                ", resId=" + resId +
                ", resName='" + resName + '\'' +
                ", resPath='" + resPath + '\'' +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", url='" + url + '\'' +
                ", resPathDeviceLocal='" + resPathDeviceLocal + '\'' +
                '}';
    }
}
