/*
 * Bottom-sheet dialog that asks whether to unbind a device while also clearing its cloud data,
 * only unbind it, or cancel. newInstance(boolean) stores a "robot" flag in the arguments.
 * onCreateView reads that flag to choose between robot and monitor text and image. Each unbind
 * choice calls the registered OnItemClickListener and then dismisses.
 */
package com.lorreno.x.robot.phone.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

/**
 * 删除设备提示框
 */
public class UnbindDeviceDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateDialog, so isShowing reports false before the dialog has been created.
     */
    private Dialog mDialog;

    /**
     * Must be set through setOnItemClickListener before either unbind option is tapped. Cancel
     * works without it.
     */
    private OnItemClickListener mListener;

    public static UnbindDeviceDialog newInstance() {
        return new UnbindDeviceDialog();
    }

    /**
     * The "robot" argument survives fragment re-creation; the no-argument newInstance leaves it
     * unset, which onCreateView treats as false.
     */
    public static UnbindDeviceDialog newInstance(boolean isRobot) {
        UnbindDeviceDialog fragment = new UnbindDeviceDialog();
        Bundle args = new Bundle();
        args.putBoolean("robot", isRobot);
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
        mDialog.setCancelable(true);//设置对话框是否可以取消

        Window window = mDialog.getWindow();
        // Removing the decor padding and pairing bottom gravity with MATCH_PARENT width lets the
        // dialog span the full screen width at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);



        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.unbind_device_dialog_layout, container, false);

        Bundle b = getArguments();
        // Defaults to the monitor wording when no arguments or no "robot" key are present.
        boolean isDeviceRobot = false;
        if (b != null) {
            isDeviceRobot = b.getBoolean("robot", false);
        }

        TextView sure2UnbindDevice = (TextView) mView.findViewById(R.id.sure_unbind_device_text);
        ImageView removeImage = (ImageView) mView.findViewById(R.id.removeImg);
        if (isDeviceRobot) {
            sure2UnbindDevice.setText(getString(R.string.devicemanager_unbindrobot));
            removeImage.setImageDrawable(getResources().getDrawable(R.mipmap.mine_pic_removebinding_robot));
        } else {
            sure2UnbindDevice.setText(getString(R.string.devicemanager_unbindmonitor));
            removeImage.setImageDrawable(getResources().getDrawable(R.mipmap.mine_pic_removebinding_mini));
        }

        TextView unbindClearCloudData = (TextView) mView.findViewById(R.id.unbind_clear_cloud_data);
        TextView onlyUnbindDevice = (TextView) mView.findViewById(R.id.only_unbind_device);
        TextView cancle = (TextView) mView.findViewById(R.id.cancle);
        unbindClearCloudData.setOnClickListener(this);
        onlyUnbindDevice.setOnClickListener(this);
        cancle.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    /**
     * Both unbind choices notify the listener first and then dismiss, so the listener runs while
     * the fragment is still attached.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.unbind_clear_cloud_data:
                mListener.fromUnbindClearCloudDataClick();
                dismiss();
                break;
            case R.id.only_unbind_device:
                mListener.fromOnlyUnbindDeviceClick();
                dismiss();
                break;
        }
    }

    /**
     * 是否显示对话框
     *
     * @return true 正在显示
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public interface OnItemClickListener {
        /**
         * 解除绑定同时清除云端数据
         */
        void fromUnbindClearCloudDataClick();

        /**
         * 仅解除绑定
         */
        void fromOnlyUnbindDeviceClick();
    }
}
