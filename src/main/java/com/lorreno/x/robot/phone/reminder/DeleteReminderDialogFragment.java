/*
 * Bottom-anchored dialog that offers to delete a reminder or cancel. The host creates it with
 * newInstance, registers an OnItemClickListener and then calls show. Tapping delete calls the
 * listener's onDelete before dismissing. Every tap closes the dialog, including cancel or an
 * unexpected view. Touching outside or pressing back also cancels it without calling the listener.
 */
package com.lorreno.x.robot.phone.reminder;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class DeleteReminderDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "29060-" + DeleteReminderDialogFragment.class.getSimpleName();

    /**
     * Held only in this field and not in the fragment arguments. If the framework re-creates the
     * dialog, this is null and a delete tap only logs a warning.
     */
    private OnItemClickListener mListener;

    public static DeleteReminderDialogFragment newInstance() {
        return new DeleteReminderDialogFragment();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the title bar and applies the app's dialog style before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.rear_push_media_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.train_delete_dialog, container, false);
        // Stretches the content to the full screen width, using the inherited mScreenWidth.
        view.setMinimumWidth(mScreenWidth);
        TextView txt_delete_record = (TextView) view.findViewById(R.id.delete);
        // Overrides the layout's label with the reminder-delete text.
        txt_delete_record.setText(R.string.reminder_delete_reminder);
        txt_delete_record.setOnClickListener(this);
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // Pins the dialog window to the bottom of the screen.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-applies cancel-on-outside-touch once the view exists.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void show(FragmentManager manager) {
        // Uses the class's simple name as the fragment tag.
        super.show(manager, DeleteReminderDialogFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                if (null != mListener) {
                    mListener.onDelete();
                } else {
                    // The dialog still closes below even without a listener, so the delete tap is
                    // lost.
                    LogUtil.w("Not set listener yet!");
                }
                dismiss();
                break;
            case R.id.txt_cancel:
                dismiss();
                break;
            default:
                LogUtil.w(TAG, "Wrong id: " + view.getId());
                dismiss();
        }
    }

    public interface OnItemClickListener {
        void onDelete();
    }
}
