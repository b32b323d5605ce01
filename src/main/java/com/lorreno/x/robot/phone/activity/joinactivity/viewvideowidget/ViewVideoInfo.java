package com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One video shown by ViewVideoActivity. Type 0 is a local file played offline, type 1 a video
 * played online. Duration is in milliseconds. Two infos are equal when type and path are equal,
 * so a list can find the entry of a clicked file with indexOf.
 */
public class ViewVideoInfo implements Serializable {

    private int type;
    private String path;
    private long duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewVideoInfo)) return false;
        ViewVideoInfo other = (ViewVideoInfo) o;
        // Duration plays no part in equality. Two infos with null paths and the same type are
        // equal.
        return type == other.type && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal infos hash alike in sets and maps. A null path
        // adds 0.
        return 31 * type + (path == null ? 0 : path.hashCode());
    }

    @Override
    public String toString() {
        return "ViewVideoInfo{type=" + type + ", path='" + path + "', duration=" + duration + "}";
    }
}
