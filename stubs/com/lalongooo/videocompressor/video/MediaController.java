// Stand-in for the video compressor: there is no encoder here, so the "compressed" video is a copy
// of the source, same size and scale, in the compressed-videos folder.
package com.lalongooo.videocompressor.video;

import android.os.Environment;

import com.lalongooo.videocompressor.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaController {
    private static MediaController sInstance;

    public static synchronized MediaController getInstance() {
        if (sInstance == null) {
            sInstance = new MediaController();
        }
        return sInstance;
    }

    /** The output file, or null when the source cannot be read or the copy fails. */
    public File convertVideoByKeepOriginalScale(String sourcePath) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), FileUtils.COMPRESSED_VIDEOS_DIR);
        dir.mkdirs();
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
