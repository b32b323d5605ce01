/*
 * Receives upload outcomes from UploadHandler: a percent, the path string read from the reply, or
 * an UpdownErrorCode value.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload;

public interface UploadCallback {

    void onReceiveUploadProgress(int progress);

    void onReceiveUploadUrl(String urlString);

    void onReceiveUploadError(int errorCode);

}
