package com.lorreno.x.robot.lc.bussinessrestapi.service;

import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadservice.AbstractUploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

/**
 * One upload of a local file that is then pushed to a robot. The commit only hands on the
 * uploaded files' server urls; nothing is kept across restarts of the app.
 */
public class PushMediaUploadService extends AbstractUploadService<UploadInfo<UploadFileEntity>, CommitInfo> {

    public PushMediaUploadService(UploadInfo<UploadFileEntity> uploadInfo, UploadListener<CommitInfo> uploadListener) {
        super(uploadInfo, uploadListener);
    }

    @Override
    public void generateCommitInfoByUploadInfo(UploadInfo<UploadFileEntity> uploadInfo, CommitInfo commitInfo) {
        LogUtil.d("50339", "generateCommitInfoByUploadInfo uploadInfo : " + uploadInfo + " commitInfo : " + commitInfo);
        // If either argument is null, commitInfo is left unchanged and nothing is thrown.
        if (uploadInfo == null || commitInfo == null) return;
        commitInfo.setUploadId(uploadInfo.getUploadId());
        ArrayList<String> fileUrlList = new ArrayList<>();
        // A null file list gives an empty url list, never a null one.
        ArrayList<UploadFileEntity> uploadFileEntities = uploadInfo.getUploadFileList();
        if (uploadFileEntities != null) {
            for (UploadFileEntity fileEntity : uploadFileEntities) {
                // Files without a server url (null or empty) are skipped. For example, 3 files
                // with one not yet uploaded give 2 urls.
                if (!TextUtils.isEmpty(fileEntity.getFileServerUrl())) {
                    fileUrlList.add(fileEntity.getFileServerUrl());
                }
            }
        }
        // Replaces any url list commitInfo held before, even when the new one is empty.
        commitInfo.setFileUrlList(fileUrlList);
    }

    /**
     * The progress lives in the UploadInfo object only; a push upload is not stored.
     */
    @Override
    public void updateUploadInfo(UploadInfo<UploadFileEntity> uploadInfo) {
    }
}
