/*
 * Keeps the switch state in isAutoPhoto and the caller's push types in pushTypes. A tap sends a
 * request and leaves both unchanged until the response comes back. On a successful response both
 * are updated together, so a later tap builds its request from the new state. Leaving through
 * onBackPressed reports RESULT_OK whatever happened.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telberen.client.api.app.device.SetPushType;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's automatic face capture switch ("FaceCapture" push type). It starts from the
 * "isAutoPhoto" extra; a tap sends the push types of the "pushtypes" extra with only FaceCapture
 * changed, so the other subscriptions stay as they were, and flips the switch once the device took
 * it. The caller reloads the push types when this screen closes.
 */
public class Devicemanager_Activity_Faceautophoto extends BaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = "50340:" + Devicemanager_Activity_Faceautophoto.class.getSimpleName();

    private static final String FACE_CAPTURE = "FaceCapture";

    private ImageView autoPhotoState;
    private DeviceInfo deviceInfo;
    /**
     * The switch state shown on screen; it changes only after the device confirms.
     */
    private boolean isAutoPhoto;
    /**
     * Push types from the caller. On success the FaceCapture entry is updated in place, so the
     * next request already carries the new state.
     */
    private List<PushTypeInfo> pushTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemanager_activity_faceautophoto);
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        isAutoPhoto = getIntent().getBooleanExtra("isAutoPhoto", false);
        // Null when the caller passed no list; then only FaceCapture is sent.
        pushTypes = (List<PushTypeInfo>) getIntent().getSerializableExtra("pushtypes");
        initTitle();
        autoPhotoState = (ImageView) findViewById(R.id.autophoto_state);
        autoPhotoState.setOnClickListener(this);
        showState();
    }

    private void initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.devicemanager_face_auto_photo_title);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(0xffffffff);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int positon) {
                if (positon == CommonTitle.LEFT_ID) {
                    // Going through onBackPressed sets the result, which a plain finish would
                    // skip.
                    Devicemanager_Activity_Faceautophoto.this.onBackPressed();
                }
            }
        });
    }

    private void showState() {
        // The selected state and the image are set together so they never disagree.
        autoPhotoState.setSelected(isAutoPhoto);
        autoPhotoState.setImageResource(isAutoPhoto ? R.mipmap.public_switch_background_red_all
                : R.mipmap.public_switch_background_white_all);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when they come too fast after the previous one or when there is no
        // device to address.
        if (v.getId() != R.id.autophoto_state || Utils.isFastDoubleClick() || deviceInfo == null) {
            return;
        }
        // With no network nothing is sent and the switch stays as it is.
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            return;
        }
        // The switch is not flipped here; the request asks for the opposite state and the response
        // decides.
        setAutoPhoto(!isAutoPhoto);
    }

    /**
     * Every known push type is sent with its current state, FaceCapture with the wanted one.
     */
    private List<SetPushType.RequestData.PushTypesElement> buildPushTypes(boolean enable) {
        List<SetPushType.RequestData.PushTypesElement> elements = new ArrayList<>();
        if (pushTypes != null) {
            for (PushTypeInfo info : pushTypes) {
                // Every FaceCapture entry in the list is skipped, so exactly one is sent, carrying
                // the wanted value.
                if (TextUtils.equals(info.getType(), FACE_CAPTURE)) {
                    continue;
                }
                SetPushType.RequestData.PushTypesElement element = new SetPushType.RequestData.PushTypesElement();
                element.type = info.getType();
                element.enable = info.isEnable();
                elements.add(element);
            }
        }
        // Appended last; for example, a list of [A on, FaceCapture off] with enable true gives [A
        // on, FaceCapture on].
        SetPushType.RequestData.PushTypesElement face = new SetPushType.RequestData.PushTypesElement();
        face.type = FACE_CAPTURE;
        face.enable = enable;
        elements.add(face);
        return elements;
    }

    private void setAutoPhoto(final boolean enable) {
        showLoading();
        DeviceModuleProxy.getInstance().AsynSetPushType(buildPushTypes(enable), deviceInfo.getDeviceId(), new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A response that arrives after the screen began closing is ignored, including
                // hiding the loading indicator.
                if (isFinishing()) {
                    return;
                }
                dissmissLoading();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // On success the object is a Boolean; false leaves the switch as it was and
                    // shows the failure toast.
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        isAutoPhoto = enable;
                        if (pushTypes != null) {
                            for (PushTypeInfo info : pushTypes) {
                                if (TextUtils.equals(info.getType(), FACE_CAPTURE)) {
                                    info.setEnable(enable);
                                }
                            }
                        }
                        showState();
                        toast(R.string.devicemanager_set_success);
                    } else {
                        toast(R.string.devicemanager_set_fail);
                    }
                } else {
                    // Other codes show the text that APICodeInfo maps from arg1.
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every exit through onBackPressed returns RESULT_OK, whether or not anything changed, so
        // the caller reloads in every case.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
