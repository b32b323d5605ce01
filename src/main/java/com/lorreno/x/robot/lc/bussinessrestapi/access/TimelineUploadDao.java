/*
 * Declares the store of pending timeline uploads: read the cached list, add an entry, remove one,
 * and replace an existing one in place.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadInfo;

import java.util.ArrayList;

public interface TimelineUploadDao extends Dao {
    public ArrayList<TimelineUploadInfo> getCacheUploadInfoList();

    public void addNewUploadInfo(TimelineUploadInfo timelineUploadInfo);

    public void removeUploadInfo(TimelineUploadInfo timelineUploadInfo);

    public void updateUploadInfo(TimelineUploadInfo timelineUploadInfo);
}
