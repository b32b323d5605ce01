/*
 * Presents a bottom sheet of choices from common_select_pic_mode_layout: device camera, phone
 * camera, phone list and cancel. The device-camera row is shown only when newInstance(true) has
 * stored that flag in the arguments. Taps go to onClick, which forwards the choice to the listener
 * given through setOnItemClickListener and then dismisses. Cancel only dismisses.
 */
package com.lorreno.x.robot.phone.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class SelectPicModeDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Kept from onCreateDialog so isShowing can query it.
     */
    private Dialog mDialog;
    private OnItemClickListener mListener;

    public static SelectPicModeDialog newInstance() {
        return new SelectPicModeDialog();
    }

    /**
     * The flag travels in the arguments Bundle, so it survives the fragment being recreated.
     */
    public static SelectPicModeDialog newInstance(boolean isAddDeviceCaptureLine) {
        SelectPicModeDialog fragment = new SelectPicModeDialog();
        Bundle args = new Bundle();
        args.putBoolean("isAddDeviceCaptureLine", isAddDeviceCaptureLine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(false);
        // BOTTOM gravity anchors the sheet to the bottom of the screen.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.common_select_pic_mode_layout, container, false);
        // Stretched to at least mScreenWidth, a field inherited from BaseDialogFragment.
        mView.setMinimumWidth(mScreenWidth);
        // Stays false when no arguments were set, as with newInstance(), so the device-camera row
        // is hidden.
        boolean isAddDeviceCaptureLine = false;
        Bundle b = getArguments();
        if (b != null) {
            isAddDeviceCaptureLine = b.getBoolean("isAddDeviceCaptureLine", false);
        }
        TextView fromDeviceCamera = mView.findViewById(R.id.from_device_camera);
        if (isAddDeviceCaptureLine) {
            fromDeviceCamera.setVisibility(View.VISIBLE);
        } else {
            fromDeviceCamera.setVisibility(View.GONE);
        }
        TextView fromPhoneCamera = mView.findViewById(R.id.from_phone_camera);
        TextView fromPhoneList = mView.findViewById(R.id.from_phone_list);
        TextView cancle = mView.findViewById(R.id.cancle);

        fromDeviceCamera.setOnClickListener(this);
        fromPhoneCamera.setOnClickListener(this);
        fromPhoneList.setOnClickListener(this);
        cancle.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps do not dismiss; only a row tap does.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    /**
     * Expects a listener from setOnItemClickListener before any option other than cancel is
     * tapped. Each listener call runs before dismiss().
     */
    @Override
    public void onClick( View view ) {
        switch (view.getId()){
            case R.id.from_device_camera:
                mListener.fromDeviceCameraClick();
                dismiss();
                break;
            case R.id.from_phone_camera:
                mListener.fromPhoneCameraClick();
                dismiss();
                break;
            case R.id.from_phone_list:
                mListener.fromPhoneListClick();
                dismiss();
                break;
            case R.id.cancle:
                dismiss();
                break;
        }
    }

    /**
     * Returns false until onCreateDialog has run.
     */
    public boolean isShowing(){
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * One callback per choice; cancel has none.
     */
    public interface OnItemClickListener{
        void fromDeviceCameraClick();
        void fromPhoneCameraClick();
        void fromPhoneListClick();
    }
}
