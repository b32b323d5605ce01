// Stand-in for Tencent AV: the camera switch of the room. It checks the camera index against the
// phone's cameras but opens none; the room hears when the camera goes on or off.
package com.tencent.av.sdk;

public class AVVideoCtrl {
    public static final int FRONT_CAMERA = 0;
    public static final int BACK_CAMERA = 1;

    public interface CameraPreviewChangeCallback {
        void onCameraPreviewChangeCallback(int cameraId);
    }

    private final AVContext mContext;
    private boolean mCameraEnabled;
    private int mCameraId = FRONT_CAMERA;
    private CameraPreviewChangeCallback mPreviewChangeCallback;

    AVVideoCtrl(AVContext context) {
        mContext = context;
    }

    public int getCameraNum() {
        return android.hardware.Camera.getNumberOfCameras();
    }

    /** Turns camera cameraId on or off; fails outside a room or for a camera the phone lacks. */
    public void enableCamera(final int cameraId, final boolean enable, AVCallback callback) {
        final AVRoomMulti room = mContext.getRoom();
        int result;
        synchronized (this) {
            if (room == null) {
                result = AVContext.AV_ERR_ROOM_NOT_EXIST;
            } else if (enable && (cameraId < 0 || cameraId >= getCameraNum())) {
                result = AVContext.AV_ERR_FAILED;
            } else {
                mCameraEnabled = enable;
                mCameraId = cameraId;
                result = AVContext.AV_OK;
            }
        }
        mContext.post(callback, result);
        if (result == AVContext.AV_OK) {
            final CameraPreviewChangeCallback previewCallback = mPreviewChangeCallback;
            mContext.post(new Runnable() {
                @Override
                public void run() {
                    room.notifyEndpoints(enable ? AVRoomMulti.EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO
                            : AVRoomMulti.EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO);
                    if (enable && previewCallback != null) {
                        previewCallback.onCameraPreviewChangeCallback(cameraId);
                    }
                }
            });
        }
    }

    /** Moves a camera that is on to camera cameraId. */
    public void switchCamera(final int cameraId, AVCallback callback) {
        int result;
        synchronized (this) {
            if (!mCameraEnabled) {
                result = AVContext.AV_ERR_FAILED;
            } else if (cameraId < 0 || cameraId >= getCameraNum()) {
                result = AVContext.AV_ERR_FAILED;
            } else {
                mCameraId = cameraId;
                result = AVContext.AV_OK;
            }
        }
        mContext.post(callback, result);
        final CameraPreviewChangeCallback previewCallback = mPreviewChangeCallback;
        if (result == AVContext.AV_OK && previewCallback != null) {
            mContext.post(new Runnable() {
                @Override
                public void run() {
                    previewCallback.onCameraPreviewChangeCallback(cameraId);
                }
            });
        }
    }

    public synchronized boolean isCameraEnabled() {
        return mCameraEnabled;
    }

    public synchronized int getCameraId() {
        return mCameraId;
    }

    public synchronized void setCameraPreviewChangeCallback(CameraPreviewChangeCallback callback) {
        mPreviewChangeCallback = callback;
    }

    synchronized void reset() {
        mCameraEnabled = false;
    }
}
