/*
 * Holds one row of the xUtils download table, with each field bound to the column of the same name
 * and id marked as the row id. The label, url, save path and the two auto flags have setters here.
 * Progress is only read, and state is not exposed at all.
 */
package com.lorreno.x.ui.http;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One queued download of DownloadManager, keyed by its label.
 */
@Table(name = "download")
public class DownloadInfo {

    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "label")
    private String label;

    @Column(name = "url")
    private String url;

    @Column(name = "fileSavePath")
    private String fileSavePath;

    /**
     * A freshly built object reports STOPPED until the stored value or other code sets it.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;

    /** Percent done, 0 to 100. */
    @Column(name = "progress")
    private int progress;

    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    /**
     * There is no setter here, so the value comes from the stored column.
     */
    public int getProgress() {
        return progress;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
