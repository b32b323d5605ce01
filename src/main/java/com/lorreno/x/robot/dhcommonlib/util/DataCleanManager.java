package com.lorreno.x.robot.dhcommonlib.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理与缓存大小统计
 */
public class DataCleanManager {

    /**
     * Deletes everything under the app's internal cache folder (the folder itself stays).
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Deletes everything under the given folder (the folder itself stays).
     */
    public static void cleanCustomCache(String filePath) {
        if (filePath != null) {
            deleteContents(new File(filePath));
        }
    }

    /**
     * Total size of a file or folder, formatted as B, KB, MB or GB.
     */
    public static String getCacheSize(File file) {
        return Utils.formatFileSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a folder that cannot be read, and such a folder counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // A missing path or a plain file is left alone.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are emptied first because File.delete removes only empty folders.
                deleteContents(file);
            }
            // A failed delete is ignored; the file just stays.
            file.delete();
        }
    }
}
