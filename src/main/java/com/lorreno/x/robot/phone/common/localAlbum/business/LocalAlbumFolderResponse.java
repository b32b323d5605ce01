/*
 * Describes one directory of local media for the album picker: its name, absolute path, cover file
 * path, a selection flag, the media items it holds, and those same items grouped by day.
 * LocalMediaLoader fills it in: name and path come from a file's parent directory, the cover is
 * the first file placed in it, and each item is added both to the flat list and to the list for
 * its day. Both collections start empty and are returned by reference, so callers that add to them
 * change this object.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LocalAlbumFolderResponse implements Serializable {

    private String name;
    private String path;
    /**
     * Kept apart from the item list; toString prints localAlbumResponseList.size() rather than
     * this field.
     */
    private int size;
    private String coverUrl;
    private boolean isSelected;
    private ArrayList<LocalAlbumResponse> localAlbumResponseList = new ArrayList<>();
    /**
     * Keys are day values from Utils.convertDateStrToLong; the LinkedHashMap keeps days in the
     * order they were first added.
     */
    private LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> dateClassifyAlbumList = new LinkedHashMap<>();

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArrayList<LocalAlbumResponse> getLocalAlbumResponseList() {
        return localAlbumResponseList;
    }

    public void setLocalAlbumResponseList(ArrayList<LocalAlbumResponse> localAlbumResponseList) {
        this.localAlbumResponseList = localAlbumResponseList;
    }

    public LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> getDateClassifyAlbumList() {
        return dateClassifyAlbumList;
    }

    public void setDateClassifyAlbumList(LinkedHashMap<Long, ArrayList<LocalAlbumResponse>> dateClassifyAlbumList) {
        this.dateClassifyAlbumList = dateClassifyAlbumList;
    }

    @Override
    public String toString() {
        return "LocalAlbumFolderResponse{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + localAlbumResponseList.size() +
                ", coverUrl='" + coverUrl + '\'' +
                ", isSelected=" + isSelected +
                ", localAlbumResponseList=" + localAlbumResponseList +
                ", dateClassifyAlbumList=" + dateClassifyAlbumList +
                '}';
    }
}
