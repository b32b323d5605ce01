/*
 * Upload error codes, sent as arg1 of a what-2 message to UploadHandler and from there to
 * onReceiveUploadError.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil;

public class UpdownErrorCode {

    public static final int UPLOAD_IO_ERROR = 0;

    public static final int UPLOAD_RESPONSE_NULL = 1;

    public static final int UPLOAD_RESULT_NO_FILE_PATH = 2;

    public static final int UPLOAD_READ_FIEL_PATH_ERROR = 3;

    public static final int UPLOAD_FILE_NOT_EXSIST = 4;
}
