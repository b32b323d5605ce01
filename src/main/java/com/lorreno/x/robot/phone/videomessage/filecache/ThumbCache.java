/*
 * Makes a key-frame thumbnail from a video file, stores it as a JPEG in a cache folder named
 * "Thumb" handled by FileCacheUtil, and can read it back as Base64 text. A single process-wide
 * instance is created under a lock and builds a FileCacheConfig with the folder name, a 100 MiB
 * size limit and the file suffixes, then hands it to FileCacheUtil. Most public methods pass a
 * file name without suffix straight to that helper. saveVideoThumb writes to the path returned by
 * getFilePath, and getBitmapBase64 decodes from that same path, so a caller must use the same name
 * for both.
 */
package com.lorreno.x.robot.phone.videomessage.filecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.lorreno.x.robot.dhcommonlib.util.BitmapHelper;
import com.lorreno.x.robot.phone.videomessage.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 *  获取发送视频关键帧缩略图，并缓存到指定文件夹更新关键帧缩略图
 */
public class ThumbCache {
    private static final String TAG                  = "29060-" + ThumbCache.class.getSimpleName();
    /**
     * A zero-length array used only as the monitor for getInstance and clearAllCache.
     */
    private static final byte[] mObject              = new byte[0];
    private static       ThumbCache instance;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, given to the helper as the folder size limit.
     */
    private static final long   FOLDER_MAX_SIZE      = 100 * 1024 * 1024;
    private static final String TEMP_FILE_SUFFIX     = ".tmp";
    private static final String COMPLETE_FILE_SUFFIX = ".jpg";
    private static final String RECORD_FILE_SUFFIX   = ".txt";

    private Context       mContext;
    private FileCacheUtil mCacheUtil;

    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static ThumbCache getInstance(Context context) {
        synchronized (mObject) {
            if (instance == null) {
                instance = new ThumbCache(context);
            }
            return instance;
        }
    }

    /**
     * Creates the instance if needed, so the folder can be emptied before any other use; the
     * nested getInstance call re-enters the same monitor, which Java allows.
     */
    public static void clearAllCache(Context context) {
        synchronized (mObject) {
            if (instance == null) {
                instance = getInstance(context);
            }
            instance.mCacheUtil.removeAllFile();
        }
    }

    private ThumbCache(Context context) {
        mContext = context;
        FileCacheConfig cacheConfig = new FileCacheConfig();
        cacheConfig.setCacheFolderName("Thumb");
        cacheConfig.setFolderMaxSize(FOLDER_MAX_SIZE);
        cacheConfig.setCompleteFileSuffix(COMPLETE_FILE_SUFFIX);
        cacheConfig.setRecordFileSuffix(RECORD_FILE_SUFFIX);
        cacheConfig.setTmpFileSuffix(TEMP_FILE_SUFFIX);

        mCacheUtil = new FileCacheUtil(mContext, cacheConfig);
    }

    public void removeFileInfo(String fileNameWithoutSuffix) {
        mCacheUtil.removeFileInfo(fileNameWithoutSuffix);
    }

    public String getFilePath(String fileNameWithoutSuffix) {
        return mCacheUtil.getCompleteFilePath(fileNameWithoutSuffix, true);
    }

    public FileCacheUtil.CacheFileState getFileState(String fileNameWithoutSuffix) {
        return mCacheUtil.getFileState(fileNameWithoutSuffix);
    }

    /**
     * putFile picks the helper's copy routine when true and its move routine when false; the
     * helper's result is returned unchanged.
     */
    public boolean fileToComplete(String fileSrcPath, String fileNameWithoutSuffix, boolean putFile) {
        return putFile ? mCacheUtil.copyFileToComplete(fileSrcPath, fileNameWithoutSuffix) : mCacheUtil.moveFileToComplete
                (fileSrcPath, fileNameWithoutSuffix);
    }


    /**
     * Returns null when the cached file is missing or cannot be decoded; otherwise encodes the
     * image at quality 100.
     */
    public String getBitmapBase64(String fileNameWithoutSuffix) {
        String base64 = null;
        String cacheImgPath = mCacheUtil.getCompleteFilePath(fileNameWithoutSuffix, true);
        Log.d(TAG, ">>>>>>>getBitmapBase64 nameWithoutSuffix:" + fileNameWithoutSuffix + " filePath:" + cacheImgPath);
        Bitmap keyFrame = BitmapFactory.decodeFile(cacheImgPath);
        if (keyFrame == null) {
            return base64;
        } else {
            base64 = BitmapHelper.bitmapToBase64(keyFrame, 100);
        }
        // Recycled only after encoding, because the bitmap must not be read once recycled.
        keyFrame.recycle();

        return base64;
    }
    /**
     * Returns the absolute path written, or null when no thumbnail can be made from the video or
     * saving fails.
     */
    public String saveVideoThumb(final String fileNameWithoutSuffix, String videoPath) {

        String path = null;
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails
                .MINI_KIND);

        if (bitmap == null) {
            Log.d(TAG, "bitmap is null");
            return null;
        }

        String filePath = getFilePath(fileNameWithoutSuffix);

        path = saveImage(mContext, bitmap, Bitmap.CompressFormat.JPEG, filePath, 100);
        bitmap.recycle();
        Log.d(TAG, "path:" + path);
        return path;
    }

    /**
     * Returns null when the bitmap, the path or the context is missing, and returns the file's
     * absolute path only after every stream closed without error.
     */
    private String saveImage(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String filePath, int
            quality) {
        String realFilePath = null;
        if ((bitmap == null) || TextUtils.isEmpty(filePath) || (context == null)) {
            return realFilePath;
        }

        // Clamps quality into 0..100, so 150 becomes 100 and -5 becomes 0 before compress is
        // called.
        if (quality < 0) {
            quality = 0;
        }

        if (quality > 100) {
            quality = 100;
        }

        FileUtils.createFilePath(null, filePath);

        File file = new File(filePath);
        // Removes any earlier file at this path so the new image replaces it.
        while (file.exists()) {
            file.delete();
        }

        FileOutputStream stream;
        FileChannel channel;
        ByteBuffer buffer;
        ByteArrayOutputStream buffStream;

        stream = null;
        channel = null;
        buffer = null;
        buffStream = null;
        try {
            stream = new FileOutputStream(file);
            channel = stream.getChannel();
            buffStream = new ByteArrayOutputStream();
            // Compresses into memory first; when compress returns false nothing is written, but
            // the opened file stays and its path is still returned.
            if (bitmap.compress(format, quality, buffStream)) {
                byte[] bytes = buffStream.toByteArray();
                buffer = ByteBuffer.wrap(bytes);
                // FileChannel.write may write fewer bytes than remain, so it loops until the
                // buffer is empty.
                while (buffer.hasRemaining()) {
                    channel.write(buffer);
                }
                buffer.clear();
                buffer = null;
            }
            // Each resource is closed and set to null here, so the finally block does not close it
            // a second time.
            buffStream.close();
            buffStream = null;
            channel.close();
            channel = null;
            stream.close();
            stream = null;
            realFilePath = file.getAbsolutePath();
        } catch (Exception ex) {
            // Any exception leaves realFilePath null, which the callers pass on as failure.
            Log.e(TAG, ex.getMessage());
        } finally {
            // Closes whatever is still open after an exception, in the same order used on the
            // normal path.
            if (buffStream != null) {
                try {
                    buffStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return realFilePath;
    }
}
