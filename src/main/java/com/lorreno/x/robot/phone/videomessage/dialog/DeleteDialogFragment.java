/*
 * Builds the delete sheet from record_dialog_delete_record. onCreateView routes taps on both text
 * entries to this fragment's onClick, and onCreateDialog pins the window to the bottom. A tap on
 * the delete entry calls the listener given to setOnItemClickListener before the dialog is
 * dismissed. The listener lives only in a field and is not put into the arguments or saved state,
 * so a fragment the system re-creates starts without one.
 */
package com.lorreno.x.robot.phone.videomessage.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

/**
 * Bottom dialog asking to delete a video message; the delete entry reports to the listener, and
 * either entry closes the dialog.
 */
public class DeleteDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "29060-" + DeleteDialogFragment.class.getSimpleName();

    private OnItemClickListener mListener;

    public static DeleteDialogFragment newInstance() {
        DeleteDialogFragment fragment = new DeleteDialogFragment();
        // The arguments Bundle stays empty, so nothing but the listener field configures the
        // fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view itself.
        View view = inflater.inflate(R.layout.record_dialog_delete_record, container, false);
        // The width comes from mScreenWidth in the base class, so the sheet is at least that wide.
        view.setMinimumWidth(mScreenWidth);
        TextView txt_delete_record = (TextView) view.findViewById(R.id.txt_delete_record);
        txt_delete_record.setText(R.string.record_delete_video);
        txt_delete_record.setOnClickListener(this);
        // The cancel entry has no case of its own in onClick and reaches the default branch.
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // Any id other than txt_delete_record, here txt_cancel, only dismisses.
        switch (v.getId()) {
            case R.id.txt_delete_record:
                if (mListener != null) {
                    mListener.deleteClick();
                } else {
                    LogUtil.w(TAG, "Listener is null!");
                }
                // Dismissing after the callback means the listener runs while the dialog is still
                // attached.
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    public interface OnItemClickListener {
        void deleteClick();
    }
}
