package com.lorreno.x.robot.phone.videochat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.videochat.utils.CameraInterface;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.lorreno.x.robot.phone.videochat.VideoChatUtil;

import java.lang.ref.WeakReference;

/**
 * Outgoing-call screen that shows a local camera preview while waiting and offers hang up. The
 * preview starts only once both the camera is open and the surface exists, in whichever order
 * those happen.
 */
public class OutgoingCallFragment extends BaseFragment implements View.OnClickListener, CameraInterface.CamInterfaceCallback {

    private final static String TAG = "25341-" + OutgoingCallFragment.class.getSimpleName();

    private Button mHangupButton;
    private InCallScreenActivity mInCallScreenActivity;
    private TextView mTipsTextView;
    private String mRobotName;
    private SurfaceView mSurfaceView;
    private OutGoingHandler mHandler;
    /**
     * Both flags are set from different callbacks; whichever arrives second starts the preview, so
     * neither may be reset without also stopping the preview or camera.
     */
    private boolean isCameraOpened = false;
    private boolean isSurfaceValid = false;
    private boolean isDetached = false;
    private final Object mCameraLock = new Object();

    /**
     * The robot name is passed in the arguments bundle under "RobotName" and read back in
     * onCreate.
     */
    public static OutgoingCallFragment instance(String robotName) {
        OutgoingCallFragment fragment = new OutgoingCallFragment();
        Bundle args = new Bundle();
        args.putString("RobotName",robotName);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Called to do initial creation of a fragment.
     * This is called after onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle).
     * Note that this can be called while the fragment's activity is still in the process of being created.
     * As such, you can not rely on things like the activity's content view hierarchy being initialized at this point.
     * If you want to do work once the activity itself is created, see onActivityCreated(Bundle).
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRobotName = getArguments().getString("RobotName");
    }

    /**
     * Return the View for the fragment's UI, or null.
     */
    @Override
    public View getView() {
        VideoChatLog.d(TAG, "getView");
        return super.getView();
    }

    /**
     * Called when the fragment is first attached to its context. onCreate(Bundle) will be called after this.
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        VideoChatLog.d(TAG, "onAttach");
        super.onAttach(activity);
        if (activity instanceof InCallScreenActivity) {
            mInCallScreenActivity = (InCallScreenActivity) activity;
            synchronized (mCameraLock) { isDetached = false; }
            // The handler is created on the main thread here so the background thread below can
            // post UI work back to it.
            mHandler = new OutGoingHandler( activity);
            // Opening the camera can block, so it runs off the main thread; cameraHasOpened is
            // called back when it succeeds.
            new Thread(){
                public void run() {
                    try{
                        CameraInterface.getInstance().doOpenCamera(mInCallScreenActivity,
                                OutgoingCallFragment.this, 1);
                    }catch (RuntimeException ex) {
                        // The view cannot be touched from this thread, so hiding the surface and
                        // showing the tip are posted to the handler.
                        mHandler.hiddenSurface();
                        VideoChatLog.w(TAG, ex.toString());
                    }
                }
            }.start();
        } else {
            VideoChatLog.e(TAG, "attach error activity");
        }
    }

    /**
     * Called when the fragment's activity has been created and this fragment's view hierarchy instantiated.
     * It can be used to do final initialization once these pieces are in place, such as retrieving views or restoring state.
     * It is also useful for fragments that use ...@link setRetainInstance...(boolean) to retain their instance,
     * as this callback tells the fragment when it is fully associated with the new activity instance.
     * This is called after onCreateView...(LayoutInflater, ViewGroup, Bundle) and before onViewStateRestored(Bundle).
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        VideoChatLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which is the default implementation).
     * This will be called between onCreate(Bundle) and onActivityCreated(Bundle).
     * If you return a View from here, you will later be called in onDestroyView() when the view is being released.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoChatLog.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.videochat_outgoingcall_fragment, container, false);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                VideoChatLog.d(TAG, "surfaceDestroyed");
                // Cleared first so a camera opening after this point does not start a preview on a
                // dead surface.
                synchronized (mCameraLock) {
                    isSurfaceValid = false;
                    CameraInterface.getInstance().stopPreview();
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                VideoChatLog.d(TAG, "surfaceCreated isCameraOpened = " + isCameraOpened);
                // the preview starts here only if the camera was opened before the surface existed
                synchronized (mCameraLock) {
                    if (isCameraOpened) {
                        CameraInterface.getInstance().startPreview(mInCallScreenActivity,
                                holder);
                    }
                    isSurfaceValid = true;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                VideoChatLog.d(TAG, "surfaceChanged");
                // Pins the buffer size to the size the surface reports.
                holder.setFixedSize(width, height);
            }
        });
        mSurfaceView.getHolder().setType(
                SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the preview surface drawn above the window while staying below other media
        // surfaces.
        mSurfaceView.setZOrderMediaOverlay(true);

        mHangupButton = (Button) view.findViewById(R.id.outgoingcall_hangup_btn);
        mHangupButton.setOnClickListener(this);
        mTipsTextView = (TextView) view.findViewById(R.id.outgoingcall_tips);
        String robotName = mRobotName;
        // With no robot name a default name and an older tip string are used; otherwise the newer
        // tip string is used.
        if (TextUtils.isEmpty(robotName)) {
            robotName = getResources().getString(R.string.videochat_robot_name);
            mTipsTextView.setText(String.format(getResources().getString(R.string.videochat_outgoingcall_tips), robotName));
        } else {
            mTipsTextView.setText(String.format(getResources().getString(R.string.videochat_outgoingcall_new_tips), robotName));
        }
        return view;
    }

    /**
     * Called when the fragment is no longer in use.
     * This is called after onStop() and before onDetach().
     */
    @Override
    public void onDestroy() {
        VideoChatLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Called when the fragment is no longer attached to its activity.
     * This is called after onDestroy().
     */
    @Override
    public void onDetach() {
        VideoChatLog.d(TAG, "onDetach");
        super.onDetach();
        // Stops the camera if it finished opening; an open still in progress on the
        // background thread is stopped in cameraHasOpened once it completes.
        synchronized (mCameraLock) {
            isDetached = true;
            if (isCameraOpened) {
                isCameraOpened = false;
                CameraInterface.getInstance().doStopCamera();
            }
        }
    }

    /**
     * Called when the Fragment is no longer resumed.
     * This is generally tied to Activity.onPause of the containing Activity's lifecycle.
     */
    @Override
    public void onPause() {
        VideoChatLog.d(TAG, "onPause");
        super.onPause();
    }

    /**
     * Called when the Fragment is visible to the user.
     * This is generally tied to Activity.onResume of the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        VideoChatLog.d(TAG, "onResume");
        super.onResume();
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to Activity.onStart of the containing Activity's lifecycle.
     */
    @Override
    public void onStart() {
        VideoChatLog.d(TAG, "onStart");
        super.onStart();
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to Activity.onStop of the containing Activity's lifecycle.
     */
    @Override
    public void onStop() {
        VideoChatLog.d(TAG, "onStop");
        super.onStop();
    }


    /**
     * Shows the baby's name in the tips once it is known.
     */
    public void updateView() {
        VideoChatLog.d(TAG, "updateView()");
        BabyInfo babyInfo = null;
        if (mInCallScreenActivity.getDeviceInfo() != null) {
            babyInfo = BabyModuleProxy.getInstance().getBabyById(mInCallScreenActivity.getDeviceInfo().getBabyId());
        }
        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getName())) {
            mTipsTextView.setText(String.format(getResources().getString(R.string.videochat_outgoingcall_new_tips), babyInfo.getName()));
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so hangup is not sent twice.
        if (VideoChatUtil.isFastClick()) {
            return;
        }
        if (getActivity() == null) {
            VideoChatLog.w(TAG, "onClick getActivity() == null");
            return;
        }
        switch (v.getId()) {
            case R.id.outgoingcall_hangup_btn:
                mInCallScreenActivity.hangup();
                break;
        }
    }

    /**
     * Remembers that the camera is open and starts the preview if the surface is already valid.
     */
    @Override
    public void cameraHasOpened() {
        // May run on the camera-opening thread rather than the main thread.
        synchronized (mCameraLock) {
            VideoChatLog.d(TAG, "cameraHasOpened" + " isSurfaceValid = " + isSurfaceValid);
            if (isDetached) {
                CameraInterface.getInstance().doStopCamera();
                return;
            }
            isCameraOpened = true;
            if (isSurfaceValid) {
                CameraInterface.getInstance().startPreview(mInCallScreenActivity,
                        mSurfaceView.getHolder());
            }
        }
    }


    /**
     * Inner class, so it keeps a reference to the fragment; only the activity is held weakly, and
     * messages are ignored once the activity is gone.
     */
    private class OutGoingHandler extends Handler {
        public static final int MSG_HIDDEN_SURFACE = 1;
        private WeakReference<Activity> weakRef;
        public OutGoingHandler(Activity activity) {
            weakRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = weakRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_HIDDEN_SURFACE:
                        // Hides the preview and tells the user to check the camera once opening
                        // has failed.
                        mSurfaceView.setVisibility(View.GONE);
                        toast(R.string.videochat_outgoingcall_check_camera);
                        break;
                }
            }
            super.handleMessage(msg);
        }

        public void hiddenSurface() {
            this.sendEmptyMessage(MSG_HIDDEN_SURFACE);
        }
    }
}
