/*
 * Manages a single-slot folder for recorded video messages under the root folder supplied by
 * VideoMsgCacheUtil. getVideoMsgCaptureFolder resolves the Capture subfolder and creates it if
 * needed. createRecordFile empties that folder and creates one new .mp4 file, and
 * getRecordFilePath reads it back, succeeding only while exactly one entry is present. Each method
 * returns null instead of throwing when the folder or file can't be obtained, so callers must
 * check for null.
 */
package com.lorreno.x.robot.phone.videomessage.filecache;

import android.content.Context;

import com.lorreno.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class CaptureCache {
    private static final String TAG = "29060-" + CaptureCache.class.getSimpleName();
/*
视频消息，录制文件夹
 */
    private static final String VIDEO_MSG_CAPTURE_FOLDER = "Capture";
    public static final String SUFFIX = ".mp4";
    public static final String CAPTURE_MARK = "_capture";

    /**
     * Returns the Capture folder, creating it with mkdirs when absent, or null if the root is
     * unusable or creation fails; a path that already exists as a plain file is returned as is,
     * which is why callers recheck isDirectory.
     */
    public static File getVideoMsgCaptureFolder(Context context){
        File rootFolder = VideoMsgCacheUtil.getInstance(context).getVideoMsgRootFolder();
        File externalCaptureFile = null;
        if(rootFolder == null || !rootFolder.exists() || !rootFolder.isDirectory()){
            LogUtil.w(TAG, "Root folder is null or not exist or is not directory");
            return externalCaptureFile;
        }

        externalCaptureFile = new File(rootFolder.getAbsolutePath() + File.separator + VIDEO_MSG_CAPTURE_FOLDER);
        if(!externalCaptureFile.exists()){
            boolean mkdirs = externalCaptureFile.mkdirs();
            if(!mkdirs){
                LogUtil.w(TAG, "Failed to create capture directory");
                externalCaptureFile = null;
            }
        }
        return externalCaptureFile;
    }

    public static String createRecordFile(Context context,String filename){
        String result = null;
        File externalCaptureFile = getVideoMsgCaptureFolder(context);
        if(externalCaptureFile == null || !externalCaptureFile.exists() || !externalCaptureFile.isDirectory()){
            LogUtil.w(TAG, "Capture folder is null or not exist or is not directory");
            return result;
        }
        // Every existing entry is deleted first so that getRecordFilePath later finds only the new
        // file; delete results are ignored, and a subfolder that isn't empty is not removed.
        File[] listFiles = externalCaptureFile.listFiles();
        if(listFiles != null){
            for(File f:listFiles){
                f.delete();
            }
        }

        String videoFolder = externalCaptureFile.getPath() ;
        // Example: filename "msg1" gives <Capture>/msg1_capture.mp4.
        String videoFullPath = videoFolder + File.separator + filename + CAPTURE_MARK + SUFFIX;

        LogUtil.i(TAG,"videoFolder:"+ videoFolder +" filename:"+ videoFullPath);
        File file = new File(videoFullPath);
        try {
            // createNewFile returns false when the file already exists, which leaves the result
            // null.
            if (file.createNewFile()) {
                result = file.getAbsolutePath();
            }else
                LogUtil.e(TAG,"create video file failed");
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    public static String getRecordFilePath(Context context,boolean isAbsolutePath){
        String result = null;
        File externalCaptureFile = getVideoMsgCaptureFolder(context);
        if(externalCaptureFile == null || !externalCaptureFile.exists() || !externalCaptureFile.isDirectory()){
            LogUtil.w(TAG, "Capture folder is null or not exist or is not directory");
            return result;
        }

        String[] fileList = externalCaptureFile.list();
        if(fileList == null){
            LogUtil.e(TAG,"fileList is null");
            return result;
        }
        LogUtil.d(TAG, "CaptureCache getRecordFilePath externalCaptureFile : " + externalCaptureFile + " fileList length " + fileList.length + " files : " + (fileList == null || fileList.length <= 0 ? " no file " : Arrays.asList(fileList) ));
        // Both zero entries and several entries count as an ambiguous state and yield null.
        if(fileList.length > 1 || fileList.length == 0){
            LogUtil.e(TAG,"fileList has more than one file or no file ");
            return result;
        }else{
            if(isAbsolutePath){
                result = externalCaptureFile.getAbsolutePath() + File.separator +  fileList[0];
            }else{
                // The bare name has .mp4 removed, so "msg1_capture.mp4" becomes "msg1_capture";
                // replace removes every occurrence of the suffix, not only the trailing one.
                result = fileList[0].replace(SUFFIX,"");
            }
        }
        return result;
    }



}
