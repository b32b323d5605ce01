/*
 * Keeps a per-config cache folder of media files, where each entry is a name with one of three
 * suffixes: a temporary file, a completed file, or a record file holding the download percent as
 * text. Every public path or state lookup resolves the folder through getSpecialCacheFolder and
 * returns null or NOT_EXISTS when it is unavailable. Construction cleans the folder: stray files
 * go first, then temp and record files without a partner, then the oldest entries by the config's
 * sort order until the folder is under its size limit. Writers move or copy files into temp or
 * complete slots, update the record file and re-run the size check.
 */
package com.lorreno.x.robot.phone.videomessage.filecache;

import android.content.Context;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.videomessage.util.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

public class FileCacheUtil {
    private static final String TAG = "29060-" + FileCacheUtil.class.getSimpleName();
    /**
     * Used only to reach the shared video message cache root; the FileCacheConfig supplies the
     * subfolder name, the suffixes, the size limit and the deletion order.
     */
    private Context mContext;

    private FileCacheConfig mConfig;

    /**
     * Result of getFileState. The state and percent pair is NOT_EXISTS/0, UN_COMPLETE with the
     * percent from the record file, or COMPLETED/100, and path points at the temp or complete
     * file.
     */
    public static class CacheFileState {
        public static final int NOT_EXISTS = 0;
        public static final int UN_COMPLETE = 1;
        public static final int COMPLETED = 2;


        public int state = NOT_EXISTS;
        public int percent = 0;
        public String path = null;

        public void setStateInfo(int state, int percent, String path) {
            this.state = state;
            this.percent = percent;
            this.path = path;
        }
    }

    /**
     * Cleanup runs here, so the config must already answer every suffix, folder and size query
     * before it is passed in.
     */
    public FileCacheUtil(Context context, FileCacheConfig config) {
        LogUtil.d(TAG, "[init]");
        this.mContext = context;
        this.mConfig = config;
        clearInvalidFiles();
    }

    /**
     * Returns the config's subfolder under the shared cache root, or null when the root is missing
     * or is not a directory.
     */
    private File getSpecialCacheFolder() {
        File cacheFolder;
        File externalCacheRootFolder = VideoMsgCacheUtil.getInstance(mContext).getVideoMsgCacheFolder();
        if (externalCacheRootFolder == null || !externalCacheRootFolder.exists() || !externalCacheRootFolder.isDirectory()) {
            LogUtil.w(TAG, "Cache root folder is null or not exist or is not directory");
            return null;
        }
        cacheFolder = new File(externalCacheRootFolder, mConfig.getCacheFolderName());
        if (!cacheFolder.exists()) {
            LogUtil.w(TAG, "Cache folder(" + mConfig.getCacheFolderName() + ") is not exist");
            cacheFolder.mkdir();
            cacheFolder = null;
        } else if (!cacheFolder.isDirectory()) {
            LogUtil.w(TAG, "Cache folder(" + mConfig.getCacheFolderName() + ") is not directory");
            cacheFolder.delete();
            cacheFolder.mkdir();
        }
        return cacheFolder;
    }

