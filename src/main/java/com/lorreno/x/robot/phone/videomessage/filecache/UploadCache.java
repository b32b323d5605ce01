/*
 * Keeps video files for upload in a cache folder named "Upload" handled by FileCacheUtil, and
 * tracks their progress and completion. A single process-wide instance is created under a lock,
 * and every public method passes a file name without suffix to the helper, which maps it to temp,
 * complete and record files. Files in progress carry the ".mp4" suffix and finished ones
 * ".finish". Its config object is a subclass that starts CheckNewMsgService each time the helper
 * reports that cleaning finished.
 */
package com.lorreno.x.robot.phone.videomessage.filecache;

import android.content.Context;
import android.content.Intent;

import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;

public class UploadCache {
    private final static String TAG = "29060" + UploadCache.class.getSimpleName();
    private static final byte[] mObject = new byte[0];
    private static UploadCache instance;

    /**
     * Unlike in ThumbCache these are instance fields; only TEMP_FILE_SUFFIX differs in kind,
     * keeping the video extension on files still being uploaded.
     */
    private final String TEMP_FILE_SUFFIX     = ".mp4";
    private final String COMPLETE_FILE_SUFFIX = ".finish";
    private final String RECORD_FILE_SUFFIX   = ".txt";
    private final long   FOLDER_MAX_SIZE      = 100 * 1024 * 1024;

    private Context       mContext;
    private FileCacheUtil mCacheUtil;

    private UploadCache(Context context) {
        mContext = context;
        // Runs the base handling first, then uses the stored context to start CheckNewMsgService
        // with KEY_CMD set to 3.
        FileCacheConfig cacheConfig = new FileCacheConfig() {
            @Override
            public void onFileCleanComplete() {
                super.onFileCleanComplete();
                Intent intent = new Intent(mContext, CheckNewMsgService.class);
                intent.putExtra("KEY_CMD", 3);
                mContext.startService(intent);
            }

        };
        cacheConfig.setCacheFolderName("Upload");
        cacheConfig.setFolderMaxSize(FOLDER_MAX_SIZE);
        cacheConfig.setCompleteFileSuffix(COMPLETE_FILE_SUFFIX);
        cacheConfig.setRecordFileSuffix(RECORD_FILE_SUFFIX);
        cacheConfig.setTmpFileSuffix(TEMP_FILE_SUFFIX);

        mCacheUtil = new FileCacheUtil(mContext, cacheConfig);
    }

    /**
     * Only the context from the first call is kept; later calls return the existing instance.
     */
    public static UploadCache getInstance(Context context) {
        synchronized (mObject) {
            if (instance == null) {
                instance = new UploadCache(context);
            }
            return instance;
        }
    }
    /**
     * Creates the instance if needed before emptying the folder, holding the same lock as
     * getInstance.
     */
    public static void clearAllCache(Context context) {
        synchronized (mObject) {
            if (instance == null) {
                instance = getInstance(context);
            }
            instance.mCacheUtil.removeAllFile();
        }
    }

    public boolean moveFileToTempFile(String fileSrcPath, String fileNameWithoutSuffix) {
        return mCacheUtil.moveFileToTempFile(fileSrcPath, fileNameWithoutSuffix);
    }

    /**
     * The progress value is passed on unchanged, with no range check here.
     */
    public void changeProgress(String fileNameWithoutSuffix, int progress) {
        mCacheUtil.changeProgress(fileNameWithoutSuffix, progress);
    }

    public void fileUploadComplete(String fileNameWithoutSuffix) {
        mCacheUtil.setComplete(fileNameWithoutSuffix);
    }

    public void removeUpload(String fileNameWithoutSuffix) {
        mCacheUtil.removeFileInfo(fileNameWithoutSuffix);
    }

    /**
     * Path of the in-progress ".mp4" entry for this name, as given by the helper.
     */
    public String getTempFilePath(String fileNameWithoutSuffix) {
        return mCacheUtil.getTempFilePath(fileNameWithoutSuffix, true);
    }

    public String getCompleteFilePath(String fileNameWithoutSuffix) {
        return mCacheUtil.getCompleteFilePath(fileNameWithoutSuffix, true);
    }


    public FileCacheUtil.CacheFileState getFileState(String fileNameWithoutSuffix) {
        return mCacheUtil.getFileState(fileNameWithoutSuffix);
    }
}
