/*
 * Lists the states of an upload, each with a fixed integer code that valueOf(int) maps back to its
 * constant.
 */
package com.lorreno.x.ui.http;

/**
 * @文件描述：Upload state
 */
public enum UploadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    UploadState(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static UploadState valueOf(int value) {
        switch (value) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            default:
                // Any unknown code, such as 7 or -1, falls back to STOPPED rather than throwing.
                return STOPPED;
        }
    }
}
