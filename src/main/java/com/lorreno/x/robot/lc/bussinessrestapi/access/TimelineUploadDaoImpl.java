/*
 * Holds the current user's pending timeline uploads in a list and writes the whole list to the
 * upload cache, keyed by user id, after each add, remove or update that changes it. load appends
 * cached entries to the in-memory list. getCacheUploadInfoList hands out new TimelineUploadInfo
 * objects built from each entry, so callers do not hold the list's own elements. Removing an entry
 * also deletes its local media files. Both load and save read the user id from
 * UserModuleCacheManager, so they need a logged-in user.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.access.cacheconstants.TimelineUploadCacheConstants;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class TimelineUploadDaoImpl extends AbstractDao implements TimelineUploadDao {
    private Cache mCache;
    /**
     * In-memory list for the user id read by load and save; updateUploadInfo keeps its order.
     */
    private ArrayList<TimelineUploadInfo> currentUserUploadList;

    public TimelineUploadDaoImpl() {
        mCache = LCCache.getCache(TimelineUploadCacheConstants.CACHE_ALIAS);
        currentUserUploadList = new ArrayList<>();
    }

    @Override
    public void load() {
        // The key is the user id followed by the key constant, e.g. user 42 reads
        // "42timeline_uploadinfos".
        long userId=  UserModuleCacheManager.getInstance().getUserInfo().getUserId();
        ArrayList<TimelineUploadInfo> userUploadList = (ArrayList<TimelineUploadInfo>)mCache.get(userId + TimelineUploadCacheConstants.KEY_UPLOADINFOS);
        LogUtil.d("50339","load userId :" + userId + "timeline userUploadList : " + userUploadList);
        // Cached entries are appended to what is already in memory, not swapped in, so load adds
        // to any entries added earlier.
        if(userUploadList != null && !userUploadList.isEmpty()){
            currentUserUploadList.addAll(userUploadList);
        }
    }

    @Override
    public void save() {
        long userId =  UserModuleCacheManager.getInstance().getUserInfo().getUserId();
        LogUtil.d("50339","load userId :" + userId + " timeline currentUserUploadList : " + currentUserUploadList);
        // Writes the full list each time, so an empty list is saved too.
        mCache.put(userId + TimelineUploadCacheConstants.KEY_UPLOADINFOS, currentUserUploadList);
    }

    @Override
    public ArrayList<TimelineUploadInfo> getCacheUploadInfoList(){
        ArrayList<TimelineUploadInfo> tempUploadInfoList = new ArrayList<>();
        LogUtil.d("50339","getCacheUploadInfoList timeline currentUserUploadList : " + currentUserUploadList);
        if(currentUserUploadList != null && currentUserUploadList.size() > 0){
            for(TimelineUploadInfo timelineUploadInfo : currentUserUploadList){
                // Each result entry is built from only the upload id, file list, baby id and type
                // of the stored entry.
                TimelineUploadInfo tempTimelineUploadInfo = new TimelineUploadInfo(
                        timelineUploadInfo.getUploadId(),
                        timelineUploadInfo.getUploadFileList(),
                        timelineUploadInfo.getBabyId(),
                        timelineUploadInfo.getType());
                tempUploadInfoList.add(tempTimelineUploadInfo);
            }
        }
        // Returns an empty list when nothing is pending, never null.
        return tempUploadInfoList;
    }

    @Override
    public void addNewUploadInfo(TimelineUploadInfo timelineUploadInfo) {
        LogUtil.d("50339","addNewUploadInfo timelineUploadInfo : " + timelineUploadInfo);
        // There is no duplicate check, so adding an equal entry twice keeps both.
        currentUserUploadList.add(timelineUploadInfo);
        save();
    }

    @Override
    public void removeUploadInfo(TimelineUploadInfo timelineUploadInfo) {

        LogUtil.d("50339","removeUploadInfo timelineUploadInfo " + timelineUploadInfo + " currentUserUploadList.contains ? "
                + currentUserUploadList.contains(timelineUploadInfo));
        // Matching uses TimelineUploadInfo.equals; an entry not in the list is ignored, so no
        // files are deleted and nothing is saved.
        if(currentUserUploadList.contains(timelineUploadInfo)){
            currentUserUploadList.remove(timelineUploadInfo);
            // Removes only the first equal entry, and the files deleted are those listed on the
            // argument, not on the stored entry.
            ArrayList<TimelineUploadFileEntity> uploadFileEntities = timelineUploadInfo.getUploadFileList();
            if(uploadFileEntities != null) {
                for (UploadFileEntity uploadFileEntity : uploadFileEntities) {
                    File file = new File(uploadFileEntity.getLocalfilePath());
                    // only delete local copies kept in the app's media cache folder
                    if(file.exists() && file.getParentFile().getName().equals("mediaFile")){
                        file.delete();
                        LogUtil.d("50339"," timeline upload success deleteSuccess file : " + file.getAbsolutePath());
                    }
                }
            }
            save();
        }
    }

    @Override
    public void updateUploadInfo(TimelineUploadInfo timelineUploadInfo) {
        LogUtil.d("50339","updateUploadInfo timelineUploadInfo : " + timelineUploadInfo+ " currentUserUploadList contains ? "
                + currentUserUploadList.contains(timelineUploadInfo));
        // The entry is found by equals and put back at the same index, so queue order is kept
        // while the stored object is swapped for the argument; unknown entries are ignored.
        if(currentUserUploadList.contains(timelineUploadInfo)){
            int index = currentUserUploadList.indexOf(timelineUploadInfo);
            currentUserUploadList.remove(index);
            currentUserUploadList.add(index, timelineUploadInfo);
            save();
        }
    }
}
