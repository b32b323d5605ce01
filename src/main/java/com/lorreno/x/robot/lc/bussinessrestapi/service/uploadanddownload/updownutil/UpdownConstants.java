/*
 * Upload constants: a log tag, the JSON key for the reply's path, and 86,400,000 ms (one day).
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil;

public class UpdownConstants {

    public static final String TAG_UPLOAD = "50339";

    public static final String KEY_FILE_PATH = "filePath";

    public static final long FILE_SERVER_URL_EXPIRE_TIME = 24 * 60 * 60 * 1000;//24h

}
