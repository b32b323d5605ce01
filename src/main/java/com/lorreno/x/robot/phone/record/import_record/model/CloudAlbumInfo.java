/*
 * Plain data holder for one cloud album entry, adding a source, a resource id, a creation date and
 * an upload state to the shared album fields.
 */
package com.lorreno.x.robot.phone.record.import_record.model;

public class CloudAlbumInfo extends BaseAlbumInfo {
    private String from;
    private long resid;
    private int createDate;
    private int uploadstate;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public long getResid() {
        return resid;
    }

    public void setResid(long resid) {
        this.resid = resid;
        // Mirrors the resource id into the inherited id, so code reading id from the base type
        // sees the same value after setResid.
        this.id = resid;
    }

    public int getCreateDate() {
        return createDate;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public int getUploadstate() {
        return uploadstate;
    }

    public void setUploadstate(int uploadstate) {
        this.uploadstate = uploadstate;
    }

    @Override
    public String toString() {
        return "CloudAlbumInfo{" +
                "from='" + from + '\'' +
                ", resid=" + resid +
                ", createDate=" + createDate +
                '}';
    }
}
