/*
 * Bottom-anchored dialog offering two choices, photo-and-video and select-from-album, that reports
 * the tap to a listener set by setOnItemClickListener and then closes itself. onCreateView wires
 * the three buttons to onClick, while onCreateDialog and onViewCreated stop the dialog from being
 * cancelled by back press or outside touch, so only a button closes it.
 */
package com.lorreno.x.robot.phone.activity.joinactivity;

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
import com.lorreno.x.robot.phone.picviewer.DeleteMediaDialog;

public class AddDialogFragment extends BaseDialogFragment implements View.OnClickListener
{
    private final static String TAG = "50339-" + DeleteMediaDialog.class.getSimpleName();
    /**
     * Optional; with a null listener each button still dismisses the dialog.
     */
    private OnItemClickListener mListener;

    public static AddDialogFragment newInstance() {
        return new AddDialogFragment();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onPhotoAndVideo();

        void onSelctFromAlbum();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_dialog_fragment_layout, container, false);
        // mScreenWidth is inherited from BaseDialogFragment and keeps the content at least that
        // wide.
        view.setMinimumWidth(mScreenWidth);
        view.findViewById(R.id.photoAndVideo).setOnClickListener(this);
        view.findViewById(R.id.selectFromAlbum).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void show(@NonNull FragmentManager manager) {
        // Uses a fixed tag, so the dialog is added under the same tag on each show.
        super.show(manager, DeleteMediaDialog.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoAndVideo:
                if (mListener != null) {
                    mListener.onPhotoAndVideo();
                }
                dismiss();
                break;
            case R.id.selectFromAlbum:
                if (mListener != null) {
                    mListener.onSelctFromAlbum();
                }
                dismiss();
                break;
            // The cancel button lands here along with any other id: it logs a warning and
            // dismisses without calling the listener.
            default:
                LogUtil.w(TAG, "Wrong id: " + v.getId());
                dismiss();
                break;
        }
    }


}
