/*
 * Data holder for one folder of the phone's album, filled by whoever scans the media and read by
 * the folder picker for its cover, name and count.
 */
package com.lorreno.x.robot.phone.record.import_record.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the phone's album: its name, its path, the path of the file shown as its cover
 * and the media found in it.
 */
public class LocalAlbumFolderInfo {
    private String name;
    private String path;
    private String firstImagePath;
    /**
     * Starts empty so a new folder reports a count of 0; setMedias may replace it with null, which
     * toString tolerates.
     */
    private List<LocalAlbumInfo> medias = new ArrayList<LocalAlbumInfo>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public List<LocalAlbumInfo> getMedias() {
        return medias;
    }

    public void setMedias(List<LocalAlbumInfo> medias) {
        this.medias = medias;
    }

    @Override
    public String toString() {
        // Prints only the number of media, not the entries themselves.
        return "LocalAlbumFolderInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", firstImagePath='" + firstImagePath + '\'' +
                ", medias=" + (medias == null ? 0 : medias.size()) +
                '}';
    }
}
