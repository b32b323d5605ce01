package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import java.io.Serializable;

/**
 * One local audio or video file found in the media store. It is passed between the album, the
 * preview and the push screen inside intents, so it is Serializable.
 */
public class MediaFile implements Serializable {

    /**
     * LocalMediaLoader sets only these two values in mediaType.
     */
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;

    private long id;
    private int mediaType;
    private String localPath;
    private String title;
    private String coverUrl;
    private long duration;
    private long size;
    private String contentType;

    /**
     * Duration comes before size and both are long, so swapping them still compiles.
     */
    public MediaFile(long id, int mediaType, String localPath, String title, String coverUrl,
                     long duration, long size, String contentType) {
        this.id = id;
        this.mediaType = mediaType;
        this.localPath = localPath;
        this.title = title;
        this.coverUrl = coverUrl;
        this.duration = duration;
        this.size = size;
        this.contentType = contentType;
    }

    public long getId() {
        return id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A video's own path (its first frame is shown), empty for audio.
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Duration in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Size in bytes.
     */
    public long getSize() {
        return size;
    }

    /**
     * MIME type from the media store, e.g. "video/mp4"; used as the upload content type.
     */
    public String getContentType() {
        return contentType;
    }

    @Override
    public String toString() {
        return "MediaFile{" +
                "id=" + id +
                ", mediaType=" + mediaType +
                ", localPath='" + localPath + '\'' +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
