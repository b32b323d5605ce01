/*
 * Shows a centered popup, 85% of the display width, with delete and share actions for a message.
 * Tapping either action calls the matching method of the listener set through
 * setOnItemClickListener and then dismisses the popup. If no listener is set, the tap is only
 * logged and the popup still closes. onViewCreated lets a touch outside the popup dismiss it.
 */
package com.lorreno.x.robot.phone.videomessage.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class MsgLongClickDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "29060-" + MsgLongClickDialogFragment.class.getSimpleName();

    public MsgLongClickDialogFragment() {

    }

    /**
     * This can be called any time before a tap. The listener lives only in this field and is not
     * kept in the arguments, so a fragment recreated by the system has none and its taps only log
     * a warning.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }


    public static MsgLongClickDialogFragment newInstance() {
        LogUtil.d(TAG, "[newInstance]");
        MsgLongClickDialogFragment fragment = new MsgLongClickDialogFragment();
        // The arguments bundle stays empty, and nothing reads from it here.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_msg_long_click_dialog_fragment, container, false);

        // The width comes from the default display. On API 13 and later it is read with getSize;
        // older devices use getWidth.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int deviceWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
        } else {
            deviceWidth = display.getWidth();
        }

        // The root view's width is 85% of the display width, truncated to an int. For example,
        // 1080 px gives 918. The height wraps the content.
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (deviceWidth * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        // Both buttons share this fragment as their click handler, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.delete_dialog_delete).setOnClickListener(this);
        view.findViewById(R.id.delete_dialog_share).setOnClickListener(this);
        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);

       /*设置为不可取消*/
        mDialog.setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*点击周围消失*/
        getDialog().setCanceledOnTouchOutside(true);
    }

    private OnItemClickListener mListener;

    @Override
    public void onClick(View v) {
        // Each known button notifies the listener first and only then dismisses, so the callback
        // runs while the fragment is still attached. Any other id is logged and leaves the popup
        // open.
        switch (v.getId()) {
            case R.id.delete_dialog_delete:
                if (mListener != null) {
                    mListener.deleteClick();
                } else {
                    LogUtil.w(TAG, "Listener is null!");
                }
                dismiss();
                break;
            case R.id.delete_dialog_share:
                if (mListener != null) {
                    mListener.shareClick();
                } else {
                    LogUtil.w(TAG, "Listener is null!");
                }
                dismiss();
                break;
            default:
                LogUtil.w(TAG, "Wrong id: " + v.getId());
                break;
        }
    }

    /**
     * Click events arrive on the UI thread, so both callbacks run there.
     */
    public interface OnItemClickListener {
        void deleteClick();

        void shareClick();
    }
}
