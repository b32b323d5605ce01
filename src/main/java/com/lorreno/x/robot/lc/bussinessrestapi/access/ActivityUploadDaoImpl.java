/*
 * Persists per-user pending activity uploads in the "activity_uploadinfos_cache" cache, under a
 * key made of the user id followed by "activity_uploadinfos" (user 42 gives
 * "42activity_uploadinfos"). load fills the in-memory list. Add, update and remove change that
 * list and then call save, which writes it back under the current user's key.
 * getCacheUploadInfoList hands out fresh objects rather than the stored ones.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ActivityUplaodInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class ActivityUploadDaoImpl extends AbstractDao implements ActivityUploadDao {

    private Cache mCache = LCCache.getCache("activity_uploadinfos_cache");
    /**
     * Working list filled for the user id read at load time; save writes it under the id current
     * at save time.
     */
    private ArrayList<ActivityUplaodInfo> currentUserUploadList = new ArrayList<ActivityUplaodInfo>();

    @Override
    public void load() {
        // getUserInfo() must return a non-null user here, since its id is read without a check;
        // save has the same requirement.
        long userId = UserModuleCacheManager.getInstance().getUserInfo().getUserId();

        ArrayList<ActivityUplaodInfo> userUploadList = (ArrayList<ActivityUplaodInfo>) mCache.get(userId + "activity_uploadinfos");
        LogUtil.d("50339","load userId :" + userId + "userUploadList : " + userUploadList);
        // Appends rather than replaces, so a second load adds duplicates.
        if (userUploadList != null && !userUploadList.isEmpty()) {
            currentUserUploadList.addAll(userUploadList);
        }
    }

    @Override
    public void save() {
        long userId = UserModuleCacheManager.getInstance().getUserInfo().getUserId();
        LogUtil.d("50339","load userId :" + userId + " currentUserUploadList : " + currentUserUploadList);
        mCache.put(userId + "activity_uploadinfos", currentUserUploadList);
    }

    /**
     * Builds each copy from uploadId and the file list, then sets content, duration, babyBirth and
     * phoneNumber. An empty list yields an empty result.
     */
    @Override
    public ArrayList<ActivityUplaodInfo> getCacheUploadInfoList() {
        ArrayList<ActivityUplaodInfo> tempUploadInfoList = new ArrayList<ActivityUplaodInfo>();
        LogUtil.d("50339","getCacheUploadInfoList currentUserUploadList : " + currentUserUploadList);
        if (currentUserUploadList != null && currentUserUploadList.size() > 0) {
            // activity 里面的list会修改ArrayList 需要把对象拷贝成新的
            for(ActivityUplaodInfo activityUplaodInfo : currentUserUploadList) {
                ActivityUplaodInfo tempActivityUplaodInfo = new ActivityUplaodInfo(activityUplaodInfo.getUploadId(), activityUplaodInfo.getUploadFileList());
                tempActivityUplaodInfo.setContent(activityUplaodInfo.getContent());
                tempActivityUplaodInfo.setDuration(activityUplaodInfo.getDuration());
                tempActivityUplaodInfo.setBabyBirth(activityUplaodInfo.getBabyBirth());
                tempActivityUplaodInfo.setPhoneNumber(activityUplaodInfo.getPhoneNumber());
                tempUploadInfoList.add(tempActivityUplaodInfo);
            }
        }
        return tempUploadInfoList;
    }

    /**
     * Matches by equals, so the passed object takes the stored one's position; if no stored entry
     * matches, nothing changes and nothing is saved.
     */
    @Override
    public void updateUploadInfo(ActivityUplaodInfo activityUplaodInfo) {
        LogUtil.d("50339","updateUploadInfo activityUplaodInfo : " + activityUplaodInfo + " currentUserUploadList contains ? "  + currentUserUploadList.contains(activityUplaodInfo));
        if (currentUserUploadList.contains(activityUplaodInfo)) {
            int index = currentUserUploadList.indexOf(activityUplaodInfo);
            currentUserUploadList.remove(index);
            currentUserUploadList.add(index,activityUplaodInfo);
            save();
        }
    }

    /**
     * Entries not found by equals are ignored, and no files are deleted and nothing is saved for
     * them.
     */
    @Override
    public void removeUploadInfo(ActivityUplaodInfo activityUplaodInfo) {
        LogUtil.d("50339","removeUploadInfo activityUplaodInfo " + activityUplaodInfo + " currentUserUploadList.contains ? " + currentUserUploadList.contains(activityUplaodInfo));
        // 删除缓存，删除本地文件和缓存
        if (currentUserUploadList.contains(activityUplaodInfo)) {
            currentUserUploadList.remove(activityUplaodInfo);
            ArrayList<UploadFileEntity> uploadFileEntities = activityUplaodInfo.getUploadFileList(); // file list
            if (uploadFileEntities != null) {

                for(UploadFileEntity uploadFileEntity : uploadFileEntities) {
                    File file = new File(uploadFileEntity.getLocalfilePath());
                    // Only files whose parent directory is named "mediaFile" are deleted, so files
                    // in any other directory stay on disk; the result of delete is not checked.
                    if (file.exists() && file.getParentFile().getName().equals("mediaFile")) {
                        file.delete();
                        LogUtil.d("50339"," upload success deleteSuccess file : " + file.getAbsolutePath());
                    }
                }
            }
            save();
        }
    }

    /**
     * Appends without a duplicate check, so adding an equal entry twice stores it twice; save runs
     * after every call.
     */
    @Override
    public void addNewUploadInfo(ActivityUplaodInfo activityUplaodInfo) {
        LogUtil.d("50339","addNewUploadInfo activityUplaodInfo : " + activityUplaodInfo);
        currentUserUploadList.add(activityUplaodInfo);
        save();
    }
}
