package com.lorreno.x.ui.widget.localpic;

import java.util.Locale;

/**
 * File-name checks for the local picture wall.
 */
public class Utility {

    /**
     * All entries are lower case, because names are lowered before they are compared.
     */
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};

    /** True when the name ends with a picture extension, in any letter case. */
    public static boolean isImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Locale.US keeps lowering independent of the device language, so ".JPG" still matches
        // ".jpg".
        String lower = fileName.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
