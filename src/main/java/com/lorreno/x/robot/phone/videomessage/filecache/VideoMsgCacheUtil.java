/*
 * Manages the on-device video message cache under the app's external files folder, in Cache, Temp
 * and Thumb sub-folders below a VideoMessage root. One shared instance keeps two maps built by
 * scanning Cache: finished .mp4 files and partial .tmp files, each keyed by bare file name and
 * mapped to its absolute path. Download progress comes from pairing a partial file in Cache with a
 * .txt info file in Temp that holds the expected total length. The maps go stale when files change
 * on disk, so download start and finish, expiry cleanup and full cleanup all end by rescanning
 * through refreshVideoListInfo.
 */
package com.lorreno.x.robot.phone.videomessage.filecache;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.videomessage.util.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class VideoMsgCacheUtil {
    private static final String TAG = "29060-" + VideoMsgCacheUtil.class.getSimpleName();

    /**
     * Lock object for the lazy creation of the shared instance in getInstance and in the two
     * static cleanup entry points.
     */
    private static final byte[] mObject = new byte[0];

    /**
     * Cache file names are built as this prefix plus the record id plus one of the suffixes below,
     * e.g. record 42 gives MSG_42.tmp while downloading, MSG_42.txt for its info file and
     * MSG_42.mp4 when complete.
     */
    private static final String VIDEO_PREFIX = "MSG_";

    private static final String TEMP_FILE_SUFFIX = ".tmp";

    private static final String TEMP_FILE_INFO_SUFFIX = ".txt";

    private static final String COMPLETE_FILE_SUFFIX = ".mp4";

    public static final String VIDEO_MSG_THUMB_FOLDER = "Thumb";

    public static final String VIDEO_MSG_TEMP_FOLDER = "Temp";

    public static final String VIDEO_MSG_CACHE_FOLDER = "Cache";

    public static final String VIDEO_MSG_DOWNLOAD_FOLDER = "Download";

    public static final String VIDEO_MSG_UPLOAD_FOLDER = "Upload";

    /**
     * 缓存过期时间：30天
     */
    public static final int VALID_DAY = 30;

    /**
     * 视频留言根文件夹目录
     */
    private static final String VIDEO_MSG_ROOT_FOLDER = "VideoMessage";

    /**
     * Completed .mp4 files found in Cache, keyed by file name such as MSG_42.mp4 with the absolute
     * path as value; each refresh rebuilds it from scratch.
     */
    private HashMap<String, String> completedVideoSet;
    /**
     * Partial .tmp files in Cache, keyed the same way; getProgress also drops an entry when its
     * files turn out unusable.
     */
    private HashMap<String, String> uncompletedVideoSet;
    private static VideoMsgCacheUtil instance;
    /**
     * Used only to log the expiry cutoff in readable form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private Context mContext;

    /**
     * Makes saveToSDCard refuse a second save request with a toast while a copy thread is still
     * running.
     */
    private boolean isSavingFile = false;

    private VideoMsgCacheUtil(Context context) {
        mContext = context;
        completedVideoSet = new HashMap<>();
        uncompletedVideoSet = new HashMap<>();
    }

    /**
     * Double-checked lazy creation. Only the instance made here is scanned on creation, so the
     * first caller gets maps already filled from disk. Later calls ignore the context argument and
     * return the existing instance.
     */
    public static VideoMsgCacheUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (mObject) {
                if (instance == null) {
                    instance = new VideoMsgCacheUtil(context);
                    instance.refreshVideoListInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared instance and its maps; the next getInstance call builds and scans a new
     * one.
     */
    public static synchronized void clear() {
        if (instance != null) {
            instance.completedVideoSet.clear();
            instance.uncompletedVideoSet.clear();
            instance = null;
        }
    }

    /**
     * 获取默认的视频留言保存的路径
     */
    public File getVideoMsgRootFolder() {
        // Returns null unless external storage reports MEDIA_MOUNTED. Otherwise it returns the
        // app-specific external files directory named VideoMessage, which getExternalFilesDir
        // creates if needed.
        File externalVideoMsgFile = null;
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            LogUtil.w(TAG, "External storage is not mounted!");
            externalVideoMsgFile = null;
        } else {
            externalVideoMsgFile = mContext.getExternalFilesDir(VIDEO_MSG_ROOT_FOLDER);
        }
        return externalVideoMsgFile;
    }

    /**
     * Like the cache and temp getters below, builds a sub-folder of the root and creates it on
     * demand. Returns null when storage is unmounted or mkdirs fails, so callers must null-check
     * the result.
     */
    public File getVideoMsgThumbFolder() {
        File videoMsgRootPath = getVideoMsgRootFolder();
        File externalVideoMsgThumbFile;
        if (videoMsgRootPath == null) {
            LogUtil.w(TAG, "External storage is null!");
            externalVideoMsgThumbFile = null;
        } else {
            externalVideoMsgThumbFile = new File(videoMsgRootPath.getAbsolutePath() + File.separator + VIDEO_MSG_THUMB_FOLDER);
            if (!externalVideoMsgThumbFile.exists()) {
                if (!externalVideoMsgThumbFile.mkdirs()) {
                    LogUtil.w(TAG, "Failed to create thumb directory");
                    externalVideoMsgThumbFile = null;
                }
            }
        }
        return externalVideoMsgThumbFile;
    }

    /**
     * Cache holds partial .tmp downloads, finished .mp4 files and the copies written by
     * saveToSDCard, so all of them are subject to the expiry and size cleanup.
     */
    public File getVideoMsgCacheFolder() {
        File videoMsgRootPath = getVideoMsgRootFolder();
        File videoMsgCacheFile;
        if (videoMsgRootPath == null) {
            LogUtil.w(TAG, "External storage is null!");
            videoMsgCacheFile = null;
        } else {
            videoMsgCacheFile = new File(videoMsgRootPath.getAbsolutePath() + File.separator + VIDEO_MSG_CACHE_FOLDER);
            if (!videoMsgCacheFile.exists()) {
                if (!videoMsgCacheFile.mkdirs()) {
                    LogUtil.w(TAG, "Failed to create cache directory");
                    videoMsgCacheFile = null;
                }
            }
        }
        return videoMsgCacheFile;
    }

    /**
     * Temp holds the .txt info files that record each partial download's total length.
     */
    public File getVideoMsgTempFolder() {
        File videoMsgRootPath = getVideoMsgRootFolder();
        File videoMsgTempFile;
        if (videoMsgRootPath == null) {
            LogUtil.w(TAG, "External storage is null!");
            videoMsgTempFile = null;
        } else {
            videoMsgTempFile = new File(videoMsgRootPath.getAbsolutePath() + File.separator + VIDEO_MSG_TEMP_FOLDER);
            if (!videoMsgTempFile.exists()) {
                if (!videoMsgTempFile.mkdirs()) {
                    LogUtil.w(TAG, "Failed to create temp directory");
                    videoMsgTempFile = null;
                }
            }
        }
        return videoMsgTempFile;
    }

    /**
     * Rebuilds both maps from the Cache listing, then prunes Temp so that it keeps only info files
     * whose partial download still exists.
     */
    public void refreshVideoListInfo() {
        completedVideoSet.clear();
        uncompletedVideoSet.clear();
        File externalCacheFile = getVideoMsgCacheFolder();
        if ((externalCacheFile != null) && externalCacheFile.exists() && externalCacheFile.isDirectory()) {
            loadVideo(externalCacheFile);
            File tempFile = getVideoMsgTempFolder();
            if (tempFile != null && tempFile.exists() && tempFile.isDirectory()) {
                // With no partial downloads left, no info file can be matched, so the whole Temp
                // folder is deleted in one call.
                if (uncompletedVideoSet.size() == 0) {
                    FileUtils.deleteFolder(tempFile.getAbsolutePath());
                    LogUtil.d(TAG, "********remove video tempFileInfo folder:" + tempFile.getAbsolutePath());
                } else {
                    String[] temple = tempFile.list();
                    String path = tempFile.getAbsolutePath();
                    for (String name : temple) {
                        // Maps an info file name to its partial file name, e.g. MSG_42.txt becomes
                        // MSG_42.tmp. An info file whose name has no such key in the partial map
                        // is orphaned and removed.
                        String fileName = name.replace(TEMP_FILE_INFO_SUFFIX, TEMP_FILE_SUFFIX);
                        if (!uncompletedVideoSet.containsKey(fileName)) {
                            FileUtils.deleteFolder(path + File.separator + name);
                            LogUtil.d(TAG, "********remove video tempFileInfo:" + path + File.separator + name);
                        }
                    }
                }
            } else {
                LogUtil.w(TAG, "Temp folder is null or not exist or is not directory");
            }
        } else {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
            // Without a usable Cache folder there is nothing partial to pair with, so Temp is
            // removed entirely; the getter may create Temp just before this deletes it.
            File tempFile = getVideoMsgTempFolder();
            if (tempFile != null) {
                FileUtils.deleteFolder(tempFile.getAbsolutePath());
            }
        }
    }

    /**
     * Sorts each Cache entry by suffix only: .tmp goes to the partial map, .mp4 to the completed
     * map, and anything else is ignored. Both maps must be cleared first, as refreshVideoListInfo
     * does.
     */
    private void loadVideo(File cacheFolder) {
        String[] temple = cacheFolder.list();
        for (String fileName : temple) {
            LogUtil.d(TAG, "file name:" + fileName);
            if (fileName.endsWith(TEMP_FILE_SUFFIX)) {
                LogUtil.d(TAG, "put file:" + fileName + " into uncompleted set");
                uncompletedVideoSet.put(fileName, cacheFolder.getAbsolutePath() + File.separator + fileName);
            } else if (fileName.endsWith(COMPLETE_FILE_SUFFIX)) {
                completedVideoSet.put(fileName, cacheFolder.getAbsolutePath() + File.separator + fileName);
            }
        }
    }

    /**
     * Trims the Cache folder in two stages, first by age and then by total size. It ends with a
     * rescan so that the maps no longer list deleted files.
     */
    private void clearExpiredInfo() {
        File externalCacheFile = getVideoMsgCacheFolder();
        if ((externalCacheFile != null) && externalCacheFile.exists() && externalCacheFile.isDirectory()) {
            String path = externalCacheFile.getAbsolutePath();
            LogUtil.d(TAG, "Cache path:" + path);
            // VALID_DAY of 30 gives a cutoff 30 × 86,400,000 = 2,592,000,000 ms before now; any
            // entry last modified before that is deleted.
            long expiredTime = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * VALID_DAY;
            LogUtil.d(TAG, "Expired time:" + sdf.format(new Date(expiredTime)));
            File[] videoList = externalCacheFile.listFiles();
            //删除过期的缓存视频
            for (File file : videoList) {

                // A SecurityException from reading or deleting one file is logged, and the loop
                // moves on to the next file.
                try {
                    if (file.lastModified() < expiredTime) {
                        FileUtils.deleteFile(file.getAbsolutePath());
                        LogUtil.d(TAG, "remove expired file:" + file.getAbsolutePath());
                    }
                } catch (SecurityException e) {
                    LogUtil.w(TAG, e.getMessage(), e);
                }
            }
            // 清除空文件,包括空的temp文件
            clearEmptyFiles(externalCacheFile);
            // Listed again after the deletions above so the size-based pass only sees surviving
            // entries.
            File[] mp4FileList = externalCacheFile.listFiles();

            //按照时间由小到大排列，用于后面删除时间比较靠前的一些文件。
            Arrays.sort(mp4FileList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Returns the sign of the long difference rather than casting it to int, which
                    // could truncate large gaps and give the wrong order. Oldest entries end up
                    // first.
                    long diff = f1.lastModified() - f2.lastModified();
                    return diff > 0 ?
                            1 : diff == 0 ?
                            0 : -1;
                }
            });
            long videoCacheSize = getDirSize(externalCacheFile);
            String videoCacheSizeS = formatFileSize(videoCacheSize);
            LogUtil.i(TAG, "视频留言缓存录像的目录大小: " + videoCacheSizeS);
            //缓存超过100M时删除最旧的20个文件
            if (videoCacheSize >= 100 * 1024 * 1024) {
                LogUtil.i(TAG, "缓存大小已经超过100M");
                //要删除的文件个数
                int deleteSize = 20;

                //从比较旧的文件开始删除
                if (deleteSize > mp4FileList.length) {
                    deleteSize = mp4FileList.length;
                }
                LogUtil.d(TAG, "Will delete " + deleteSize + " old cached video file.");
                for (int i = 0; i < deleteSize; ++i) {
                    mp4FileList[i].delete();
                }
                videoCacheSizeS = formatFileSize(getDirSize(externalCacheFile));
                LogUtil.i(TAG, "视频留言缓存录像的目录大小: " + videoCacheSizeS);
            }
            // Rescans so both maps match the trimmed folder; this also prunes Temp info files
            // whose partial download was removed.
            refreshVideoListInfo();
        } else {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
        }
    }

    /**
     * Deletes every direct entry of Cache, rescans, then deletes every direct entry of Thumb. The
     * Thumb step runs only when Cache was usable.
     */
    private void clearVideoCacheAll() {
        File externalCacheFile = getVideoMsgCacheFolder();
        if ((externalCacheFile != null) && externalCacheFile.exists() && externalCacheFile.isDirectory()) {
            String filePath = externalCacheFile.getAbsolutePath();
            LogUtil.d(TAG, "Clear All Video Cache. filePath:" + filePath);
            File[] videoList = externalCacheFile.listFiles();
            //删除之前的缓存视频
            if (videoList != null) {
                for (File file : videoList) {
                    file.delete();
                }
            }
            // 刷新视频列表数据
            refreshVideoListInfo();
            // 清除视频留言的缩略图片缓存
            File externalThumbCacheFile = getVideoMsgThumbFolder();
            // Reached after the rescan has emptied both maps and, with no partial downloads left,
            // deleted Temp as well.
            if ((externalThumbCacheFile != null) && externalThumbCacheFile.exists() && externalThumbCacheFile.isDirectory()) {
                String finalThumbFilePath = externalThumbCacheFile.getAbsolutePath();
                LogUtil.d(TAG, "Clear All Video Thumb Cache. filePath:" + finalThumbFilePath);
                File[] videoThumbList = externalThumbCacheFile.listFiles();
                if (videoThumbList != null) {
                    for (File tFile : videoThumbList) {
                        tFile.delete();
                    }
                }
            } else {
                LogUtil.w(TAG, "Thumb folder is null or not exist or is not directory");
            }
        } else {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
        }
    }

    /**
     * Creates the instance without the initial scan that getInstance runs, since clearExpiredInfo
     * ends with its own rescan.
     */
    public static void clearExpiredVideoAndRefresh(Context context) {
        if (instance == null) {
            synchronized (mObject) {
                if (instance == null) {
                    instance = new VideoMsgCacheUtil(context);
                }
            }
        }
        instance.clearExpiredInfo();
    }

    /**
     * Same lazy creation as above; clearVideoCacheAll rescans after deleting, so no initial scan
     * is needed.
     */
    public static void clearAllVideoCache(Context context) {
        if (instance == null) {
            synchronized (mObject) {
                if (instance == null) {
                    instance = new VideoMsgCacheUtil(context);
                }
            }
        }
        instance.clearVideoCacheAll();
    }

    /**
     * Looks up the record by name, checking the completed map first. A partial entry counts as in
     * progress only if its Temp info file parses as a length and the .tmp file still exists.
     * Otherwise both files and the map entry are removed, and NOT_EXISTS is returned.
     */
    public VideoFileState getProgress(long recordId) {
        VideoFileState fileState = new VideoFileState();
        fileState.state = VideoFileState.NOT_EXISTS;
        String completeName = VIDEO_PREFIX + recordId + COMPLETE_FILE_SUFFIX;
        if (completedVideoSet.containsKey(completeName)) {
            fileState.state = VideoFileState.COMPLETED;
            fileState.path = completedVideoSet.get(completeName);
        } else {
            String tempName = VIDEO_PREFIX + recordId + TEMP_FILE_SUFFIX;
            if (uncompletedVideoSet.containsKey(tempName)) {
                String tempFilePath = uncompletedVideoSet.get(tempName);
                String tempFileInfoPath = getTempVideoInfoPath(recordId);
                // Storage became unavailable, so this returns NOT_EXISTS but leaves the map entry
                // and the files in place.
                if (tempFileInfoPath == null) {
                    return fileState;
                }
                String totalLengthStr = FileUtils.readContentFromFile(tempFileInfoPath);
                if (totalLengthStr != null) {
                    try {
                        long totalLength = Long.parseLong(totalLengthStr);
                        LogUtil.d(TAG, "**********file:" + tempName + " totalLength:" + totalLength);
                        File tempFile = new File(tempFilePath);
                        if (tempFile.exists() && tempFile.isFile()) {
                            // Fraction of bytes downloaded so far. For example, a 2,500,000-byte
                            // .tmp against a recorded total of 10,000,000 gives 0.25.
                            fileState.percent = (float) tempFile.length() / (float) totalLength;
                            LogUtil.d(TAG, "********file:" + tempName + " currentLength:" + tempFile.length());
                            fileState.state = VideoFileState.UN_COMPLETE;
                            return fileState;
                        }
                    } catch (Exception e) {
                        LogUtil.d(TAG, "*******getProgress exception " + e.getMessage());
                    }
                }
                fileState.state = VideoFileState.NOT_EXISTS;
                // Once removed, later lookups for this record go straight to NOT_EXISTS without
                // reading any files.
                uncompletedVideoSet.remove(tempName);
                LogUtil.d(TAG, "*****delete file:" + tempFileInfoPath + "\n" + "delete file:" + tempFilePath);
                FileUtils.deleteFolder(tempFileInfoPath);
                FileUtils.deleteFolder(tempFilePath);
            }
        }
        return fileState;
    }

    /**
     * Builds the Temp info file path for a record, e.g. record 42 gives
     * .../VideoMessage/Temp/MSG_42.txt; the file need not exist yet.
     */
    public String getTempVideoInfoPath(long recordId) {
        File externalTempFile = getVideoMsgTempFolder();
        // When storage is unavailable getVideoMsgTempFolder returns null and this returns null.
        if (externalTempFile == null) {
            return null;
        }
        return externalTempFile.getAbsolutePath() + File.separator + VIDEO_PREFIX + recordId + TEMP_FILE_INFO_SUFFIX;
    }

    /**
     * Removes the info file, which is not needed once the download has finished. The rescan then
     * lists the record in the completed map if its .mp4 is now in Cache.
     */
    public void fileDownloadComplete(long recordId) {
        String tempFileInfoPath = getTempVideoInfoPath(recordId);
        if (tempFileInfoPath != null) {
            FileUtils.deleteFolder(tempFileInfoPath);
        }
        refreshVideoListInfo();
    }

    /**
     * Only rescans, so a .tmp already created in Cache appears in the partial map for getProgress.
     */
    public void fileDownloadStart(long recordId) {
        refreshVideoListInfo();
    }

    /**
     * 保存文件到sd卡
     */
    public void saveToSDCard(final Context context, final String srcFilePath, final OnSaveFileCallback callback) {
        // Runs the expiry and size cleanup on the shared instance before a destination in Cache is
        // chosen.
        clearExpiredVideoAndRefresh(context);
        // isSavingFile allows one copy at a time. It is reset on every exit path: an empty name, a
        // missing folder, a failed mkdirs, or the end of the worker thread.
        if (isSavingFile) {
            Toast.makeText(context, R.string.video_msg_saving_file_already, Toast.LENGTH_SHORT).show();
        } else {
            isSavingFile = true;
            final File srcFile = new File(srcFilePath);
            String fileName = srcFile.getName();
            if (!fileName.equals("")) {
                final File dstFolder = getVideoMsgCacheFolder();
                if (dstFolder == null) {
                    isSavingFile = false;
                    if (callback != null) {
                        callback.onResult(false, null, null);
                    }
                    return;
                }
                if (!dstFolder.exists()) {
                    boolean result = dstFolder.mkdirs();
                    if (!result) {
                        isSavingFile = false;
                        if (callback != null) {
                            callback.onResult(false, dstFolder.getPath(), null);
                        }
                        return;
                    }
                }

                // 目标文件已存在时在文件名后追加序号
                File temFile;
                String dstFilePath;
                // Finds the first free name. For example, with MSG_7.mp4 already present it tries
                // MSG_7_1.mp4, then MSG_7_2.mp4. Names not ending in .mp4 still get _i.mp4
                // appended.
                for (int i = 0; ; ++i) {
                    if (i == 0) {
                        temFile = new File(dstFolder, fileName);
                    } else {
                        temFile = new File(dstFolder, fileName.replace(".mp4", "") + "_" + i + ".mp4");
                    }
                    if (!temFile.exists()) {
                        String dstPath = temFile.getAbsolutePath();
                        dstFilePath = dstPath;
                        break;
                    }
                }
                LogUtil.d(TAG, "srcFile:" + srcFilePath + " dstFilePath:" + dstFilePath);
                // The worker thread uses the application context, not the caller's, for the media
                // scan.
                final Context applicationContext = context.getApplicationContext();
                final String finalDstFilePath = dstFilePath;
                // The copy runs on a new thread, so callback.onResult is invoked on that worker
                // thread, not the caller's. An exception during the copy reports false together
                // with the chosen paths.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileUtils.forTransfer(new File(srcFilePath), new File(finalDstFilePath));
                            if (applicationContext != null) {
                                LogUtil.d(TAG, "applicationContext is not null");
                                // Registers the new file with the media scanner so it shows up in
                                // media listings.
                                MediaScannerConnection.scanFile(applicationContext, new String[]{finalDstFilePath}, null, null);
                            } else {
                                LogUtil.d(TAG, "applicationContext is null");
                            }
                            if (callback != null) {
                                callback.onResult(true, dstFolder.getPath(), finalDstFilePath);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onResult(false, dstFolder.getPath(), finalDstFilePath);
                            }
                        }
                        // Cleared after the callback returns, on success or failure, so the next
                        // save can proceed.
                        isSavingFile = false;
                    }
                }).start();
            } else {
                isSavingFile = false;
                Toast.makeText(context, R.string.video_msg_file_not_exists, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the save outcome. dstPath is null when no Cache folder was available, and file is
     * null when no destination file had been chosen.
     */
    public interface OnSaveFileCallback {
        void onResult(boolean result, String dstPath, String file);
    }

    /**
     * Result of getProgress. state holds one of the three codes below; path is set only for
     * COMPLETED and percent only for UN_COMPLETE.
     */
    public static class VideoFileState {
        public static final int NOT_EXISTS = 0;
        public static final int UN_COMPLETE = 1;
        public static final int COMPLETED = 2;
        public int state;
        public String path;
        public float percent;
    }

    /**
     * Recursively deletes zero-length files, including empty .tmp downloads. Directories are left
     * in place, even empty ones.
     */
    public static void clearEmptyFiles(File cacheFolder) {
        if ((cacheFolder != null) && cacheFolder.exists() && cacheFolder.isDirectory()) {
            File[] videoList = cacheFolder.listFiles();
            for (File file : videoList) {
                if (file.isFile()) {
                    if (file.exists() && (file.length() == 0)) {
                        file.delete();
                    }
                } else if (file.isDirectory()) {
                    clearEmptyFiles(file);
                }
            }
        }
    }

    /**
     * Sums file lengths recursively; for a subdirectory it also adds the directory entry's own
     * length before descending into it. Returns 0 for null or for a non-directory.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        if ((dir != null) && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += file.length();
                    size += getDirSize(file);
                }
            }
        }
        return size;
    }

    /**
     * Picks the largest unit the value reaches, in powers of 1024, and formats it with two
     * decimals. For example, 1536 gives 1.50KB and 5,242,880 gives 5.00MB.
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

}
