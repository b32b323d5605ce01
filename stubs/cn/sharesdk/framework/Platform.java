// Stand-in for ShareSDK: a share platform that hands the share to Android as a send intent
// (title, text and link; an image only as its web address), aimed at the platform's app when it
// is installed and through the chooser otherwise. The listener hears onComplete once the intent
// is started, onError when no app takes it.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        /** Not used: the send intent always carries text. */
        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /** Not sent: only an image's web address goes into the send intent. */
        public void setImagePath(String imagePath) {
        }

        /** Not sent: only an image's web address goes into the send intent. */
        public void setImageData(Bitmap imageData) {
        }
    }

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** Single sign-on is not used: the stand-in never signs in. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{sp.text, sp.url, sp.imageUrl}) {
            if (!TextUtils.isEmpty(part) && body.indexOf(part) < 0) {
                body.append(body.length() == 0 ? "" : " ").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body.toString());
        if (sp.title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, sp.title);
        }
        String appPackage = "SinaWeibo".equals(name) ? "com.sina.weibo" : "com.tencent.mm";
        Intent intent = installed(appPackage) ? send.setPackage(appPackage) : Intent.createChooser(send, sp.title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Throwable error = null;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            error = e;
        }
        final Throwable result = error;
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                    } else {
                        l.onError(Platform.this, ACTION_SHARE, result);
                    }
                }
            });
        }
    }

    private boolean installed(String appPackage) {
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
