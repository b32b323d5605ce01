/*
 * Shows a modal dialog with a circular progress view and a close button while a download runs,
 * through one shared instance. getInstance keeps a single object and swaps in the latest context,
 * showDialog inflates a new dialog each time, and setmProgress pushes a value into its progress
 * view. HideLoadingD or a tap on close dismisses it, and the dialog and its shown flag are static.
 */
package com.lorreno.x.ui.http;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorreno.x.ui.common.R;
import com.lorreno.x.ui.widget.NewCircleProgress;

/**
 * @文件描述：download dialog
 */
public class DownloadDialog implements View.OnClickListener {

    private static Dialog mDialog;

    private static boolean isLDShow = false;

    private int mProgress;

    private ImageView close;

    private NewCircleProgress circleProgress;

    private Context mContext;

    private static DownloadDialog downLoadDialog = null;

    private DownloadDialog(Context context) {
        mContext = context;
    }

    public static DownloadDialog getInstance(Context context) {
        if (downLoadDialog == null) {
            downLoadDialog = new DownloadDialog(context);
        } else {
            // Later callers replace the context, so the next dialog is built on the context that
            // was passed last.
            downLoadDialog.mContext = context;
        }
        return downLoadDialog;
    }

    private void createDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.download_dialog, null);
        circleProgress = (NewCircleProgress) view.findViewById(R.id.download_progress);
        close = (ImageView) view.findViewById(R.id.download_close);
        close.setImageResource(R.mipmap.icon_close_32);
        close.setOnClickListener(this);
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(view);
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
        if (mDialog != null)
            circleProgress.setmSubCurProgress(mProgress);
    }

    public void HideLoadingD() {
        isLDShow = false;
        if (null != mDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public void showDialog() {
        // A dialog already showing is dismissed first, because createDialog replaces mDialog and
        // the old dialog could no longer be reached through this object.
        if (isLDShow) {
            HideLoadingD();
        }
        createDialog();
        mDialog.show();
        isLDShow = true;
    }

    @Override
    public void onClick(View v) {
        HideLoadingD();
    }
}
