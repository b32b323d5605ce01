/*
 * Drives the started AV context's audio and video controls for the call screen. It covers the
 * microphone, the camera on/off toggle and front/back switch, and the list of members whose
 * pictures are wanted. Each control call fetches the context through QavsdkControl and does
 * nothing, or reports failure, when none is started. Camera state is changed only in AV callbacks
 * after AV_OK, so it follows what the SDK accepted. A preview-change callback turns each camera
 * preview change into a SwitchCameraEvent on EventBus.
 */
package com.lorreno.x.robot.phone.videochat.presenters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorreno.x.robot.phone.videochat.SwitchCameraEvent;
import com.lorreno.x.robot.phone.videochat.avcontrollers.QavsdkControl;
import com.lorreno.x.robot.phone.videochat.presenters.viewinface.LiveView;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatConstants;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVVideoCtrl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Microphone, camera and pictures of the call in progress, driven through the started AV context.
 * The camera starts with the front one.
 */
public class LiveHelper {

    private static final String TAG = "25341-" + LiveHelper.class.getSimpleName();

    private Activity mActivity;
    private LiveView mView;
    private boolean mIsCameraOn = false;
    /**
     * switchCamera flips this between FRONT_CAMERA and BACK_CAMERA. toggleCamera uses it as the
     * camera to enable or disable.
     */
    private int mCameraId = AVVideoCtrl.FRONT_CAMERA;
    /**
     * Holds each requested id once, in request order, until cancleRequestViewList empties it.
     */
    private ArrayList<String> mRequestedIds = new ArrayList<>();

    public LiveHelper(Activity activity, LiveView view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * Returns null when QavsdkControl was never initialised or when no context is started.
     */
    private AVContext getAVContext() {
        QavsdkControl qavsdkControl = QavsdkControl.getInstance();
        return qavsdkControl == null ? null : qavsdkControl.getAVContext();
    }

    /**
     * Hands the call screen's view to QavsdkControl and, once it is laid out, tells the screen its
     * picture surface is ready (ACTION_SURFACE_CREATED), which turns the camera on.
     */
    public void initAvUILayer(final View view) {
        QavsdkControl.getInstance().initAvUILayer(view);
        view.post(new Runnable() {
            @Override
            public void run() {
                mActivity.sendBroadcast(new Intent(VideoChatConstants.ACTION_SURFACE_CREATED));
            }
        });
    }

    public boolean openMic() {
        AVContext avContext = getAVContext();
        // Short-circuits to false when there is no context. Otherwise it returns whatever
        // enableMic reports.
        boolean result = avContext != null && avContext.getAudioCtrl().enableMic(true);
        VideoChatLog.d(TAG, "openMic result = " + result);
        return result;
    }

    public boolean muteMic() {
        AVContext avContext = getAVContext();
        boolean result = avContext != null && avContext.getAudioCtrl().enableMic(false);
        VideoChatLog.d(TAG, "muteMic result = " + result);
        return result;
    }

    /**
     * Turns the camera on when it is off and off when it is on; the screen hears the result.
     */
    public void toggleCamera() {
        // The target state is captured before the asynchronous call. mIsCameraOn changes only on
        // AV_OK, so a failed attempt leaves the camera state as it was. Example: the camera is off
        // and enable is true; an error result keeps mIsCameraOn false, so the next toggle tries
        // enabling again.
        final boolean enable = !mIsCameraOn;
        AVContext avContext = getAVContext();
        if (avContext == null) {
            // With no context, the screen still hears the requested state, together with
            // AV_ERR_CONTEXT_NOT_START.
            mView.onEnableCamera(enable, AVContext.AV_ERR_CONTEXT_NOT_START);
            return;
        }
        avContext.getVideoCtrl().enableCamera(mCameraId, enable, new AVCallback() {
            @Override
            public void onComplete(int result, String errInfo) {
                VideoChatLog.d(TAG, "toggleCamera enable = " + enable + " result = " + result);
                if (result == AVContext.AV_OK) {
                    mIsCameraOn = enable;
                }
                mView.onEnableCamera(enable, result);
            }
        });
    }

    public void switchCamera() {
        AVContext avContext = getAVContext();
        // Ignored while there is no context or the camera is off. Nothing is reported to the
        // screen in that case.
        if (avContext == null || !mIsCameraOn) {
            return;
        }
        // Example: if FRONT_CAMERA is in use, the target is BACK_CAMERA; any other value targets
        // FRONT_CAMERA.
        final int cameraId = mCameraId == AVVideoCtrl.FRONT_CAMERA ? AVVideoCtrl.BACK_CAMERA : AVVideoCtrl.FRONT_CAMERA;
        avContext.getVideoCtrl().switchCamera(cameraId, new AVCallback() {
            @Override
            public void onComplete(int result, String errInfo) {
                VideoChatLog.d(TAG, "switchCamera cameraId = " + cameraId + " result = " + result);
                // The picture-change callback then tells the screen.
                if (result == AVContext.AV_OK) {
                    mCameraId = cameraId;
                }
            }
        });
    }

    /**
     * Reflects the last switch the SDK accepted. It is true before any switch.
     */
    public boolean isFrontCamera() {
        return mCameraId == AVVideoCtrl.FRONT_CAMERA;
    }

    /**
     * Asks for the pictures of the given members and puts them on screen.
     */
    public void requestViewList(ArrayList<String> ids) {
        VideoChatLog.d(TAG, "requestViewList ids = " + ids);
        // contains is a linear scan that keeps the list free of duplicates. showVideoView is still
        // called for every id given, repeats included, each time with false.
        for (String id : ids) {
            if (!mRequestedIds.contains(id)) {
                mRequestedIds.add(id);
            }
            mView.showVideoView(false, id);
        }
    }

    public void cancleRequestViewList() {
        VideoChatLog.d(TAG, "cancleRequestViewList ids = " + mRequestedIds);
        // Only forgets the list; nothing is sent to the screen.
        mRequestedIds.clear();
    }

    /**
     * The camera's picture changes (on, or switched) turn the own picture again.
     */
    public void setCameraPreviewChangeCallback() {
        AVContext avContext = getAVContext();
        if (avContext != null) {
            avContext.getVideoCtrl().setCameraPreviewChangeCallback(new AVVideoCtrl.CameraPreviewChangeCallback() {
                @Override
                public void onCameraPreviewChangeCallback(int cameraId) {
                    // Uses the camera id the SDK reports rather than mCameraId, so the event
                    // matches the camera actually previewing.
                    EventBus.getDefault().post(new SwitchCameraEvent(cameraId == AVVideoCtrl.FRONT_CAMERA));
                }
            });
        }
    }

    public void removeCameraPreviewChangeCallback() {
        AVContext avContext = getAVContext();
        if (avContext != null) {
            // Replaces the callback installed by setCameraPreviewChangeCallback with null, so
            // preview changes no longer post events through it.
            avContext.getVideoCtrl().setCameraPreviewChangeCallback(null);
        }
    }
}
