// Stand-in for the ffmpeg wrapper: runs an ffmpeg program found as <fileDir>/ffmpeg or else on the
// PATH (none is bundled with the app). Without one the call throws IOException as it cannot
// start. Both calls block until ffmpeg ends.
package org.ffmpeg.android;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegController {
    private final String mFfmpegBin;

    public FfmpegController(Context context, File fileDir) {
        File bundled = new File(fileDir, "ffmpeg");
        mFfmpegBin = bundled.canExecute() ? bundled.getAbsolutePath() : "ffmpeg";
    }

    /**
     * Crops videoIn to width x height starting at (x, y) of the frame and writes videoOut,
     * overwriting it; sc gets ffmpeg's output and exit value (0 for success).
     */
    public void compress_clipVideo(String videoIn, String videoOut, int height, int width, int x, int y,
                                   ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(Arrays.asList(mFfmpegBin, "-y", "-i", videoIn,
                "-vf", "crop=" + width + ":" + height + ":" + x + ":" + y, videoOut));
        ShellUtils.execProcess(cmd, sc);
    }

    /** ffmpeg's description of the file (streams, size, duration) line by line. */
    public void getVideoInfo(String videoIn, ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
        ShellUtils.execProcess(new ArrayList<>(Arrays.asList(mFfmpegBin, "-hide_banner", "-i", videoIn)), sc);
    }
}
