/*
 * Shows a centered dialog built from the compress layout that neither the back key nor a touch
 * outside can close, so the code that shows it must also dismiss it. isShowing reports whether
 * that dialog window is currently up.
 */
package com.lorreno.x.robot.phone.videomessage.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class CompressDialogFragment extends BaseDialogFragment {

    /**
     * Assigned in onCreateDialog and null until the framework builds the dialog, which isShowing
     * relies on.
     */
    private Dialog mDialog;

    public CompressDialogFragment() {
    }


    public static CompressDialogFragment newInstance() {

        return new CompressDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*无标题样式*/
        setStyle(STYLE_NO_TITLE,R.style.common_selected_dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View mView = inflater.inflate(R.layout.video_msg_dialog_compress_layout, container, false);

        // The minimum width is 200 pixels, so a narrow layout still gets a usable width.
        mView.setMinimumWidth(200);

        return mView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);

       /*点击Dialog周围 ，返回键和背景Dialog都不消失*/
        mDialog.setCancelable(false);
        // The fragment's own cancelable flag is cleared as well, because DialogFragment applies
        // that flag to its dialog and would otherwise undo the dialog-level setting.
        setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        return mDialog;
    }

    /**
     * 判断Dialog是否正在显示
     */
    public boolean isShowing() {
        // Returns false before onCreateDialog has run, while the field is still null.
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*点击周围不消失*/
        getDialog().setCanceledOnTouchOutside(false);
    }


}
