/*
 * Represents one timeline upload built from a TimelineUploadInfo and supplies two hooks for
 * AbstractUploadService. The first copies the upload's data into an ImportTimelineCommitInfo. The
 * second saves changed upload info through TimelineUploadDao. The commit's type field uses the
 * same 0 and 1 codes that TimelineServiceImpl.importMediaToTimeline dispatches on.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.x.robot.lc.bussinessrestapi.access.TimelineUploadDao;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadservice.AbstractUploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

public class TimelineUploadService extends AbstractUploadService<TimelineUploadInfo,ImportTimelineCommitInfo> {
    public TimelineUploadService(TimelineUploadInfo  uploadInfo, UploadListener<ImportTimelineCommitInfo> uploadListener) {
        super(uploadInfo, uploadListener);
    }

    @Override
    public void generateCommitInfoByUploadInfo(TimelineUploadInfo timelineUploadInfo, ImportTimelineCommitInfo timelineCommitInfo) {
        LogUtil.d("50339", "generateCommitInfoByUploadInfo timelineUploadInfo : " + timelineUploadInfo + " importTimelineCommitInfo : " + timelineCommitInfo);

        // If either argument is null, the method returns without changing anything.
        if (timelineUploadInfo != null && timelineCommitInfo != null) {
            // Upload id, baby id and type are copied first, so the commit carries them even when
            // no file entity is found below.
            timelineCommitInfo.setUploadId(timelineUploadInfo.getUploadId());
            timelineCommitInfo.setBabyId(timelineUploadInfo.getBabyId());
            timelineCommitInfo.setType(timelineUploadInfo.getType());

            int type = timelineCommitInfo.getType();
            ArrayList<TimelineUploadFileEntity> timelineUploadFileEntities = timelineUploadInfo.getUploadFileList();


            LogUtil.d("50339", "generateCommitInfoByUploadInfo timelineUploadFileEntities : " + timelineUploadFileEntities + " type : " + type);

            TimelineUploadFileEntity timelineUploadFileEntity = null;
            // Only the first file entity is read; any later entries in the list are ignored here.
            if (timelineUploadFileEntities != null && !timelineUploadFileEntities.isEmpty()) {
                timelineUploadFileEntity = timelineUploadFileEntities.get(0);
            }

            if (timelineUploadFileEntity == null) {
                LogUtil.e("50339", "generateCommitInfoByUploadInfo wrong timelineUploadFileEntity null !");
            } else {
                // Type 0 (local media) copies width, height, duration, creation date, base64 cover
                // and the server URL. Type 1 (cloud album) copies only resource id, creation date
                // and source. Any other type is logged and leaves the commit with just the three
                // fields set above.
                if (type == 0) {// 本地视频、照片
                    timelineCommitInfo.setWidth(timelineUploadFileEntity.getWidth());
                    timelineCommitInfo.setHeight(timelineUploadFileEntity.getHeight());
                    timelineCommitInfo.setDuration(timelineUploadFileEntity.getDuration());
                    timelineCommitInfo.setCreateDate(timelineUploadFileEntity.getCreateDate());
                    timelineCommitInfo.setCoverBinaryBase64(timelineUploadFileEntity.getCoverBinaryBase64());
                    timelineCommitInfo.setFileServerUrl(timelineUploadFileEntity.getFileServerUrl());
                } else if (type == 1) {// 云相册
                    timelineCommitInfo.setResId(timelineUploadFileEntity.getResId());
                    timelineCommitInfo.setCreateDate(timelineUploadFileEntity.getCreateDate());
                    timelineCommitInfo.setFrom(timelineUploadFileEntity.getFrom());

                } else {
                    LogUtil.e("50339", "generateCommitInfoByUploadInfo wrong type : " + type);
                }
            }
        }
    }

    @Override
    public void updateUploadInfo(TimelineUploadInfo timelineUploadInfo) {
        LogUtil.d("50339", "updateUploadInfo timelineUploadInfo : " + timelineUploadInfo);
        TimelineUploadDao timelineUploadDao = LCAccess.getDao(TimelineUploadDao.class);
        // Writes to the same DAO store that TimelineUploadManagerService reads in
        // initUploadService to rebuild services.
        timelineUploadDao.updateUploadInfo(timelineUploadInfo);
    }
}
