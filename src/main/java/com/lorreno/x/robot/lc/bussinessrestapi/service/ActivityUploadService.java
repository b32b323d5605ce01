/*
 * Handles one activity upload. It copies a stored upload info into the JoinActivityRequest that is
 * committed, including the server URLs of files already uploaded. It saves changes to the upload
 * info through ActivityUploadDao, so a restart can rebuild this service from the cache.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import android.text.TextUtils;

import com.lorreno.access.LCAccess;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ActivityUploadDao;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ActivityUplaodInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadservice.AbstractUploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

/**
 * 活动的上传服务
 */
public class ActivityUploadService extends AbstractUploadService<ActivityUplaodInfo,JoinActivityRequest> {


    public ActivityUploadService(ActivityUplaodInfo uploadInfo, UploadListener<JoinActivityRequest> uploadListener) {
        super(uploadInfo, uploadListener);
    }

    @Override
    public void generateCommitInfoByUploadInfo(ActivityUplaodInfo uploadInfo, JoinActivityRequest commitInfo) {
        LogUtil.d("50339", "generateCommitInfoByUploadInfo uploadInfo : " + uploadInfo + " commitInfo : " + commitInfo);
        // If either argument is null, nothing is copied and the request is left as it was.
        if(uploadInfo==null || commitInfo==null)return;
        commitInfo.setUploadId(uploadInfo.getUploadId());
        commitInfo.setContent(uploadInfo.getContent());
        commitInfo.setBabyBirth(uploadInfo.getBabyBirth());
        commitInfo.setPhoneNumber(uploadInfo.getPhoneNumber());
        commitInfo.setDuration(uploadInfo.getDuration());
        ArrayList<UploadFileEntity> uploadFileEntities = uploadInfo.getUploadFileList();
        LogUtil.d("50339", "generateCommitInfoByUploadInfo uploadFileEntities : " + uploadFileEntities + " commitInfo.getFileUrlList() : " + commitInfo.getFileUrlList());
        // Cleared first so that calling this again on the same request does not add duplicate
        // URLs.
        commitInfo.getFileUrlList().clear();
        if(uploadFileEntities!=null && !uploadFileEntities.isEmpty()){
            for(UploadFileEntity fileEntity : uploadFileEntities){
                // Files with no server URL (null or empty) are skipped. For example, three files
                // with one still unset give two URLs.
                if(!TextUtils.isEmpty(fileEntity.getFileServerUrl())){
                    commitInfo.getFileUrlList().add(fileEntity.getFileServerUrl());
                }
            }
        }
    }

    @Override
    public void updateUploadInfo(ActivityUplaodInfo uploadInfo) {
        LogUtil.d("50339", "updateUploadInfo uploadInfo : " + uploadInfo );
        ActivityUploadDao mActivityUploadDao = LCAccess.getDao(ActivityUploadDao.class);
        // Writes the changed info back so that the cached copy used by initUploadService stays
        // current.
        mActivityUploadDao.updateUploadInfo(uploadInfo);
    }
}
