package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData;

/**
 * Plain data holder for a media row; fields are set only through the constructor.
 */
public class MediaItemEntity implements MediaItem {

    private String coverUrl;
    private String title;
    private int duration;

    /**
     * @param duration in seconds
     */
    public MediaItemEntity(String coverUrl, String title, int duration) {
        this.coverUrl = coverUrl;
        this.title = title;
        this.duration = duration;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * The cover URL is left out, as in AlbumItemEntity.
     */
    @Override
    public String toString() {
        return "MediaItemEntity{" +
                "title='" + title + '\'' +
                ", duration=" + duration +
                '}';
    }
}
