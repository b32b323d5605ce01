/*
 * Wraps a TrackResponse track together with the album ID it belongs to, as playable media of type
 * AUDIO. Cover URL, media ID and name are read from the wrapped track on every call, so they
 * always reflect the track currently set. Two instances are equal when their album ID and track
 * data ID match, and hashCode mixes those same two values.
 */
package com.lorreno.x.robot.phone.rear.play.Entity;

import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;

public class AudioMedia extends BaseMedia<TrackResponse,Long>{

    /**
     * 所属专辑ID
     */
    private long mAlbumId;

    /**
     * 音频
     */
    private TrackResponse mTrack;

    @Override
    public int getMediaType() {
        return AUDIO;
    }

    public AudioMedia(long mAlbumId, TrackResponse mTrack) {
        this.mAlbumId = mAlbumId;
        this.mTrack = mTrack;
    }

    public long getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(long mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public TrackResponse getmTrack() {
        return mTrack;
    }

    public void setmTrack(TrackResponse mTrack) {
        this.mTrack = mTrack;
    }

    @Override
    public TrackResponse getSource() {
        return mTrack;
    }

    @Override
    public String getCoverUrl() {
        return mTrack.getCoverUrlLarge();
    }

    @Override
    public long getMediaID() {
        return mTrack.getDataId();
    }

    @Override
    public String getMediaName() {
        return mTrack.getTrackTitle();
    }

    @Override
    public Long getAlbumId() {
        return mAlbumId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioMedia that = (AudioMedia) o;

        if (mAlbumId != that.mAlbumId) return false;
        return (getMediaID() == ((AudioMedia) o).getMediaID());
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit album ID into 32 bits by XOR of its high and low halves, the same fold
        // later applied to the media ID.
        int result = (int) (mAlbumId ^ (mAlbumId >>> 32));
        // Hashes the track's data ID, matching what equals compares.
        long mediaId = mTrack != null ? getMediaID() : 0;
        result = 31 * result + (int) (mediaId ^ (mediaId >>> 32));
        return result;
    }
}
