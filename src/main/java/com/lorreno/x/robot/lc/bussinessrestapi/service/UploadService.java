/*
 * Declares an upload service that starts uploading a list of UploadFileEntity items, reporting
 * through a listener. It can also upload one file selected by its creation time string.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;

import java.util.ArrayList;

public interface UploadService extends Service {

    public void uploadCurrentFile(String createTime);

    public void startUploadFiles(ArrayList<UploadFileEntity> dateList, UploadListener listener);
}
