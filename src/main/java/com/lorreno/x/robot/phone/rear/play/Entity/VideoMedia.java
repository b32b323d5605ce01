/*
 * Holds one video of type VIDEO for rear playback, built either from separate values or from a
 * ResInfo record. getSource returns the video URL and getCoverUrl the thumbnail, so callers can
 * treat it as plain BaseMedia. equals and hashCode cover all six fields, so two objects match only
 * when ID, album, name, thumbnail, URL and duration are all equal, with a null string matching
 * only another null.
 */
package com.lorreno.x.robot.phone.rear.play.Entity;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;

public class VideoMedia extends RearMedia{

    /**
     * 视频id
     */
    private long mVideoId;

    /**
     * 所属专辑ID
     */
    private long mAlbumId;

    /**
     * 视频title
     */
    private String mVideoName;

    /**
     * 视频封面
     */
    private String mThumbUrl;

    /**
     * 视频地址
     */
    private String mVideoUrl;

    /**
     * 时长
     */
    private String mDuration;


    @Override
    public int getMediaType() {
        return VIDEO;
    }


    public VideoMedia(long mVideoId, long mAlbumId, String mVideoName, String mThumbUrl, int type, String mVideoUrl, String mDuration, String mDesc, long mCreateTime) {
        this.mVideoId = mVideoId;
        this.mAlbumId = mAlbumId;
        this.mVideoName = mVideoName;
        this.mThumbUrl = mThumbUrl;
        this.mVideoUrl = mVideoUrl;
        this.mDuration = mDuration;
    }

    /**
     * No album ID is passed here, so mAlbumId keeps its default of 0, and that 0 takes part in
     * equals and hashCode.
     */
    public VideoMedia(long id, String videoName, String thumbUrl, String videoUrl, String duration) {
        mVideoId = id;
        mVideoName = videoName;
        mThumbUrl = thumbUrl;
        mVideoUrl = videoUrl;
        mDuration = duration;
    }

    /**
     * Same mapping as in MusicMedia: the record's type ID becomes the album ID and the duration is
     * formatted by ResInfo.convertDurationToStr.
     */
    public VideoMedia(ResInfo resInfo) {
        mAlbumId = resInfo.getTypeId();
        mVideoId = resInfo.getId();
        mVideoName = resInfo.getTitle();
        mThumbUrl = resInfo.getCoverUrl();
        mDuration = ResInfo.convertDurationToStr(resInfo.getDuration());
        mVideoUrl = resInfo.getUrl();
    }

    public long getmVideoId() {
        return mVideoId;
    }

    public void setmVideoId(long mVideoId) {
        this.mVideoId = mVideoId;
    }

    public String getmVideoName() {
        return mVideoName;
    }

    public void setmVideoName(String mVideoName) {
        this.mVideoName = mVideoName;
    }

    public String getmThumbUrl() {
        return mThumbUrl;
    }

    public void setmThumbUrl(String mThumbUrl) {
        this.mThumbUrl = mThumbUrl;
    }

    @Override
    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmVideoUrl() {
        return mVideoUrl;
    }

    public void setmVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public long getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(long mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    @Override
    public String getSource() {
        // The video URL serves as the playable source.
        return mVideoUrl;
    }

    @Override
    public String getCoverUrl() {
        return mThumbUrl;
    }

    @Override
    public long getMediaID() {
        return mVideoId;
    }

    @Override
    public String getMediaName() {
        return mVideoName;
    }

    @Override
    public Long getAlbumId() {
        return mAlbumId;
    }

    @Override
    public String toString() {
        // Lists every stored field, strings in single quotes, for example VideoMedia{mVideoId=5,
        // mAlbumId=2, mVideoName='a', ...}.
        return "VideoMedia{" +
                "mVideoId=" + mVideoId +
                ", mAlbumId=" + mAlbumId +
                ", mVideoName='" + mVideoName + '\'' +
                ", mThumbUrl='" + mThumbUrl + '\'' +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mDuration='" + mDuration + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // VideoMedia, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        VideoMedia that = (VideoMedia) o;

        if (mVideoId != that.mVideoId) return false;
        if (mAlbumId != that.mAlbumId) return false;
        // Each string check treats two nulls as equal and a null against a non-null as unequal.
        if (mVideoName != null ? !mVideoName.equals(that.mVideoName) : that.mVideoName != null) return false;
        if (mThumbUrl != null ? !mThumbUrl.equals(that.mThumbUrl) : that.mThumbUrl != null) return false;
        if (mVideoUrl != null ? !mVideoUrl.equals(that.mVideoUrl) : that.mVideoUrl != null) return false;
        return mDuration != null ? mDuration.equals(that.mDuration) : that.mDuration == null;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier hash over the same fields equals compares, in the same order; longs
        // fold their high and low words by XOR and null strings add 0. For example, mVideoId 5
        // gives 5, then 5 * 31 + album 2 gives 157 before the strings are mixed in.
        int result = (int) (mVideoId ^ (mVideoId >>> 32));
        result = 31 * result + (int) (mAlbumId ^ (mAlbumId >>> 32));
        result = 31 * result + (mVideoName != null ? mVideoName.hashCode() : 0);
        result = 31 * result + (mThumbUrl != null ? mThumbUrl.hashCode() : 0);
        result = 31 * result + (mVideoUrl != null ? mVideoUrl.hashCode() : 0);
        result = 31 * result + (mDuration != null ? mDuration.hashCode() : 0);
        return result;
    }
}