    /**
     * Deletes every entry inside the subfolder but keeps the subfolder itself.
     */
    public void removeAllFile() {
        LogUtil.d(TAG, "[removeAllFile]");
        File cacheFolder = getSpecialCacheFolder();

        if (cacheFolder == null || !cacheFolder.exists() || !cacheFolder.isDirectory()) {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
        } else {
            String filePath = cacheFolder.getAbsolutePath();
            LogUtil.d(TAG, "filePath:" + filePath);
            File[] fileList = cacheFolder.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    FileUtils.deleteFolder(file.getAbsolutePath());
                }
            }

        }
    }

    /**
     * Cleanup order matters here: unknown files go first, so the pairing pass only sees temp,
     * complete and record names, and the capacity pass measures what remains.
     */
    private void clearInvalidFiles() {
        LogUtil.d(TAG, "[clearInvalidFiles]");
        File cacheFolder = getSpecialCacheFolder();

        if (cacheFolder == null || !cacheFolder.exists() || !cacheFolder.isDirectory()) {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
        } else {
            String filePath = cacheFolder.getAbsolutePath();
            LogUtil.d(TAG, "filePath:" + filePath);
            File[] fileList = cacheFolder.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    boolean result = false;
                    if (file.isFile()) {
                        // An empty file is dropped whatever its suffix, so an empty temp or
                        // complete file never survives a restart.
                        if (file.exists() && file.length() == 0) {
                            result = file.delete();
                            LogUtil.d(TAG, "remove file succeed? " + result);
                        } else {
                            String filename = file.getName();
                            // A file is kept only if its name ends with one of the three
                            // configured suffixes. For example, a name with any other ending is
                            // deleted here.
                            if (!filename.endsWith(mConfig.getTmpFileSuffix()) && !filename.endsWith(mConfig.getCompleteFileSuffix()) && !filename.endsWith(mConfig.getRecordFileSuffix())) {
                                result = file.delete();
                                LogUtil.d(TAG, "remove file succeed? " + result);
                            }
                        }
                    } else if (file.isDirectory()) {
                        // Subdirectories are never valid cache entries, so they are removed along
                        // with their contents.
                        FileUtils.deleteFolder(file.getAbsolutePath());
                    }
                }
                // Both follow-up passes run only when listFiles succeeded; a null listing skips
                // them.
                clearInvalidFileBaseOnRecord();
                removeFileIfSurpassCapacity();
            }

        }
    }

    /**
     * Deletes the first deleteSize entries of fileList once sortFiles has ordered them, then
     * calls itself again while the folder is still at or above the maximum size.
     */
    private void removeFileIfSurpassCapacity() {
        LogUtil.d(TAG, "[removeFileIfSurpassCapacity]");
        File cacheFolder = getSpecialCacheFolder();

        if (cacheFolder == null || !cacheFolder.exists() || !cacheFolder.isDirectory()) {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
        } else {
            String filePath = cacheFolder.getAbsolutePath();
            LogUtil.d(TAG, "filePath:" + filePath);
            File[] fileList = cacheFolder.listFiles();
            if (fileList != null) {
                // The size is taken over the whole folder, while the deletion count below is
                // derived from the number of top-level entries.
                long cacheSize = Utils.getDirSize(cacheFolder);
                String videoCacheSizeS = Utils.formatFileSize(cacheSize);
                LogUtil.d(TAG, ">>> Before clear, cache folder size:" + videoCacheSizeS);
                if (cacheSize >= mConfig.getFolderMaxSize()) {
                    // This guard keeps the division below off zero when the configured maximum is
                    // zero or negative and the folder is empty.
                    if (cacheSize > 0) {
                        // The config reorders fileList in place; whatever it puts first is deleted
                        // first.
                        mConfig.sortFiles(fileList, cacheSize);

                        // This is the fraction of bytes over the limit. For example, 125 MB cached
                        // against a 100 MB limit gives 1 - 100/125 = 0.2.
                        float surpassPercent = 1 - mConfig.getFolderMaxSize() * 1.0f / cacheSize;
                        int deleteSize = (int) (fileList.length * surpassPercent);
                        // At least a fifth of the entries go. Math.max returns a float here, which
                        // is cast back to int. For 10 entries at 0.2 the result is max(2, 2.0) =
                        // 2. For 200 MB against 100 MB it is max(5, 2.0) = 5.
                        deleteSize = (int) Math.max(deleteSize, fileList.length * 0.2f);

                        // Very small folders can round down to zero. For example, 3 entries at 0.1
                        // give max(0, 0.6) cast to 0, so at least one file is always removed.
                        if (deleteSize == 0) {
                            deleteSize = 1;
                        }
                        LogUtil.w(TAG, "size surpass max value remove:" + deleteSize + " file...");

                        for (int i = 0; i < deleteSize; i++) {
                            fileList[i].delete();
                        }
                        mConfig.onFileCleanComplete();
                    }
                }
                cacheSize = Utils.getDirSize(cacheFolder);

                videoCacheSizeS = Utils.formatFileSize(cacheSize);
                LogUtil.d(TAG, ">>> After clear, cache folder size:" + videoCacheSizeS);

                // The size is measured again after deletion, and the whole pass repeats on a fresh
                // listing until the folder falls below the limit.
                if (cacheSize >= mConfig.getFolderMaxSize()) {
                    removeFileIfSurpassCapacity();
                }
            }

        }
    }

    /**
     * This pass works in two steps. It first deletes each record file whose matching temp name is
     * absent. It then takes a fresh listing and deletes each temp file whose matching record name
     * is absent.
     */
    private void clearInvalidFileBaseOnRecord() {
        LogUtil.d(TAG, "[clearInvalidFileBaseOnRecord]");
        File cacheFolder = getSpecialCacheFolder();

        if (cacheFolder == null || !cacheFolder.exists() || !cacheFolder.isDirectory()) {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
        } else {
            String filePath = cacheFolder.getAbsolutePath();
            LogUtil.d(TAG, "filePath:" + filePath);

            HashSet<String> cacheFileSet = getDirectoryFileNameSet(cacheFolder);
            if (cacheFileSet != null) {
                Iterator<String> iterator = cacheFileSet.iterator();
                String recordFileSuffix = mConfig.getRecordFileSuffix();
                String tmpFileSuffix = mConfig.getTmpFileSuffix();
                while (iterator.hasNext()) {
                    String filename = iterator.next();
                    if (filename.endsWith(recordFileSuffix)) {
                        // The partner name is formed by swapping the suffix text. For example, a
                        // record named X plus the record suffix is paired with X plus the temp
                        // suffix.
                        String tmpFilename = filename.replace(recordFileSuffix, tmpFileSuffix);
                        if (!cacheFileSet.contains(tmpFilename)) {
                            String recordFilePath = cacheFolder.getAbsolutePath() + File.separator + filename;
                            LogUtil.d(TAG, "remove record file:" + filename);
                            FileUtils.deleteFolder(recordFilePath);
                        }
                    }
                }
                // The listing is rebuilt, so the second step sees the folder after the first
                // step's deletions and not the stale set.
                cacheFileSet = getDirectoryFileNameSet(cacheFolder);
                if (cacheFileSet != null) {
                    iterator = cacheFileSet.iterator();
                    while (iterator.hasNext()) {
                        String filename = iterator.next();
                        if (filename.endsWith(mConfig.getTmpFileSuffix())) {
                            String recordFilename = filename.replace(tmpFileSuffix, recordFileSuffix);
                            if (!cacheFileSet.contains(recordFilename)) {
                                String cacheFilePath = cacheFolder.getAbsolutePath() + File.separator + filename;
                                LogUtil.d(TAG, "remove tmp file:" + cacheFilePath);
                                FileUtils.deleteFolder(cacheFilePath);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns null when the folder is null or missing, is not a directory, or cannot be listed.
     * Returns an empty set when the folder has no entries, so callers can tell "unreadable" apart
     * from "empty".
     */
    private HashSet<String> getDirectoryFileNameSet(File folder) {
        LogUtil.d(TAG, "[getDirectoryFileNameSet]");
        HashSet<String> filenameSet = null;
        if (folder != null && folder.exists() && folder.isDirectory()) {
            LogUtil.d(TAG, "folder path:" + folder.getName());
            filenameSet = new HashSet<String>();

            String[] filenameArray = folder.list();


            if (filenameArray == null) {
                filenameSet = null;
            } else if (filenameArray.length > 0) {
                for (String filename : filenameArray) {
                    LogUtil.d(TAG, "filename:" + filename);
                    filenameSet.add(filename);
                }
            }
        }
        return filenameSet;
    }

    /**
     * Builds the temp path when isTmp is true and the complete path otherwise. Returns null when
     * the cache folder is unavailable. For example, the name "abc" with full path gives the folder
     * path, the separator, "abc" and the suffix.
     */
    private String getCacheFilePath(String nameWithoutSuffix, boolean isTmp, boolean needFullPath) {
        LogUtil.d(TAG, "[getCacheFilePath]");
        String filePath = null;
        File cacheFolder = getSpecialCacheFolder();

        if (cacheFolder == null || !cacheFolder.exists() || !cacheFolder.isDirectory()) {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
        } else {
            String folderPath = cacheFolder.getAbsolutePath();
            LogUtil.d(TAG, "filePath:" + folderPath);
            String suffix = null;
            if (isTmp) {
                suffix = mConfig.getTmpFileSuffix();
            } else {
                suffix = mConfig.getCompleteFileSuffix();
            }

            if (needFullPath) {
                filePath = cacheFolder.getAbsolutePath() + File.separator + nameWithoutSuffix + suffix;
            } else {
                filePath = nameWithoutSuffix + suffix;
            }
        }

        return filePath;
    }

    /**
     * Takes the text between the last separator and the last dot. For example, "/a/b/clip.mp4"
     * gives "clip". "clip.mp4" has no separator and gives null, and "/a/b.c/clip" gives null
     * because its dot comes before the last separator.
     */
    public static String getNameWithoutSuffixByFullPath(String path) {
        String name = null;
        if (path != null && !path.equals("")) {
            int lastIndexSeparator = path.lastIndexOf(File.separator);
            int lastIndexDot = path.lastIndexOf(".");
            if (lastIndexSeparator != -1 && lastIndexDot != -1 && lastIndexSeparator != path.length() - 1
                    && lastIndexDot > lastIndexSeparator) {
                name = path.substring(lastIndexSeparator + 1, lastIndexDot);
            }
        }
        return name;
    }

    public String getTempFilePath(String nameWithoutSuffix, boolean needFullPath) {
        LogUtil.d(TAG, "[getTempFilePath]");
        return getCacheFilePath(nameWithoutSuffix, true, needFullPath);
    }

    public String getCompleteFilePath(String nameWithoutSuffix, boolean needFullPath) {
        LogUtil.d(TAG, "[getCompleteFilePath]");
        return getCacheFilePath(nameWithoutSuffix, false, needFullPath);
    }

    /**
     * Mirrors getCacheFilePath but uses the record suffix. Returns null when the cache folder is
     * unavailable.
     */
    public String getRecordFilePath(String nameWithoutSuffix, boolean needFullPath) {
        LogUtil.d(TAG, "[getRecordFilePath]");
        String filePath = null;
        File cacheFolder = getSpecialCacheFolder();

        if (cacheFolder == null || !cacheFolder.exists() || !cacheFolder.isDirectory()) {
            LogUtil.w(TAG, "Cache folder is null or not exist or is not directory");
        } else {
            String folderPath = cacheFolder.getAbsolutePath();
            LogUtil.d(TAG, "filePath:" + folderPath);
            if (needFullPath) {
                filePath = cacheFolder.getAbsolutePath() + File.separator + nameWithoutSuffix + mConfig.getRecordFileSuffix();
            } else {
                filePath = nameWithoutSuffix + mConfig.getRecordFileSuffix();
            }
        }

        return filePath;
    }

    /**
     * In the NOT_EXISTS case a temp file can still exist without a readable record file; writing
     * the percent here creates the record, so later lookups report UN_COMPLETE.
     */
    public void changeProgress(String nameWithoutSuffix, int percent) {
        CacheFileState cacheFileState = getFileState(nameWithoutSuffix);
        if (cacheFileState.state == CacheFileState.NOT_EXISTS) {
            String tempFilePath = getTempFilePath(nameWithoutSuffix, true);
            File tempFile = tempFilePath == null ? null : new File(tempFilePath);
            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                LogUtil.d(TAG, "tmp file is exits write progress:" + percent);
                FileUtils.writeStringToFile("" + percent, getRecordFilePath(nameWithoutSuffix, true));
            }
        } else {
            // The record file is rewritten only when the percent actually changes. A COMPLETED
            // entry is never touched.
            if (cacheFileState.state == CacheFileState.UN_COMPLETE && cacheFileState.percent != percent) {
                cacheFileState.percent = percent;
                FileUtils.writeStringToFile("" + percent, getRecordFilePath(nameWithoutSuffix, true));
            }
            LogUtil.d(TAG, "file is complete just return ");
        }


    }


    /**
     * Returns UN_COMPLETE only when the record file exists as a file, its content parses as an
     * integer, and the temp file exists. Every other case yields null, which getFileState maps to
     * NOT_EXISTS.
     */
    private CacheFileState getTmpFileState(String nameWithoutSuffix) {
        CacheFileState fileState = new CacheFileState();
        fileState.setStateInfo(CacheFileState.UN_COMPLETE, 0, null);
        String tempFilePath = getTempFilePath(nameWithoutSuffix, true);
        String recordFilePath = getRecordFilePath(nameWithoutSuffix, true);
        try {
            File recordFile = new File(recordFilePath);
            if (!recordFile.exists() || recordFile.isDirectory()) {
                LogUtil.d(TAG, "recordFile is not exists");
                return null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "exception:" + e.getMessage());
            return null;
        }

        String processStr = FileUtils.readContentFromFile(recordFilePath);
        if (processStr != null) {
            try {
                // Content that is not a number, including text with surrounding whitespace, throws
                // here and falls through to null.
                int process = Integer.parseInt(processStr);
                LogUtil.d(TAG, "file:" + nameWithoutSuffix + " process:" + process);
                File tempFile = new File(tempFilePath);
                if (tempFile.exists() && tempFile.isFile()) {
                    fileState.percent = process;
                    fileState.path = tempFilePath;
                    LogUtil.d(TAG, "file:" + nameWithoutSuffix + " currentLength:" + tempFile.length() + " percent:" + fileState.percent);
                    return fileState;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "exception " + e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * A complete file takes priority. If it exists, any leftover temp or record file for the same
     * name is ignored and the result is COMPLETED at 100.
     */
    public CacheFileState getFileState(String nameWithoutSuffix) {
        CacheFileState tmpState = null;
        String completeFilePath = getCompleteFilePath(nameWithoutSuffix, true);
        File completeFile = completeFilePath == null ? null : new File(completeFilePath);
        if (completeFile != null && completeFile.exists() && completeFile.isFile()) {
            CacheFileState state = new CacheFileState();
            state.state = CacheFileState.COMPLETED;
            state.path = completeFilePath;
            state.percent = 100;
            tmpState = state;
        } else {
            tmpState = getTmpFileState(nameWithoutSuffix);
            if (tmpState == null) {
                tmpState = new CacheFileState();
                tmpState.state = CacheFileState.NOT_EXISTS;
            }
        }

        return tmpState;
    }


    /**
     * After a successful rename, the record is started at "0" so the temp file has the partner it
     * needs to survive the pairing cleanup.
     */
    public boolean moveFileToTempFile(String originalFilePath, String nameWithoutSuffix) {
        boolean ret = true;
        LogUtil.d(TAG, "originalFilePath:" + originalFilePath + " nameWithoutSuffix:" + nameWithoutSuffix);
        String tmpFilePath = getTempFilePath(nameWithoutSuffix, true);
        boolean result = FileUtils.renameFile(originalFilePath, tmpFilePath);
        if (!result) {
            LogUtil.e(TAG, "renaming file failed fileName:" + nameWithoutSuffix);
            LogUtil.e(TAG, "originalFile:" + originalFilePath + " newFile:" + tmpFilePath);
            ret = false;
        } else {
            FileUtils.writeStringToFile("0", getRecordFilePath(nameWithoutSuffix, true));
            removeFileIfSurpassCapacity();
        }
        return ret;
    }

    public boolean moveFileToComplete(String originalFilePath, String nameWithoutSuffix) {
        boolean ret = true;
        LogUtil.d(TAG, "originalFilePath:" + originalFilePath + " nameWithoutSuffix:" + nameWithoutSuffix);
        // 删除对应信息
        removeFileInfo(nameWithoutSuffix);
        // Clearing the old entries first frees the complete-file slot for the rename and leaves no
        // stale temp or record file beside the finished one.
        String completeFilePath = getCompleteFilePath(nameWithoutSuffix, true);
        boolean result = FileUtils.renameFile(originalFilePath, completeFilePath);
        LogUtil.d(TAG, "originalFilePath:" + originalFilePath + " completeFilePath:" + completeFilePath + " result:" + result);
        if (!result) {
            LogUtil.e(TAG, "renaming file failed fileName:" + nameWithoutSuffix);
            ret = false;
        } else {
            removeFileIfSurpassCapacity();
        }
        return ret;
    }

    public boolean copyFileToComplete(String originalFilePath, String nameWithoutSuffix) {
        boolean ret = false;
        LogUtil.d(TAG, "originalFilePath:" + originalFilePath + " nameWithoutSuffix:" + nameWithoutSuffix);
        // 删除对应信息
        removeFileInfo(nameWithoutSuffix);
        String completeFilePath = getCompleteFilePath(nameWithoutSuffix, true);
        try {
            long result = FileUtils.forTransfer(new File(originalFilePath), new File(completeFilePath));
            LogUtil.d(TAG, "originalFilePath:" + originalFilePath + " completeFilePath:" + completeFilePath + " result:" + result);
            // A transfer count of zero is treated as failure. An exception also returns false, and
            // in both cases the size check is skipped.
            if (result == 0) {
                return ret;
            }
        } catch (Exception e){
            LogUtil.e(TAG, "renaming file failed fileName:" + nameWithoutSuffix);
            return ret;
        }

        removeFileIfSurpassCapacity();
        return true;
    }

    /**
     * The record file is deleted only after the rename succeeds, so a failed rename keeps the
     * entry as UN_COMPLETE. The size check runs in either case.
     */
    public void setComplete(String nameWithoutSuffix) {
        String tmpFilePath = getCacheFilePath(nameWithoutSuffix, true, true);
        String newFilePath = getCacheFilePath(nameWithoutSuffix, false, true);
        boolean result = FileUtils.renameFile(tmpFilePath, newFilePath);
        if (!result) {
            LogUtil.w(TAG, "rename file:" + nameWithoutSuffix + " failed!!");
        } else {
            String recordFilePath = getRecordFilePath(nameWithoutSuffix, true);
            FileUtils.deleteFolder(recordFilePath);
        }
        removeFileIfSurpassCapacity();
    }

    /**
     * Deletes the temp, record and complete files for one name, and leaves every other entry in
     * the folder alone.
     */
    public void removeFileInfo(String nameWithoutSuffix) {
        LogUtil.d(TAG, "nameWithoutSuffix:" + nameWithoutSuffix);
        String tmpFilePath = getCacheFilePath(nameWithoutSuffix, true, true);
        String recordFilePath = getRecordFilePath(nameWithoutSuffix, true);
        String completeFilepath = getCacheFilePath(nameWithoutSuffix, false, true);

        FileUtils.deleteFolder(tmpFilePath);
        FileUtils.deleteFolder(recordFilePath);
        FileUtils.deleteFolder(completeFilepath);
    }
}
