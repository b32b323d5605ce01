/*
 * Maps one row of the "download" table through xUtils' Table and Column annotations; each private
 * field is a column with a plain getter and setter. A row's progress is held as one of the STATE_
 * constants together with a progress value and the file length.
 */
package com.lorreno.x.robot.phone.record.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One row of the per-user download database: which record of which baby was fetched from where,
 * where the file went and how far it got. Rows are looked up by recordId, type and babyId.
 */
@Table(name = "download")
public class DownloadInfo {

    /**
     * Download states; a row in STATE_FINISHED has its file at fileSavePath.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_ERROR = 4;

    /**
     * The column marked isId is the row's key in the table.
     */
    @Column(name = "id", isId = true)
    private long id;

    /**
     * A new object starts as STATE_STOPPED, not STATE_WAITING, until setState is called.
     */
    @Column(name = "state")
    private int state = STATE_STOPPED;

    @Column(name = "url")
    private String url;

    @Column(name = "babyId")
    private long babyId;

    @Column(name = "recordId")
    private long recordId;

    /**
     * A plain int with no constants in this class; its values come from callers.
     */
    @Column(name = "type")
    private int type;

    @Column(name = "fileSavePath")
    private String fileSavePath;

    @Column(name = "progress")
    private int progress;

    @Column(name = "fileLength")
    private long fileLength;

    /**
     * Stored and read back as given; this class does not act on either flag.
     */
    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores any int as given; nothing here checks it against the STATE_ constants.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    /**
     * fileLength and progress are stored separately; nothing here derives one from the other.
     */
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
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

    /**
     * Prints every column except autoResume and autoRename.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "id=" + id +
                ", state=" + state +
                ", url='" + url + '\'' +
                ", babyId=" + babyId +
                ", recordId=" + recordId +
                ", type=" + type +
                ", fileSavePath='" + fileSavePath + '\'' +
                ", progress=" + progress +
                ", fileLength=" + fileLength +
                '}';
    }
}
