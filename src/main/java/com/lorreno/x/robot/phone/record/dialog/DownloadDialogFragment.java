/*
 * A centred, non-cancelable dialog that shows download progress and has a cancel button.
 * onCreateView keeps the views, and setProgress and setCancelVisibility then act on them, so the
 * view must already exist when they are called. The first valid setProgress call hides the loading
 * spinner, reveals the round bar and sets its percentage. The cancel image reports onCancel to the
 * listener and dismisses, and isShowing checks the Dialog kept from onCreateDialog.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;
import com.lorreno.x.ui.widget.RoundProgressBar;

public class DownloadDialogFragment extends BaseDialogFragment implements View.OnClickListener{
	private static final String TAG = "10000-" + DownloadDialogFragment.class.getSimpleName();
	private OnItemClickListener mListener;

	/**
	 * Kept from onCreateDialog so that isShowing can check it; isShowing returns false while this
	 * is still null.
	 */
	private Dialog mDialog;

	private ProgressBar progressBarLoading;
	private RoundProgressBar progressBarDownloading;
	private ImageView imgCancel;

	public static DownloadDialogFragment newInstance() {
		return new DownloadDialogFragment();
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
		View view = inflater.inflate(R.layout.mediaplay_download_dialog, container, false);
		progressBarLoading = (ProgressBar) view.findViewById(R.id.prg_loading);
		progressBarDownloading = (RoundProgressBar) view.findViewById(R.id.prg_download);
		imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
		imgCancel.setOnClickListener(this);
		return view;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog = super.onCreateDialog(savedInstanceState);
		// If you do not set is, it can be dismissed by clicking external
		mDialog.setCancelable(false);
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		return mDialog;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().setCanceledOnTouchOutside(false);
	}

	public void show(FragmentManager manager) {
		super.show(manager , DownloadDialogFragment.class.getSimpleName());
	}

	/**
	 * imgCancel is assigned in onCreateView, so a call made before the view exists throws a
	 * NullPointerException.
	 */
	public void setCancelVisibility(int visibility){
		imgCancel.setVisibility(visibility);
	}

	public void setProgress(int percent) {
		// Values outside 0..100 return early and leave both bars as they were, e.g. 150 is ignored
		// while 100 is drawn.
		if (percent < 0 || percent > 100) {
			return;
		}
		// Each visibility is changed only when it is not already in the target state, so later
		// calls just update the percentage.
		if (progressBarLoading.getVisibility() == View.VISIBLE) {
			progressBarLoading.setVisibility(View.GONE);
		}
		if (progressBarDownloading.getVisibility() == View.GONE) {
			progressBarDownloading.setVisibility(View.VISIBLE);
		}

		progressBarDownloading.setProgress(percent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_cancel:
				// With no listener the cancel is only logged, but the dialog is dismissed either
				// way.
				if(mListener != null){
					mListener.onCancel();
				}else {
					LogUtil.w("Not set listener yet!");
				}
				dismiss();
				break;
			default:
				LogUtil.w(TAG, "Wrong id: " + view.getId());
				dismiss();
				break;
		}
	}

	/**
	 * Checks the Dialog itself, not whether the fragment has been added.
	 */
	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public interface OnItemClickListener {
		void onCancel();
	}

}
