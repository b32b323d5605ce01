/*
 * A bottom-anchored dialog offering boy, girl and cancel buttons. Boy and girl pass the integer
 * codes 1 and 0 to the listener's onSelect, and cancel calls onCancel. Every tap closes the dialog
 * whether or not a listener is set. The back key and touches outside do not close it, so a button
 * tap is the only way out. isShowing reads the Dialog kept from onCreateDialog.
 */
package com.lorreno.x.robot.phone.mine.babymanager;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class SelectSexDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "29060-" + SelectSexDialogFragment.class.getSimpleName();

    private OnItemClickListener mListener;
    /**
     * Set in onCreateDialog and read only by isShowing; null until then.
     */
    private Dialog mDialog;

    /**
     * onSelect receives 1 for boy and 0 for girl; onCancel follows the cancel button.
     */
    public interface OnItemClickListener{
        void onCancel();
        void onSelect(int sex);
    }

    public static SelectSexDialogFragment newInstance() {
        return new SelectSexDialogFragment();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_baby_manage_dialog_select_sex, container, false);
        view.setMinimumWidth(mScreenWidth);
        view.findViewById(R.id.btn_boy).setOnClickListener(this);
        view.findViewById(R.id.btn_girl).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        // Disables back-key cancel, leaving the three buttons as the only exits.
        mDialog.setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Also keeps touches outside the dialog from closing it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void show(FragmentManager manager) {
        // The class name is used as the fragment tag.
        super.show(manager, SelectSexDialogFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View view) {
        // Each branch closes the dialog after notifying, so the dialog never stays open after a
        // tap.
        switch (view.getId()) {
            case R.id.btn_boy:
                if (mListener != null) {
                    // The boy button maps to code 1.
                    mListener.onSelect(1);
                } else {
                    LogUtil.w("Not set listener yet!");
                }
                dismiss();
                break;

            case R.id.btn_girl:
                if (mListener != null) {
                    // The girl button maps to code 0.
                    mListener.onSelect(0);
                } else {
                    LogUtil.w("Not set listener yet!");
                }
                dismiss();
                break;

            case R.id.btn_cancel:
                if (mListener != null) {
                    mListener.onCancel();
                } else {
                    LogUtil.w("Not set listener yet!");
                }
                dismiss();
                break;

            default:
                // An unexpected view id still closes the dialog, without notifying the listener.
                LogUtil.w(TAG, "Wrong id: " + view.getId());
                dismiss();
                break;
        }
    }

    public boolean isShowing() {
        // False before the dialog is created or once it is no longer showing.
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        }
        return false;
    }
}
