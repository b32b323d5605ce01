/*
 * Wraps a plain Dialog holding an expandable list of babies, placed at the bottom-left at full
 * width, with chainable setters. The constructor creates the adapter, and builder() inflates the
 * list and creates the Dialog, so the listener and cancel setters only work after builder(). show
 * passes the selected baby id to the adapter and opens the dialog. builder() expands each group
 * once and consumes group taps, so the list stays fully open.
 */
package com.lorreno.x.robot.phone.record.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.record.adapter.BabyAdapter;

public class SelectBabyDialog {
	private static final String TAG = "10000-" + SelectBabyDialog.class.getSimpleName();
	private Context mContext;
	private Dialog mDialog;

	private ExpandableListView mListSelectBaby;
	private BabyAdapter mAdapter;

	public SelectBabyDialog(Activity context) {
		mContext = context;
		// Created before any view, so getAdapter returns the same instance both before and after
		// builder().
		mAdapter = new BabyAdapter(mContext);
	}

	public BabyAdapter getAdapter() {
		LogUtil.d(TAG, "[getAdapter]");
		return mAdapter;
	}

	@SuppressLint("InflateParams")
	public SelectBabyDialog builder() {
		LogUtil.d(TAG, "[builder]");
		// The root is null because the Dialog supplies its own window, and the lint warning for
		// that is suppressed.
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.record_dialog_select_baby, null);
		mListSelectBaby = (ExpandableListView) dialogView.findViewById(R.id.list_select_baby);
		mListSelectBaby.setGroupIndicator(null);
		mListSelectBaby.setAdapter(mAdapter);
		mListSelectBaby.setDivider(null);

		// Only groups that exist at this point are expanded, and groups the adapter gains later
		// are not expanded by this loop.
		for(int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListSelectBaby.expandGroup(i);
		}

		// Disable Expand & UnExpand
		mListSelectBaby.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				LogUtil.d(TAG, "Click group, no response.");
				// Returning true consumes the click, so a group is never collapsed or expanded by
				// a tap.
				return true;
			}
		});

		mDialog = new Dialog(mContext, R.style.DialogStyleSelectBaby);
		mDialog.setContentView(dialogView);

		// Set dialog size
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.START);
		// The offsets are pixels from the bottom-start corner set by the gravity: no horizontal
		// shift and 10 up. The width fills the screen and the height wraps the list.
		lp.x = 0;
		lp.y = 10;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// The attributes must be written back to the window for the changes to take effect.
		dialogWindow.setAttributes(lp);

		// These run after mDialog exists, so their null checks pass here, while before builder()
		// the same setters do nothing.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		return this;
	}

	public SelectBabyDialog setBabyClickListener(ExpandableListView.OnChildClickListener listener) {
		LogUtil.d(TAG, "[setBabyClickListener]");
		// A null listener keeps any earlier one, and mListSelectBaby is only set by builder(), so
		// this call must come after it.
		if (listener != null) {
			mListSelectBaby.setOnChildClickListener(listener);
		}

		return this;
	}

	public SelectBabyDialog setDismissListener(DialogInterface.OnDismissListener listener) {
		LogUtil.d(TAG, "[setDismissListener]");
		// Unlike the child listener, this silently does nothing before builder().
		if (listener != null && mDialog != null) {
			mDialog.setOnDismissListener(listener);
		}

		return this;
	}

	public SelectBabyDialog setCancelable(boolean cancel) {
		if (mDialog != null) {
			mDialog.setCancelable(cancel);
		}

		return this;
	}

	public SelectBabyDialog setCanceledOnTouchOutside(boolean cancel) {
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(cancel);
		}

		return this;
	}

	public void show(long selectedBabyId) {
		// The id reaches the adapter even when the dialog is not built or already showing; only
		// the show call is skipped then, so the dialog is never shown twice.
		mAdapter.setSelectedBabyId(selectedBabyId);
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
