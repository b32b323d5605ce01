/*
 * Contract for a user's pending activity uploads: read a list of copies, then add, replace or
 * remove single entries.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ActivityUplaodInfo;

import java.util.ArrayList;

public interface ActivityUploadDao extends Dao {

    public ArrayList<ActivityUplaodInfo> getCacheUploadInfoList() ;
    public void updateUploadInfo(ActivityUplaodInfo activityUplaodInfo);
    public void removeUploadInfo(ActivityUplaodInfo activityUplaodInfo);
    void addNewUploadInfo(ActivityUplaodInfo activityUplaodInfo);
}
