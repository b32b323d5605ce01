package com.lorreno.x.robot.phone.record.import_record.model;

import java.io.Serializable;

/**
 * Fields shared by local and cloud album entries chosen for upload: the entry's id, the baby it
 * is uploaded for, its thumbnail, its time, its media type and address. Serializable so a selection can travel in an
 * intent between the picker, the preview and the upload services.
 */
public class BaseAlbumInfo implements Serializable {

    /**
     * Upload progress of an entry: not yet sent, being sent, sent and imported, failed, or the
     * file sent but the import into the timeline not done (retried on continue).
     */
    public static final int UPLOAD_STATE_INIT = 0;
    /**
     * UPLOADED is numbered after FAIL, so the numbers do not follow the order of progress. Compare
     * states by equality, not by size.
     */
    public static final int UPLOAD_STATE_UPLOAGIND = 1;
    public static final int UPLOAD_STATE_SUCCESS = 2;
    public static final int UPLOAD_STATE_FAIL = 3;
    public static final int UPLOAD_STATE_UPLOADED = 4;

    /**
     * Numeric fields stay 0 until set.
     */
    protected long id;
    protected long babyId;
    protected String thumbUrl;
    protected long dateTime;
    /**
     * type and url have no setter here, so only subclasses or this package set them.
     */
    protected int type;
    protected String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * The kind of media (picture or video) as the album that supplied the entry numbers it.
     */
    public int getType() {
        return type;
    }

    /**
     * Address of the media itself, beside its thumbnail.
     */
    public String getUrl() {
        return url;
    }
}
