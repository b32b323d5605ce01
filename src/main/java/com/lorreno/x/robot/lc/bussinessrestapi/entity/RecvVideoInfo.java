package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * A video message of the older message screens: sent from this phone when from is empty, else
 * received from the device. Sorted oldest first.
 */
public class RecvVideoInfo implements Serializable, Comparable<RecvVideoInfo> {

    /**
     * id, url and filePath are public and can be set directly; the rest come only from the
     * constructor, except readFlag.
     */
    public long id;
    public String url;
    public String filePath;     // the local copy, when there is one
    private String from;
    private String cover;
    private int ts;             // UTC, s
    private int readFlag;

    public RecvVideoInfo() {
    }

    public RecvVideoInfo(long id, String url, String from, String cover, int ts, int readFlag) {
        this.id = id;
        this.url = url;
        this.from = from;
        this.cover = cover;
        this.ts = ts;
        this.readFlag = readFlag;
    }

    public String getFrom() {
        return from;
    }

    public String getCover() {
        return cover;
    }

    public int getTs() {
        return ts;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    @Override
    public int compareTo(RecvVideoInfo another) {
        // Compares rather than subtracts, so ts values far apart cannot overflow: 100 against 200
        // gives -1, equal values 0.
        return ts < another.ts ? -1 : (ts == another.ts ? 0 : 1);
    }
}
