/*
 * Wraps a FileCacheUtil set up for downloaded video messages: a "Download" folder capped at 100
 * MB, with .tmp files during download, .mp4 once complete and .txt record files. getInstance
 * creates one shared instance lazily, guarded by a static lock object. Each instance method passes
 * a record name on to the matching FileCacheUtil call. When a cache clean completes, the config
 * callback starts CheckNewMsgService with KEY_CMD set to 3.
 */
package com.lorreno.x.robot.phone.videomessage.filecache;

import android.content.Context;
import android.content.Intent;

import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;

/**
 * 视频消息的缓存、下载管理。
 */

public class DownloadCache{
    private static final String TAG = "29060" + DownloadCache.class.getSimpleName();
    private static DownloadCache instance;
    private final String TEMP_FILE_SUFFIX = ".tmp";
    private final String COMPLETE_FILE_SUFFIX = ".mp4";
    private final String RECORD_FILE_SUFFIX = ".txt";
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, which is computed in int arithmetic and fits without
     * overflow.
     */
    private final long FOLDER_MAX_SIZE = 100 * 1024 * 1024;

    private Context mContext;
    private FileCacheUtil mCacheUtil;
    private static final byte[] mObject = new byte[0];

    private DownloadCache(Context context){
        // The first caller's Context is kept in the singleton and is used later to start the
        // service.
        mContext = context;

        FileCacheConfig config = new FileCacheConfig(){
            @Override
            public void onFileCleanComplete() {
                super.onFileCleanComplete();
//发送通知
                Intent intent = new Intent(mContext, CheckNewMsgService.class);
                intent.putExtra("KEY_CMD",3);
                mContext.startService(intent);
            }
        };
        config.setCacheFolderName("Download");
        config.setFolderMaxSize(FOLDER_MAX_SIZE);
        config.setCompleteFileSuffix(COMPLETE_FILE_SUFFIX);
        config.setRecordFileSuffix(RECORD_FILE_SUFFIX);
        config.setTmpFileSuffix(TEMP_FILE_SUFFIX);

        mCacheUtil = new FileCacheUtil(mContext,config);
    }


    /**
     * Calls after the first one ignore their context argument and return the existing instance.
     */
    public static DownloadCache getInstance(Context context){
        synchronized (mObject){
            if(instance == null)
                instance = new DownloadCache(context);
            return instance;
        }
    }

    public static void clearAllCache(Context context){
        synchronized (mObject){
            if(instance == null){
                instance = getInstance(context);
            }
            // Removes all cached files while holding the same lock that guards creation.
            instance.mCacheUtil.removeAllFile();
        }
    }

    public void changeProgress(String recName, int progress){
        mCacheUtil.changeProgress(recName,progress);
    }

    public void fileDownloadComplete(String recName){
        mCacheUtil.setComplete(recName);
    }

    public void removeDownload(String recName){
        mCacheUtil.removeFileInfo(recName);
    }

    public String getDownloadingFilePath(String recName){
        return mCacheUtil.getTempFilePath(recName,true);
    }

    public String getCompleteFilePath(String recName){
        return mCacheUtil.getCompleteFilePath(recName,true);
    }

    public boolean fileToComplete(String fromFilePath,String recName,boolean asCopy){
        if(asCopy){
            return mCacheUtil.copyFileToComplete(fromFilePath, recName);
        }else{
            return mCacheUtil.moveFileToComplete(fromFilePath, recName);
        }

    }




}
