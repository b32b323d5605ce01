/*
 * Drives a share flow. A share overload stores the page URL, title and text, picks a bitmap and
 * shows the share dialog, whose item clicks come back to this class as its listener. Each platform
 * click checks connectivity, then hands the stored fields and bitmap to ShareHelper.publicNetPage
 * with mXShareListener, which forwards outcomes to the ShareCallBack given at construction. The
 * stored fields are shared state, so a share call must come before any click. The dialog is
 * created once in the constructor and reused.
 */
package com.lorreno.x.robot.phone.activity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ActivityShareExecutor implements ShareDialogFragment.OnItemClickListener {
    /**
     * Reported to onShareError when ShareHelper signals a failure without a code of its own.
     */
    public static final int DEFAULT_ERROR_CODE = -1;
    private FragmentActivity activity;
    private String sharePageUrl;
    private Bitmap bitmap;
    private String title;
    private String text;
    private ShareCallBack shareCallBack;
    private ShareDialogFragment shareDialogFragment;
    /**
     * Set by cancel and never cleared here, so it stops only the image-loading path from showing
     * the dialog; the other share overloads ignore it.
     */
    private boolean isCancel = false;

    /**
     * With an empty or null bitmapUrl this behaves like the three-argument overload; otherwise the
     * dialog is shown only from the image loader callbacks.
     */
    public void share(String pageUrl, String title, String text, String bitmapUrl) {
        LogUtil.d("50339", "ActivityShareExecutor share share pageUrl : " + pageUrl + " title : " + title + " text: " + text + " bitmapUrl " + bitmapUrl);
        this.sharePageUrl = pageUrl;
        this.title = title;
        this.text = text;
        if (TextUtils.isEmpty(bitmapUrl)) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            shareDialogFragment.show(activity.getSupportFragmentManager(), shareDialogFragment.getClass().getName());
        } else {
            // Load the share image first; fall back to the launcher icon if loading fails
            ImageLoader.getInstance().loadImage(bitmapUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    if (shareCallBack != null) {
                        shareCallBack.onWillShare();
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    LogUtil.d("50339", "onLoadingFailed isCancel : " + isCancel + " failReason " + failReason);
                    // Both completion paths call onShareDialogDismiss after the start path called
                    // onWillShare, and do so even when isCancel then suppresses the dialog.
                    if (shareCallBack != null) {
                        shareCallBack.onShareDialogDismiss();
                    }
                    if (!isCancel) {
                        bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                        shareDialogFragment.show(activity.getSupportFragmentManager(), shareDialogFragment.getClass().getName());
                    }

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    LogUtil.d("50339", "onLoadingComplete isCancel : " + isCancel + " bitmap " + bitmap);
                    if (shareCallBack != null) {
                        shareCallBack.onShareDialogDismiss();
                    }
                    if (!isCancel) {
                        // The callback parameter shadows the field, hence the qualified this.
                        ActivityShareExecutor.this.bitmap = bitmap;
                        shareDialogFragment.show(activity.getSupportFragmentManager(), shareDialogFragment.getClass().getName());
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // A loader cancellation is reported as a share cancel, and no dialog is shown.
                    if (shareCallBack != null) {
                        shareCallBack.onShareCancel();
                    }
                }
            });
        }
    }

    /**
     * Translates ShareHelper results into ShareCallBack calls, each guarded against a null
     * callback; restAPIError passes its own code through, while shareError uses
     * DEFAULT_ERROR_CODE.
     */
    private ShareHelper.OnXShareListener mXShareListener = new ShareHelper.OnXShareListener() {
        @Override
        public void dismissRequestDialog() {
            if (shareCallBack != null) {
                shareCallBack.onShareDialogDismiss();
            }
        }

        @Override
        public void shareSuccess() {
            if (shareCallBack != null) {
                shareCallBack.onShareSuccess();
            }
        }

        @Override
        public void shareToTimeLineSuccess() {

        }

        @Override
        public void shareCancle() {
            if (shareCallBack != null) {
                shareCallBack.onShareCancel();
            }
        }

        @Override
        public void shareError() {
            if (shareCallBack != null) {
                shareCallBack.onShareError(DEFAULT_ERROR_CODE);
            }
        }

        @Override
        public void restAPIError(int errorCode) {
            if (shareCallBack != null) {
                shareCallBack.onShareError(errorCode);
            }
        }
    };

    /**
     * Only sets the flag; a load already under way still runs its callbacks.
     */
    public void cancel() {
        LogUtil.d("50339", "cancel share ");
        isCancel = true;
    }

    public ActivityShareExecutor(FragmentActivity activity, ShareCallBack shareCallBack) {
        this.activity = activity;
        this.shareCallBack = shareCallBack;
        // Built once here and reused by every share call; this instance receives its item clicks.
        shareDialogFragment = ShareDialogFragment.newInstance(false, false);
        shareDialogFragment.setOnItemClickListener(this);
    }

    public void share(String pageUrl, String title, String text) {
        LogUtil.d("50339", "ActivityShareExecutor share share pageUrl : " + pageUrl + " title : " + title + " text: " + text);
        this.sharePageUrl = pageUrl;
        this.title = title;
        this.text = text;
        // Without an image URL, the launcher icon is the share bitmap.
        bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        shareDialogFragment.show(activity.getSupportFragmentManager(), shareDialogFragment.getClass().getName());
    }

    public void share(String pageUrl, String title) {
        LogUtil.d("50339", "ActivityShareExecutor share share pageUrl : " + pageUrl + " title : " + title);
        this.sharePageUrl = pageUrl;
        this.title = title;
        // Text is reset so that a value left from an earlier share on this instance is not sent.
        text = "";
        bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        shareDialogFragment.show(activity.getSupportFragmentManager(), shareDialogFragment.getClass().getName());
    }

    /**
     * Returns false after showing a short toast when the network is unavailable, letting each
     * click handler return early.
     */
    private boolean isNetWorkOkay() {
        boolean isNetWorkOkay = false;
        if (!Utils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.cloud_album_network_connect_fail, Toast.LENGTH_SHORT).show();
        } else {
            isNetWorkOkay = true;
        }
        return isNetWorkOkay;
    }

    @Override
    public void shareToWeChatClick() {
        if (!isNetWorkOkay()) {
            return;
        }
        // The share goes through only when a callback was supplied; with a null callback the click
        // does nothing after the network check.
        if (shareCallBack != null) {
            ShareHelper.getInstance().publicNetPage(activity, sharePageUrl, AbstractShare.Platform.WECHAT, title, text, bitmap, mXShareListener);
        }
    }

    @Override
    public void shareToFriendsClick() {
        if (!isNetWorkOkay()) {
            return;
        }
        if (shareCallBack != null) {
            ShareHelper.getInstance().publicNetPage(activity, sharePageUrl, AbstractShare.Platform.WECHATMOME, title, text, bitmap, mXShareListener);
        }
    }

    @Override
    public void shareToSinaClick() {
        if (!isNetWorkOkay()) {
            return;
        }
        if (shareCallBack != null) {
            ShareHelper.getInstance().publicNetPage(activity, sharePageUrl, AbstractShare.Platform.SINA, title, text, bitmap, mXShareListener);
        }
    }

    @Override
    public void shareToRecordClick() {
        if (!isNetWorkOkay()) {
            return;
        }
        if (shareCallBack != null) {

        }
    }

    /**
     * Results of a share: onWillShare and onShareDialogDismiss bracket image loading, and the
     * others report the outcome, with onShareError carrying either a REST error code or
     * DEFAULT_ERROR_CODE.
     */
    public interface ShareCallBack {
        void onShareSuccess();

        void onShareError(int code);

        void onShareCancel();

        void onWillShare();

        void onShareDialogDismiss();
    }
}
