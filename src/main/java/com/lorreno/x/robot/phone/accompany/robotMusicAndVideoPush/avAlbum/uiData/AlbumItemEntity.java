/*
 * Carries the four values of one album row from whoever builds it to the list UI through the
 * AlbumItem getters. Each getter returns exactly what the constructor stored, null included.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData;

/**
 * Plain data holder for an album row; fields are set only through the constructor.
 */
public class AlbumItemEntity implements AlbumItem {

    private String albumCoverUrl;
    private String albumName;
    private String albumCapacity;
    private boolean isSelected;

    public AlbumItemEntity(String albumCoverUrl, String albumName, String albumCapacity, boolean isSelected) {
        this.albumCoverUrl = albumCoverUrl;
        this.albumName = albumName;
        this.albumCapacity = albumCapacity;
        this.isSelected = isSelected;
    }

    @Override
    public String getAlbumCoverUrl() {
        return albumCoverUrl;
    }

    @Override
    public String getAlbumName() {
        return albumName;
    }

    @Override
    public String getAlbumCapacity() {
        return albumCapacity;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Prints the name, the capacity and the selection for logs; the cover URL is left out.
     */
    @Override
    public String toString() {
        return "AlbumItemEntity{" +
                "albumName='" + albumName + '\'' +
                ", albumCapacity='" + albumCapacity + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
