package com.lorreno.x.robot.phone.videomessage.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;

import com.lorreno.utils.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Camera look-ups for the recording screens: which cameras exist, opening the default front or
 * back one, picking a preview size and naming the output file.
 */
public class CameraHelper {

    private static final String TAG = "29060-" + CameraHelper.class.getSimpleName();

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Two aspect ratios within this difference count as the same, e.g. 1280x720 and 1920x1088.
     */
    private static final double ASPECT_TOLERANCE = 0.1;

    public boolean checkCameraHardware(Context context) {
        // Either signal is enough: the system declares a camera feature, or the camera API counts
        // at least one camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || Camera.getNumberOfCameras() > 0;
    }

    public boolean hasFrontFacingCamera() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackFacingCamera() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean checkCameraFacing(int facing) {
        // findCameraId returns -1 when no camera has that facing.
        return findCameraId(facing) >= 0;
    }

    public Camera getDefaultFrontFacingCameraInstance() {
        return openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public Camera getDefaultBackFacingCameraInstance() {
        return openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public List<Camera.Size> getCameraSupportedPreviewSizes(Camera camera) {
        if (camera == null) {
            return new ArrayList<>();
        }
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        // Callers always get a list, empty when there is no camera or the parameters list no
        // sizes.
        return sizes == null ? new ArrayList<Camera.Size>() : sizes;
    }

    /**
     * Largest preview size of the wanted ratio that fits the screen; if none has that ratio, the
     * largest fitting size whose ratio is closest. Camera sizes are always landscape, so in
     * portrait the screen's width and height are swapped before comparing. Null for no sizes.
     */
    public Camera.Size getOptimalPreviewSizeLarge(List<Camera.Size> sizes, int w, int h, float targetRatio, boolean isLandscape) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int maxLong = isLandscape ? w : h;
        int maxShort = isLandscape ? h : w;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Camera sizes are landscape width over height, e.g. 1920x1080 gives about 1.78.
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Sizes larger than the screen on either side are skipped.
            if (size.width > maxLong || size.height > maxShort) {
                continue;
            }
            // Among matching sizes the largest area wins.
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        if (best != null) {
            return best;
        }
        // Second pass ignores the ratio and keeps only the sizes that fit the screen.
        List<Camera.Size> candidates = new ArrayList<>();
        for (Camera.Size size : sizes) {
            if (size.width <= maxLong && size.height <= maxShort) {
                candidates.add(size);
            }
        }
        // If nothing fits the screen, every size is a candidate, so a size is still returned.
        if (candidates.isEmpty()) {
            candidates = sizes;
        }
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : candidates) {
            double diff = Math.abs((double) size.width / size.height - targetRatio);
            // The smallest ratio difference wins, and ties go to the larger area. best is null on
            // entry, so the first candidate is always taken.
            if (best == null || diff < minDiff
                    || (diff == minDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                minDiff = diff;
            }
        }
        // best is never null here, because candidates is never empty.
        LogUtil.d(TAG, "getOptimalPreviewSizeLarge no " + targetRatio + " size, use " + best.width + "x" + best.height);
        return best;
    }

    /**
     * Preview size closest in shape to a surface of w by h (either way round, as camera sizes are
     * landscape) and, among those, closest to its short side; null for no sizes.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty() || w <= 0 || h <= 0) {
            // Without sizes this returns null. With a zero or negative surface it returns the
            // first listed size, since no ratio can be worked out.
            return sizes == null || sizes.isEmpty() ? null : sizes.get(0);
        }
        // Long side over short side, so a 1080x1920 portrait surface gives about 1.78, like a
        // landscape camera size.
        double targetRatio = (double) Math.max(w, h) / Math.min(w, h);
        int targetHeight = Math.min(w, h);
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Strict less-than keeps the first of equally close heights.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // No size is within ASPECT_TOLERANCE, so the shape is ignored and the height closest to
        // the short side wins. minDiff is still Double.MAX_VALUE here, so the first size
        // qualifies.
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * A new, not yet existing file named by the current time in the app's movies or pictures
     * folder (internal storage when no external one is mounted).
     */
    public File getOutputMediaFile(Context context, int type) {
        // Any type other than MEDIA_TYPE_IMAGE is treated as video.
        String dirType = type == MEDIA_TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
        File dir = context.getExternalFilesDir(dirType);
        if (dir == null) {
            dir = new File(context.getFilesDir(), dirType);
        }
        // A failed mkdirs is only logged, and the file is still returned.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.w(TAG, "failed to create directory " + dir);
        }
        // Locale.US keeps the digits ASCII in any device language. The name changes only once per
        // second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String name = type == MEDIA_TYPE_IMAGE ? "IMG_" + timeStamp + ".jpg" : "VID_" + timeStamp + ".mp4";
        return new File(dir, name);
    }

    private int findCameraId(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera of the wanted facing is taken, so a later camera with the same facing
        // is never picked.
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null when no camera has that facing or it cannot be opened, e.g. while another app holds it.
     */
    private Camera openCamera(int facing) {
        int cameraId = findCameraId(facing);
        if (cameraId < 0) {
            return null;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or disabled.
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "open camera " + cameraId + " failed", e);
            return null;
        }
    }
}
