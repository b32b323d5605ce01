/*
 * Holds one music item of type MUSIC and exposes it through the RearMedia accessors. It can be
 * built empty and filled by setters, built from separate values, or built from a ResInfo record.
 * getSource returns the play URL, getCoverUrl the cover, getMediaID the ID and getAlbumId the
 * album ID. The ResInfo constructor takes the album ID from the record's type ID and stores the
 * duration as a string formatted by ResInfo.convertDurationToStr, and only that constructor sets
 * mTypeName.
 */
package com.lorreno.x.robot.phone.rear.play.Entity;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;

public class MusicMedia extends RearMedia{

    /**
     * 所属专辑ID
     */
    private long mAlbumId;

    /**
     * 音乐id
     */
    private Long mId;

    /**
     * 音乐title
     */
    private String mTitle;

    /**
     * 音乐封面
     */
    private String mCover;

    /**
     * 时长
     */
    private String mDuration;

    /**
     * 类型名
     */
    private String mTypeName;

    /**
     * Play address; getSource returns it.
     */
    private String mUrl;

    @Override
    public int getMediaType() {
        return MUSIC;
    }

    /**
     * Leaves the album ID at 0 and every other field null until the setters fill them.
     */
    public MusicMedia(){

    }

    /**
     * The long id is boxed into mId, and mTypeName stays null.
     */
    public MusicMedia(long mAlbumId, long mId, String mTitle, String mCover, String mDuration, String url) {
        this.mAlbumId = mAlbumId;
        this.mId = mId;
        this.mTitle = mTitle;
        this.mCover = mCover;
        this.mDuration = mDuration;
        this.mUrl = url;
    }

    /**
     * Maps the record's type ID to mAlbumId and keeps the duration as formatted text, not as the
     * raw value.
     */
    public MusicMedia(ResInfo info){
        this.mAlbumId = info.getTypeId();
        this.mId = info.getId();
        this.mTitle = info.getTitle();
        this.mCover = info.getCoverUrl();
        this.mDuration = ResInfo.convertDurationToStr(info.getDuration());
        this.mTypeName = info.getTypeName();
        this.mUrl = info.getUrl();
    }



    public long getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(long mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public Long getmId() {
        return mId;
    }

    public void setmId(Long mId) {
        this.mId = mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmCover() {
        return mCover;
    }

    public void setmCover(String mCover) {
        this.mCover = mCover;
    }

    @Override
    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmTypeName() {
        return mTypeName;
    }

    public void setmTypeName(String mTypeName) {
        this.mTypeName = mTypeName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public String getSource() {
        return getmUrl();
    }

    @Override
    public String getCoverUrl() {
        return mCover;
    }

    @Override
    public long getMediaID() {
        // Unboxes mId, so mId must be set, by a constructor or setmId, before this is called.
        return mId;
    }

    @Override
    public String getMediaName() {
        return mTitle;
    }

    @Override
    public Long getAlbumId() {
        return mAlbumId;
    }
}
