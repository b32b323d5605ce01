/*
 * Gives each download state a fixed int code 0 to 4. value() returns the code, and valueOf(int)
 * turns it back, so the two round-trip for every constant.
 */
package com.lorreno.x.ui.http;

/**
 * @文件描述：Download state
 */
public enum DownloadState {
    /**
     * Each code equals the constant's declaration position, and valueOf(int) must change together
     * with them.
     */
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Any code outside 0 to 4 maps to STOPPED, as for UploadState.
     */
    public static DownloadState valueOf(int value) {
        // This overloads the enum's built-in valueOf(String), which takes names, not codes.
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
            // Example: valueOf(7) and valueOf(-1) both give STOPPED.
            default:
                return STOPPED;
        }
    }
}
