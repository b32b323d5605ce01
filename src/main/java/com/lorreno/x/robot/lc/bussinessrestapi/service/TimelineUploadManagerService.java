/*
 * Adapts timeline media uploads to AbstractUploadManagerService and keeps the pending upload infos
 * in a TimelineUploadDao. initUploadService rebuilds one TimelineUploadService per cached info,
 * each given the same listener. Adding a service stores its info through the DAO, and removing one
 * deletes it there. checkIsUploadingByBabyId filters that same cached list by baby id.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.x.robot.lc.bussinessrestapi.access.TimelineUploadDao;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadmanager.AbstractUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

public class TimelineUploadManagerService extends AbstractUploadManagerService<ImportTimelineCommitInfo,TimelineUploadService> {

    @Override
    protected ArrayList<TimelineUploadService> initUploadService( UploadListener<ImportTimelineCommitInfo> uploadListener) {

        TimelineUploadDao  timelineUploadDao = LCAccess.getDao(TimelineUploadDao.class);
        ArrayList<TimelineUploadInfo> timelineUplaodInfos = timelineUploadDao.getCacheUploadInfoList();
        ArrayList<TimelineUploadService> timelineUploadServices = new ArrayList<>();
        // A null or empty cache yields an empty list rather than null, so the caller always
        // receives a list.
        if (timelineUplaodInfos != null && !timelineUplaodInfos.isEmpty()) {
            for (TimelineUploadInfo uploadInfo : timelineUplaodInfos) {

                // Every rebuilt service receives the same listener instance passed into this
                // method.
                TimelineUploadService timelineUploadService = new TimelineUploadService(uploadInfo,
                        uploadListener);
                timelineUploadServices.add(timelineUploadService);
            }
        }

        LogUtil.d("50339", "initUploadService uploadListener : " + uploadListener + " timelineUplaodInfos : " + timelineUplaodInfos);

        return timelineUploadServices;
    }




    @Override
    public void addNewUploadService(TimelineUploadService uploadService) {
        LogUtil.d("50339", "addNewUploadService timelineUploadService uploadInfo : " + uploadService.getUploadInfo());
        TimelineUploadDao  timelineUploadDao = LCAccess.getDao(TimelineUploadDao.class);
        // Only the service's upload info is stored, not the service object; initUploadService
        // later recreates services from these infos.
        timelineUploadDao.addNewUploadInfo(uploadService.getUploadInfo());
    }

    @Override
    public void removeUploadService(TimelineUploadService uploadService) {
        LogUtil.d("50339", "removeUploadService timelineUploadService uploadInfo : " + uploadService.getUploadInfo());

        TimelineUploadDao  timelineUploadDao = LCAccess.getDao(TimelineUploadDao.class);
        // The DAO receives the info object itself, so how it finds the matching entry is up to
        // TimelineUploadDao.
        timelineUploadDao.removeUploadInfo(uploadService.getUploadInfo());
    }


    /**
     * Returns every cached upload info whose baby id equals babyId, in cache order; an empty list
     * means none are pending for that baby. For example, cached infos with baby ids 3, 5, 3
     * queried with 3 return the first and third.
     */
    public ArrayList<TimelineUploadInfo> checkIsUploadingByBabyId(long babyId) {
        LogUtil.d("50339", "checkIsUploadingByBabyId babyId : " + babyId);

        ArrayList<TimelineUploadInfo> timelineUploadInfoListByBabyId = new ArrayList<>();

        TimelineUploadDao  timelineUploadDao = LCAccess.getDao(TimelineUploadDao.class);
        ArrayList<TimelineUploadInfo> timelineUplaodInfos = timelineUploadDao.getCacheUploadInfoList();
        LogUtil.d("50339", "checkIsUploadingByBabyId timelineUplaodInfos : " + timelineUplaodInfos);

        for (TimelineUploadInfo uploadInfo : timelineUplaodInfos) {
            if (uploadInfo.getBabyId() == babyId) {
                timelineUploadInfoListByBabyId.add(uploadInfo);
            }
        }

        LogUtil.d("50339", "checkIsUploadingByBabyId timelineUploadInfoListByBabyId : " + timelineUploadInfoListByBabyId);


        return timelineUploadInfoListByBabyId;
    }

}
