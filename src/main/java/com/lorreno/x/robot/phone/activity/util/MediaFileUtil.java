/*
 * Hands out fresh media file paths inside the app's external files folder. The constructor
 * resolves the folder once, leaving its path null when external storage is not mounted or the
 * folder cannot be obtained. getMediaFileSavePath then builds a timestamped name, creates the
 * empty file and returns its absolute path, or null when there is no folder. getInstance keeps one
 * shared instance.
 */
package com.lorreno.x.robot.phone.activity.util;

import android.content.Context;
import android.os.Environment;

import com.lorreno.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileUtil {

    public static final String MEDIA_VIDEO_SURFIXX = ".mp4";
    public static final String MEDIA_VIDEO_PREFIXX = "video_";
    private static MediaFileUtil instance;
    private final String MEDIA_FILE_FOLDER = "mediaFile";
    private final String MEDIA_IMAGE_PREFIXX = "img_";
    private final String MEDIA_IMAGE_SURFIXX = ".jpg";
    private Context context;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Null means there is no usable folder. In that case simpleDateFormat is also never set, which
     * works only because getMediaFileSavePath checks this field first.
     */
    private String meidaFileSaveFolderPath;

    public MediaFileUtil(Context context) {
        this.context = context;
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            LogUtil.d("50339", "External storage is not mounted!");
            meidaFileSaveFolderPath = null;
            return;
        }
        File mediaFile = context.getExternalFilesDir(MEDIA_FILE_FOLDER);
        LogUtil.d("50339", "mediaFile: " + mediaFile);
        if (mediaFile == null) {
            meidaFileSaveFolderPath = null;
            return;
        }
        if (!mediaFile.exists()) {
            boolean mediaFileFolder = mediaFile.mkdir();
            LogUtil.d("50339", "mediaFileFolder make success ? : " + mediaFileFolder);
            if (!mediaFileFolder) {
                meidaFileSaveFolderPath = null;
            }
        }
        meidaFileSaveFolderPath = mediaFile.getPath();
        // Millisecond precision keeps names distinct unless two calls land in the same
        // millisecond.
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());
    }

    /**
     * The context passed on the first call is the one kept; later contexts are ignored.
     */
    public static synchronized MediaFileUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MediaFileUtil(context);
        }
        return instance;
    }

    public String getMediaFileSavePath(int mediaType) {
        String mediaFileSavePath;
        if (meidaFileSaveFolderPath == null) {
            mediaFileSavePath = null;
        } else {
            String fileSavePath;
            String currentDateTime = simpleDateFormat.format(new Date());
            // mediaType 0 is an image, anything else a video
            if (mediaType == 0) {
                // Type 0 gives folder/img_ plus the yyyyMMdd_HHmmss_SSS stamp plus .jpg. Type 1,
                // or any other value, gives the same with the video_ prefix and .mp4.
                fileSavePath = meidaFileSaveFolderPath + File.separator + MEDIA_IMAGE_PREFIXX + currentDateTime + MEDIA_IMAGE_SURFIXX;
            } else {
                fileSavePath = meidaFileSaveFolderPath + File.separator + MEDIA_VIDEO_PREFIXX + currentDateTime + MEDIA_VIDEO_SURFIXX;
            }
            File fileSavePathFile = new File(fileSavePath);
            // A path that already exists, for example from a call in the same millisecond, is
            // returned as it is without creating anything.
            if (!fileSavePathFile.exists()) {
                try {
                    fileSavePathFile.createNewFile();
                } catch (IOException e) {
                    LogUtil.d("50339", "getMediaFileSavePath mediaType : " + mediaType + " create file failed");
                    e.printStackTrace();
                }
            }
            LogUtil.d("50339", " fileSavePathFile exist ? : " + fileSavePathFile.exists() + " getAbsolutePath : " + fileSavePathFile.getAbsolutePath());
            mediaFileSavePath = fileSavePathFile.getAbsolutePath();
        }
        return mediaFileSavePath;
    }
}
