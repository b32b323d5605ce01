/*
 * Shows a centred clean-cache dialog that back press or an outside tap cannot close, so the code
 * that shows it must dismiss it. newInstance returns one static instance created on its first
 * call. show adds the fragment under a tag equal to the class name.
 */
package com.lorreno.x.robot.phone.mine.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class CleanCacheDialog extends BaseDialogFragment {

    public static CleanCacheDialog cleanCacheDialog;
    public static CleanCacheDialog newInstance(){
        if(cleanCacheDialog == null)
            cleanCacheDialog = new CleanCacheDialog();
        return cleanCacheDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_selected_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mCleanCacheDialog = inflater.inflate(R.layout.mine_dialog_clean_cache, container, false);
        // The minimum width is given in pixels, so it is 200 px whatever the screen density.
        mCleanCacheDialog.setMinimumWidth(200);
        return mCleanCacheDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // Both the dialog and the fragment are marked non-cancelable; DialogFragment later applies
        // its own flag to the dialog, so the fragment flag is what keeps back press from closing
        // it.
        mDialog.setCancelable(false);
        setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        return mDialog;
    }

    public void show(FragmentManager manager) {
        show(manager, CleanCacheDialog.class.getName());
    }

}
