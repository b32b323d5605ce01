/*
 * Shows a small spinner and a grey label in a row, switched by the pull-to-refresh container
 * through pullToRefresh, releaseToRefresh, refreshing and reset as the pull state changes. The
 * three texts start from string resources and can be replaced through the setters, which use the
 * spinner's visibility to tell whether the text being replaced is on screen.
 */
package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.x.ui.common.R;

/**
 * Header or footer of a pull-to-refresh view: a spinner (shown while refreshing) and a label that
 * follows the pull state.
 */
public class LoadingLayout extends LinearLayout implements PullToRefreshBase.ILoadingLayout {

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        addView(mProgress);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.GRAY);
        // 16 raw pixels between spinner and text, not scaled by density.
        mLabel.setPadding(16, 0, 0, 0);
        addView(mLabel);
        mPullLabel = context.getString(R.string.ptr_pull_label);
        mRefreshingLabel = context.getString(R.string.ptr_refreshing_label);
        mReleaseLabel = context.getString(R.string.ptr_release_label);
        // Starts at rest, with the spinner hidden and the pull text shown.
        reset();
    }

    public CharSequence getLabel() {
        return mLabel.getText();
    }

    void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    void refreshing() {
        mProgress.setVisibility(View.VISIBLE);
        mLabel.setText(mRefreshingLabel);
    }

    void reset() {
        mProgress.setVisibility(View.GONE);
        mLabel.setText(mPullLabel);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        mPullLabel = label;
        // Replaces the shown text only while not refreshing, that is, while the spinner is hidden.
        if (mProgress.getVisibility() != View.VISIBLE) {
            mLabel.setText(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
        if (mProgress.getVisibility() == View.VISIBLE) {
            mLabel.setText(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        // Only stored; it appears at the next releaseToRefresh.
        mReleaseLabel = label;
    }
}
