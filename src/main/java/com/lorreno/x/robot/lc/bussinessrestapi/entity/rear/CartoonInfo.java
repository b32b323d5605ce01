/*
 * Describes a cartoon entry and also fills the shared fields it inherits, so it can be handled as
 * its parent type. The name goes into both cartoonName and the inherited albumName. The app
 * thumbnail is kept in the inherited thumbUrl, and the inherited id comes from the linked album.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import java.io.Serializable;

public class CartoonInfo extends BaseTypeInfo implements Serializable{
    private long cartoonId;
    private String cartoonName;
    private String robotThumbUrl;
    private String desc;
    private int ts;
    private AlbumInfo albumInfo;

    public CartoonInfo(long cartoonId, String cartoonName, String robotThumbUrl, String appThumbUrl, String desc, int ts, AlbumInfo albumInfo){
        this.cartoonId = cartoonId;
        this.cartoonName = cartoonName;
        this.albumName = cartoonName;
        this.robotThumbUrl = robotThumbUrl;
        this.thumbUrl = appThumbUrl;
        this.desc = desc;
        this.ts = ts;
        // With no album the id is 0; otherwise it copies that album's albumId. Calling
        // setAlbumInfo later does not refresh this id, and calling setCartoonName does not refresh
        // albumName.
        this.id = albumInfo == null ? 0 : albumInfo.getAlbumId();
        this.albumInfo = albumInfo;
    }

    public long getCartoonId() {
        return cartoonId;
    }

    public void setCartoonId(long cartoonId) {
        this.cartoonId = cartoonId;
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public String getRobotThumbUrl() {
        return robotThumbUrl;
    }

    public void setRobotThumbUrl(String robotThumbUrl) {
        this.robotThumbUrl = robotThumbUrl;
    }

    /**
     * The app thumbnail has no field of its own, so this getter and its setter read and write the
     * inherited thumbUrl.
     */
    public String getAppThumbUrl() {
        return thumbUrl;
    }

    public void setAppThumbUrl(String appThumbUrl) {
        this.thumbUrl = appThumbUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

}
