/*
 * Keeps the queue of activity uploads persisted in ActivityUploadDao. On setup it rebuilds one
 * ActivityUploadService for each cached upload info, with every service sharing the listener it is
 * given. Adds and removals of services are mirrored into the same DAO. These hooks are overrides
 * of AbstractUploadManagerService, typed on JoinActivityRequest and ActivityUploadService.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ActivityUploadDao;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ActivityUplaodInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadmanager.AbstractUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

/**
 * 活动的上传服务
 */
public class ActivityUploadManagerService extends AbstractUploadManagerService<JoinActivityRequest,ActivityUploadService> {
    @Override
    protected ArrayList<ActivityUploadService> initUploadService(UploadListener<JoinActivityRequest> uploadListener) {
        ActivityUploadDao mActivityUploadDao = LCAccess.getDao(ActivityUploadDao.class);
        // Upload infos saved earlier, so uploads still pending can be restored.
        ArrayList<ActivityUplaodInfo> activityUplaodInfos = mActivityUploadDao.getCacheUploadInfoList();
        ArrayList<ActivityUploadService> activityUploadServices = new ArrayList<>();
        // A null or empty cache yields an empty list, never null.
        if(activityUplaodInfos!=null && !activityUplaodInfos.isEmpty()){
            for(ActivityUplaodInfo activityUplaodInfo : activityUplaodInfos){
                // Services are built in the order the DAO returned them, and each one gets the
                // same listener.
                ActivityUploadService activityUploadService = new ActivityUploadService(activityUplaodInfo,uploadListener);
                activityUploadServices.add(activityUploadService);
            }
        }
        LogUtil.d("50339", "initUploadService uploadListener : " + uploadListener + " activityUplaodInfos : " + activityUplaodInfos);
        return activityUploadServices;
    }

    @Override
    public void addNewUploadService(ActivityUploadService uploadService) {
        LogUtil.d("50339", "addNewUploadService uploadService uploadInfo : " + uploadService.getUploadInfo());
        ActivityUploadDao mActivityUploadDao = LCAccess.getDao(ActivityUploadDao.class);
        // Only the service's upload info is stored, not the service itself; that is what
        // initUploadService reads back later.
        mActivityUploadDao.addNewUploadInfo(uploadService.getUploadInfo());
    }

    @Override
    public void removeUploadService(ActivityUploadService uploadService) {
        LogUtil.d("50339", "removeUploadService uploadService uploadInfo : " + uploadService.getUploadInfo());
        ActivityUploadDao mActivityUploadDao = LCAccess.getDao(ActivityUploadDao.class);
        // Removal is keyed on the same upload info object that the service carries.
        mActivityUploadDao.removeUploadInfo(uploadService.getUploadInfo());
    }
}
