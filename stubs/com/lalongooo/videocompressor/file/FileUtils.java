// Stand-in for the video compressor's file helper: the working folders on external storage and a
// copy of a content/file Uri into the temporary one.
package com.lalongooo.videocompressor.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static final String APP_DIR = "VideoCompressor";
    public static final String TEMP_DIR = APP_DIR + "/Temp";
    public static final String COMPRESSED_VIDEOS_DIR = APP_DIR + "/Compressed Videos";

    public static void createApplicationFolder() {
        new File(Environment.getExternalStorageDirectory(), TEMP_DIR).mkdirs();
        new File(Environment.getExternalStorageDirectory(), COMPRESSED_VIDEOS_DIR).mkdirs();
    }

    /**
     * Copies what uri points at into the temporary folder under fileName and gives that file (it
     * may be empty or missing when the copy failed).
     */
    public static File saveTempFile(String fileName, Context context, Uri uri) {
        File dir = new File(Environment.getExternalStorageDirectory(), TEMP_DIR);
        dir.mkdirs();
        File out = new File(dir, fileName);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
        return out;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
