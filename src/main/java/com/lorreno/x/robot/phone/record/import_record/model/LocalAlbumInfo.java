package com.lorreno.x.robot.phone.record.import_record.model;

public class LocalAlbumInfo extends BaseAlbumInfo {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String path;
    private int duration;
    private int lastUpdateAt;
    private int medidaType;
    private int height;
    private int width;
    private int uploadstate;    //上传状态

    public LocalAlbumInfo() {
    }

    public LocalAlbumInfo(long id, String path, int duration, int lastUpdateAt, int medidaType, int height, int width, int uploadstate) {
        this.id = id;
        this.path = path;

        this.duration = duration;
        this.lastUpdateAt = lastUpdateAt;
        this.medidaType = medidaType;
        this.height = height;
        this.width = width;
        this.uploadstate = uploadstate;

        this.thumbUrl = "file://" + path;
    }

    /**
     * Unlike setPath and the full constructor, this leaves thumbUrl unset. Because equals looks
     * only at the path, such an instance still equals a fully built entry with the same path.
     */
    public LocalAlbumInfo(String path) {
        this.path = path;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        // Keeps thumbUrl in step with path, so the two must not be changed separately.
        this.thumbUrl = "file://" + path;
    }


    public int getLastUpdateAt() {
        return lastUpdateAt;
    }

    public void setLastUpdateAt(int lastUpdateAt) {
        this.lastUpdateAt = lastUpdateAt;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMedidaType() {
        return medidaType;
    }

    public void setMedidaType(int medidaType) {
        this.medidaType = medidaType;
    }

    /**
     * A local entry's type is its media type.
     */
    @Override
    public int getType() {
        return medidaType;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getUploadstate() {
        return uploadstate;
    }

    public void setUploadstate(int uploadstate) {
        this.uploadstate = uploadstate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalAlbumInfo that = (LocalAlbumInfo) o;

        // Null-safe path comparison: two entries whose paths are both null are equal.
        return path != null ? path.equals(that.path) : that.path == null;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: only the path contributes, and a null path hashes to 0.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LocalAlbumInfo{" +
                ", id=" + id +
                ", babyId=" + babyId +
                ", path='" + path + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", duration=" + duration +
                ", lastUpdateAt=" + lastUpdateAt +
                ", medidaType=" + medidaType +
                ", height=" + height +
                ", width=" + width +
                ", uploadstate=" + uploadstate +
                '}';
    }
}
