/*
 * A confirmation dialog for deleting a record, pinned to the bottom of the screen, whose prompt
 * names a photo, a video or a generic record. The caller passes the record type through
 * show(manager, type), which stores it before the fragment is added, and onCreateView reads it
 * when it builds the text. The delete and cancel texts both go to onClick, which tells the
 * registered listener about a deletion and then closes the dialog.
 */
package com.lorreno.x.robot.phone.record.dialog;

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

/**
 * Delete record dialog
 */
public class DeleteRecordDialogFragment extends BaseDialogFragment implements View.OnClickListener{
	private static final String TAG = "10000-" + DeleteRecordDialogFragment.class.getSimpleName();
	private OnItemClickListener mListener;
	/**
	 * Stays -1 until show(manager, type) sets it, and the value is not put in the fragment
	 * arguments. A recreated fragment therefore reads -1 and shows the generic text.
	 */
	private int mRecordType = -1;

	public static DeleteRecordDialogFragment newInstance() {
		return new DeleteRecordDialogFragment();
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
		View view = inflater.inflate(R.layout.record_dialog_delete_record, container, false);
		// mScreenWidth comes from the base class, and using it as the minimum width stretches the
		// content to that width.
		view.setMinimumWidth(mScreenWidth);

		TextView txt_delete_record = (TextView) view.findViewById(R.id.txt_delete_record);

		// 0: photo, 1 and 2: video, anything else: generic record
		switch (mRecordType) {
			case 0:
				txt_delete_record.setText(getString(R.string.record_delete_photo));
				break;
			case 1:
			case 2:
				txt_delete_record.setText(getString(R.string.record_delete_video));
				break;
			default:
				txt_delete_record.setText(getString(R.string.record_delete_record));
				break;
		}

		// Both clickable texts share this fragment as their listener, and onClick tells them apart
		// by view id.
		txt_delete_record.setOnClickListener(this);
		view.findViewById(R.id.txt_cancel).setOnClickListener(this);

		return view;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The back key cannot dismiss a non-cancelable dialog, so the user has to choose delete or
		// cancel.
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		// If you do not set is, it can be dismissed by clicking external
		mDialog.setCancelable(false);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);

		return mDialog;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().setCanceledOnTouchOutside(false);
	}

	public void show(FragmentManager manager, int recordType) {
		// Must be set before super.show, because the type is only read when the view is inflated
		// afterwards, e.g. 2 gives the video text.
		mRecordType = recordType;
		super.show(manager , DeleteRecordDialogFragment.class.getSimpleName());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txt_cancel:
				dismiss();
				break;
			case R.id.txt_delete_record:
				// Without a listener the tap only logs a warning and closes the dialog, and
				// nothing is deleted here.
				if(mListener != null){
					mListener.onDelete();
				}else {
					LogUtil.w("Not set listener yet!");
				}
				dismiss();
				break;
			// Any other id is logged and still closes the dialog, so a click never leaves it open.
			default:
				LogUtil.w(TAG, "Wrong id: " + view.getId());
				dismiss();
				break;
		}
	}

	public interface OnItemClickListener {
		void onDelete();
	}
}
