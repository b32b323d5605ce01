package com.lorreno.x.robot.phone.videochat.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The phone camera shown while an outgoing call rings. One camera at a time, shared by the whole
 * process: doOpenCamera opens it (and throws a RuntimeException when that fails), startPreview
 * puts its picture on a surface, doStopCamera gives it back.
 */
public class CameraInterface {

    private static final String TAG = "25341-" + CameraInterface.class.getSimpleName();

    private static CameraInterface sInstance;

    private Camera mCamera;
    private int mCameraId = -1;
    private boolean isPreviewing = false;

    public interface CamInterfaceCallback {
        void cameraHasOpened();
    }

    private CameraInterface() {
    }

    public static synchronized CameraInterface getInstance() {
        if (sInstance == null) {
            sInstance = new CameraInterface();
        }
        return sInstance;
    }

    /**
     * Opens the first camera facing the given way (Camera.CameraInfo.CAMERA_FACING_FRONT is 1),
     * or camera 0 when none faces that way, then tells the callback.
     */
    public void doOpenCamera(Activity activity, CamInterfaceCallback callback, int facing) {
        VideoChatLog.d(TAG, "doOpenCamera facing = " + facing);
        // The check and the open happen under one lock, so two callers cannot both open a camera.
        synchronized (this) {
            // When a camera is already open it is reused whatever facing is asked for, and the
            // callback still runs.
            if (mCamera == null) {
                int count = Camera.getNumberOfCameras();
                if (count <= 0) {
                    throw new RuntimeException("no camera on this device");
                }
                int cameraId = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < count; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == facing) {
                        cameraId = i;
                        break;
                    }
                }
                mCamera = Camera.open(cameraId);
                if (mCamera == null) {
                    throw new RuntimeException("camera " + cameraId + " could not be opened");
                }
                mCameraId = cameraId;
            }
        }
        // The callback runs outside the lock on the caller's thread, even when nothing new was
        // opened.
        if (callback != null) {
            callback.cameraHasOpened();
        }
    }

    /**
     * Shows the picture on the holder, turned to match the activity's current rotation.
     */
    public synchronized void startPreview(Activity activity, SurfaceHolder holder) {
        if (mCamera == null || holder == null) {
            return;
        }
        // A running preview is stopped first so the new orientation and holder are applied on
        // restart.
        if (isPreviewing) {
            mCamera.stopPreview();
            isPreviewing = false;
        }
        try {
            mCamera.setDisplayOrientation(getDisplayOrientation(activity));
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            isPreviewing = true;
        } catch (IOException | RuntimeException e) {
            VideoChatLog.w(TAG, "startPreview failed " + e);
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && isPreviewing) {
            mCamera.stopPreview();
            isPreviewing = false;
        }
    }

    public synchronized void doStopCamera() {
        VideoChatLog.d(TAG, "doStopCamera");
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
            // -1 means no camera is open.
            mCameraId = -1;
        }
    }

    /**
     * Front cameras are mirrored, so their turn is counted the other way round.
     */
    private int getDisplayOrientation(Activity activity) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // mCameraId is a real camera here, because startPreview returns early when none is open.
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For example, a front camera with orientation 270 at rotation 0 gives (360 - 270) %
            // 360 = 90, and at rotation 90 it gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For example, a back camera with orientation 90 at rotation 0 gives 90, and at rotation
        // 90 it gives 0.
        return (info.orientation - degrees + 360) % 360;
    }
}
