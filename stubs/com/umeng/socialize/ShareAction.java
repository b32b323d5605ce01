// Stand-in for Umeng share: hands the share to Android as a send intent (title, text and link;
// an image only as its web address), aimed at the platform's app when it is installed and through
// the chooser otherwise. The listener hears onResult once the intent is started, onError when no
// app takes it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{text, targetUrl, media == null ? null : media.toUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                body.append(body.length() == 0 ? "" : " ").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body.toString());
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        Intent intent;
        if (platform != null && installed(platform.getAppPackage())) {
            intent = send.setPackage(platform.getAppPackage());
        } else {
            intent = Intent.createChooser(send, title);
        }
        final SHARE_MEDIA target = platform;
        Throwable error = null;
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            error = e;
        }
        final Throwable result = error;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        listener.onResult(target);
                    } else {
                        listener.onError(target, result);
                    }
                }
            });
        }
    }

    private boolean installed(String appPackage) {
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
