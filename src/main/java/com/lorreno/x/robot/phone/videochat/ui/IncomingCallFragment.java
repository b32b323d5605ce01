package com.lorreno.x.robot.phone.videochat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.videochat.ui.customviews.RippleLayout;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.lorreno.x.robot.phone.videochat.VideoChatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Incoming-call screen shown inside InCallScreenActivity; it offers accept and hang up, and both
 * actions are delegated to that activity.
 */
public class IncomingCallFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = "25341-" + IncomingCallFragment.class.getSimpleName();

    /**
     * Permissions checked on API 23 and later before a call may be accepted; all four must be
     * granted or accepting ends the call instead.
     */
    private static String[] PERMISSIONS_NEED = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    private ImageView mImageView;
    RippleLayout mRippleLayout;
    private TextView mBabyName;
    private TextView mRobotName;
    private Button mHangupButton;
    private Button mAcceptButton;
    private InCallScreenActivity mInCallScreenActivity;
    private String deviceName;

    /**
     * The robot name travels in the arguments bundle under "RobotName" so it survives fragment
     * recreation; onCreate reads it back with the same key.
     */
    public static IncomingCallFragment instance(String robotName) {
        IncomingCallFragment fragment = new IncomingCallFragment();
        Bundle args = new Bundle();
        args.putString("RobotName",robotName);
        fragment.setArguments(args);
        return fragment;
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
        // Any other host leaves mInCallScreenActivity null, and updateView and onClick would then
        // throw on first use.
        if (activity instanceof InCallScreenActivity) {
            mInCallScreenActivity = (InCallScreenActivity) activity;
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
        // Records an analytics event once per creation of the incoming-call screen.
        MobclickAgent.onEvent(getActivity(), "MobClick_Jiqiren_Huru");

        int networkType = VideoChatUtil.getNetWorkType(getActivity());
        // Types 2 and 0 do not get the warning; every other value returned by getNetWorkType shows
        // the not-on-WiFi tip.
        if (networkType != 2 && networkType != 0) {
            toast(R.string.videochat_incomingcall_not_wifi_tip);
        }
        // Runs here rather than in onCreateView because it needs both the views and the attached
        // activity.
        updateView();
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
        View view = inflater.inflate(R.layout.videochat_incomingcall_fragment, container, false);
        mImageView = (ImageView) view.findViewById(R.id.incomingcall_headImageBg);
        mRippleLayout = (RippleLayout) view.findViewById(R.id.incoming_animation);
        mBabyName = (TextView) view.findViewById(R.id.incomingcall_baby_name);
        mRobotName = (TextView) view.findViewById(R.id.incomingcall_robot_name);
        mHangupButton = (Button) view.findViewById(R.id.incomingcall_hangup_btn);
        mAcceptButton = (Button) view.findViewById(R.id.incomingcall_accept_btn);
        mHangupButton.setOnClickListener(this);
        mAcceptButton.setOnClickListener(this);
        return view;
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
        VideoChatLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        deviceName = getArguments().getString("RobotName");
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
    }

    /**
     * Called when the Fragment is no longer resumed.
     * This is generally tied to Activity.onPause of the containing Activity's lifecycle.
     */
    @Override
    public void onPause() {
        VideoChatLog.d(TAG, "onPause");
        super.onPause();
        // Paired with the start in onResume so the animation only runs while the fragment is
        // resumed.
        mRippleLayout.stopRippleAnimation();
    }

    /**
     * Called when the Fragment is visible to the user.
     * This is generally tied to Activity.onResume of the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        VideoChatLog.d(TAG, "onResume");
        super.onResume();
        mRippleLayout.startRippleAnimation();

        // On older versions permissions are granted at install, so the check only runs from API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (String permission : PERMISSIONS_NEED) {
                if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            // Only warns here; the actual refusal happens when accept is pressed.
            if (!permissionList.isEmpty()) {
                toast(R.string.videochat_no_cemare_permission_tip);
            }
        }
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
     * Fills the baby and robot labels. With no device info or no matching baby, the baby label
     * uses the tip string formatted with an empty name.
     */
    public void updateView() {
        String babyName = "";
        BabyInfo babyInfo = null;
        if (mInCallScreenActivity.getDeviceInfo() != null) {
            babyInfo = BabyModuleProxy.getInstance().getBabyById(mInCallScreenActivity.getDeviceInfo().getBabyId());
        }
        if (babyInfo == null) {
            mBabyName.setText(String.format(getResources().getString(R.string.videochat_incomingcall_baby_name_tips), babyName));
        } else {
            mBabyName.setText(babyInfo.getName());
        }
        mRobotName.setText(String.format(getResources().getString(R.string.videochat_incomingcall_robot_name_tips), deviceName));
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so hangup or accept is not sent twice.
        if (VideoChatUtil.isFastClick()) {
            return;
        }
        // A click can arrive after detach; the permission checks below need a live activity.
        if (getActivity() == null) {
            VideoChatLog.w(TAG, "onClick getActivity() == null");
            return;
        }
        switch (v.getId()) {
            case R.id.incomingcall_hangup_btn:
                mInCallScreenActivity.hangup();
                break;
            case R.id.incomingcall_accept_btn:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    for (String permission : PERMISSIONS_NEED) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(permission);
                        }
                    }
                    // Any missing call permission hangs up instead of accepting, since the call
                    // could not use camera or microphone.
                    if (!permissionList.isEmpty()) {
                        mInCallScreenActivity.hangup();
                        break;
                    }
                }

                int networkType = VideoChatUtil.getNetWorkType(getActivity());
                // Off network type 2, READ_PHONE_STATE is also required; if missing it is
                // requested (request code 1) and accept is skipped, so the user must press accept
                // again after granting.
                if (networkType != 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                            toast(R.string.videochat_no_permission_tip);
                            break;
                        }
                    }
                }
                mInCallScreenActivity.accept();
                break;
        }
    }
}
