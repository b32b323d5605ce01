/*
 * Holds the settings a file cache reads: suffixes for temporary, completed and record files, the
 * cache folder name, a size limit in bytes, and an ordering for files. The defaults are .tmp,
 * .complete, .txt, "cache" and 100 MB. Callers override them through the setters and may subclass
 * to react in onFileCleanComplete, which does nothing here.
 */
package com.lorreno.x.robot.phone.videomessage.filecache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileCacheConfig {
    private String tmpFileSuffix = ".tmp";
    private String completeFileSuffix = ".complete";
    private String recordFileSuffix = ".txt";

    private String cacheFolderName = "cache";
    private long folderMaxSize = 100 * 1024 * 1024;//默认100M (1024 * 1024)
    /**
     * Orders files by last-modified time, oldest first; returning the sign of the long difference
     * avoids the overflow that casting it to int could cause.
     */
    private Comparator<File> fileComparator = new Comparator<File>() {
        @Override
        public int compare(File x, File y) {
            long distance = x.lastModified() - y.lastModified();
            return distance > 0 ? 1 : (distance == 0 ? 0 : -1);
        }
    };

    public void onFileCleanComplete() { }

    public FileCacheConfig(){
    }

    public String getTmpFileSuffix() {
        return tmpFileSuffix;
    }

    public void setTmpFileSuffix(String tmpFileSuffix) {
        this.tmpFileSuffix = tmpFileSuffix;
    }

    public String getCompleteFileSuffix() {
        return completeFileSuffix;
    }

    public void setCompleteFileSuffix(String completeFileSuffix) {
        this.completeFileSuffix = completeFileSuffix;
    }

    public String getRecordFileSuffix() {
        return recordFileSuffix;
    }

    public void setRecordFileSuffix(String recordFileSuffix) {
        this.recordFileSuffix = recordFileSuffix;
    }

    public String getCacheFolderName() {
        return cacheFolderName;
    }

    public void setCacheFolderName(String cacheFolderName) {
        this.cacheFolderName = cacheFolderName;
    }

    public long getFolderMaxSize() {
        return folderMaxSize;
    }

    public void setFolderMaxSize(long folderMaxSize) {
        this.folderMaxSize = folderMaxSize;
    }

    /**
     * Sorts the given array in place with the comparator above, so the oldest file ends up at
     * index 0.
     */
    public void sortFiles(File[] files, long totalSizes){
        Arrays.sort(files, fileComparator);
    }
}
