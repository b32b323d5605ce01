/*
 * Shows a bottom-anchored confirmation dialog for deleting a photo or a video. show(manager,
 * mediaType) stores the type first, and onCreateView later reads it to choose the label: 0 gives
 * the photo text, 1 gives the video text, and any other value gives the photo text. Tapping delete
 * calls the listener's onDelete and then dismisses. Tapping cancel only dismisses.
 */
package com.lorreno.x.robot.phone.picviewer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class DeleteMediaDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "29060-" + DeleteMediaDialog.class.getSimpleName();
    /**
     * Stays -1 until show() sets it, which leads to the default photo label. The value is held
     * only in this field and not in fragment arguments, so a recreated instance starts again at
     * -1.
     */
    private int mMediaType = -1;
    private OnItemClickListener mListener;

    public static DeleteMediaDialog newInstance() {
        return new DeleteMediaDialog();
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_dialog_delete_record, container, false);
        // mScreenWidth comes from the base class. Setting it as the minimum width makes the sheet
        // span the screen.
        view.setMinimumWidth(mScreenWidth);
        TextView txt_delete_record = (TextView) view.findViewById(R.id.txt_delete_record);
        switch (mMediaType) {
            case 0: // 图片
                txt_delete_record.setText(getString(R.string.record_delete_photo));
                break;
            case 1: // 视频
                txt_delete_record.setText(getString(R.string.record_delete_video));
                break;
            default:
                txt_delete_record.setText(getString(R.string.record_delete_photo));
                break;
        }

        txt_delete_record.setOnClickListener(this);
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // The back key does not close the dialog. Together with setCanceledOnTouchOutside(false),
        // this means only the two buttons can close it.
        mDialog.setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void show(FragmentManager manager, int mediaType) {
        // The type must be stored before super.show(), because the view, and with it the label
        // choice, is created after show is called.
        this.mMediaType = mediaType;
        super.show(manager, DeleteMediaDialog.class.getSimpleName());
    }

    public interface OnItemClickListener {
        void onDelete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_delete_record:
                if (mListener != null) {
                    mListener.onDelete();
                } else {
                    // Without a listener the tap is only logged, but the dialog is still
                    // dismissed.
                    LogUtil.w("Not set listener yet!");
                }
                dismiss();
                break;
            case R.id.txt_cancel:
                dismiss();
                break;
            default:
                LogUtil.w(TAG, "Wrong id: " + v.getId());
                // Unknown ids also close the dialog, so it never stays open after a click.
                dismiss();
                break;
        }
    }
}
