/*
 * Shows a title-less, centred dialog built from common_request_layout that back presses and
 * outside taps cannot dismiss. The static field tracks the live instance. newInstance and onCreate
 * both set it, and onDestroy clears it only when the instance being destroyed is still the one it
 * holds.
 */
package com.lorreno.x.robot.phone.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class CommonRequestDialog extends BaseDialogFragment{

    /**
     * Held statically; refers to the most recently created instance that is still alive.
     */
    static CommonRequestDialog fragment;

    /**
     * Creates a new instance on every call and keeps it as the current one.
     */
    public static CommonRequestDialog newInstance() {
        fragment = new CommonRequestDialog();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting it here also covers instances the framework recreates without going through
        // newInstance.
        fragment = this;
        setStyle(STYLE_NO_TITLE, R.style.common_selected_dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.common_request_layout, container,
                false);
        mView.setMinimumWidth(200);
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(false);
        // The fragment's own flag is set as well, because DialogFragment applies that flag to its
        // dialog and would otherwise undo the dialog-level call.
        setCancelable(false);

        mDialog.getWindow().setGravity(Gravity.CENTER);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This check keeps a newer instance registered when an older instance is destroyed after
        // the newer one was created.
        if (fragment == this) {
            fragment = null;
        }
    }

}
