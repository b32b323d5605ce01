package com.lorreno.x.robot.phone.mine.setting;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of the app's caches for the settings screen: the bytes under a file or folder, and a
 * readable text for a byte count.
 */
public class FileSizeUtils {

    /**
     * Total bytes of a file, or of every file below a folder; 0 when the path is null or missing.
     */
    public static long getAutoFileOrFilesSizeNumber(String filePath) {
        if (filePath == null) {
            return 0;
        }
        return getSize(new File(filePath));
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the folder cannot be listed, so such a folder adds 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * For example 0 gives "0B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String FormetFileSize(long fileSize) {
        // DecimalFormat built from a pattern uses the default locale's symbols, so some devices
        // show a comma, as in "1,50KB".
        DecimalFormat df = new DecimalFormat("0.00");
        // Negative counts also show as "0B".
        if (fileSize <= 0) {
            return "0B";
        } else if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1024L * 1024) {
            return df.format(fileSize / 1024d) + "KB";
        } else if (fileSize < 1024L * 1024 * 1024) {
            return df.format(fileSize / (1024d * 1024)) + "MB";
        }
        return df.format(fileSize / (1024d * 1024 * 1024)) + "GB";
    }
}
