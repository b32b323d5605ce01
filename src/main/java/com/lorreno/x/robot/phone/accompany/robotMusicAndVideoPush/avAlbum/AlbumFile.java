package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import java.util.ArrayList;

/**
 * One folder of local media: its directory name and path, and the files found in it.
 */
public class AlbumFile {

    private String name;
    private String path;
    /**
     * LocalMediaLoader fills this through the returned list; capacity and cover follow the list
     * directly.
     */
    private ArrayList<MediaFile> mediaFileList = new ArrayList<>();

    public AlbumFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * The first file's cover, so the newest file when the list is sorted; empty for no files.
     */
    public String getAlbumCoverUrl() {
        // An album whose first file is audio has an empty cover, since audio files carry an empty
        // cover.
        return mediaFileList.isEmpty() ? "" : mediaFileList.get(0).getCoverUrl();
    }

    public int getCapacity() {
        return mediaFileList.size();
    }

    public ArrayList<MediaFile> getMediaFileList() {
        return mediaFileList;
    }

    @Override
    public String toString() {
        return "AlbumFile{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", capacity=" + mediaFileList.size() +
                '}';
    }
}
