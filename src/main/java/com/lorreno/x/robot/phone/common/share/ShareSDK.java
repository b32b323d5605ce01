/*
 * Sends a prepared share through the ShareSDK library to Sina Weibo, WeChat or WeChat Moments.
 * Each shareTo method looks up the platform by name and builds a ShareParams. Image media get a
 * title, text and image, while other media go through shareMedia, which adds a link and an
 * optional thumbnail only for URI media. setShareListener then routes the library's result to the
 * caller's listener on the main thread before platform.share starts the request.
 */
package com.lorreno.x.robot.phone.common.share;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;

import com.lorreno.x.robot.dhcommonlib.util.LogUtil;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 使用ShareSDK进行分享,支持微信
 */
public class ShareSDK extends AbstractShare {
    /**
     * Names passed to getPlatform, one per supported platform.
     */
    private static final String SINO_PLATFORM = "SinaWeibo";
    private static final String WECHAT_PLATFORM = "Wechat";
    private static final String WechatMoments_PLATFORM = "WechatMoments";
    /**
     * Listener callbacks are posted here so OnXShareListener methods run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    static {
        cn.sharesdk.framework.ShareSDK.initSDK(LCRobotPhoneApplication.getApplication());
    }

    public ShareSDK(Context context) {
        super(context);
    }

    /**
     * Called from AbstractShare.onPostExecute on the ThreadPool worker, after media preparation.
     */
    @Override
    protected void shareToSina(final ShareParam shareParam) {
        cn.sharesdk.framework.Platform sinoWeibo = cn.sharesdk.framework.ShareSDK.getPlatform(SINO_PLATFORM);
        processSinaShare(sinoWeibo, shareParam);
    }

    @Override
    protected void shareToWeChat(final ShareParam shareParam) {
        cn.sharesdk.framework.Platform wechat = cn.sharesdk.framework.ShareSDK.getPlatform(WECHAT_PLATFORM);
        processWeChatShare(wechat, shareParam);
    }

    @Override
    protected void shareToWeMomont(ShareParam shareParam) {
        cn.sharesdk.framework.Platform wechatMomoment = cn.sharesdk.framework.ShareSDK.getPlatform(WechatMoments_PLATFORM);
        processWeMomentShare(wechatMomoment, shareParam);
    }


    private void processSinaShare(cn.sharesdk.framework.Platform platform, ShareParam shareParam) {
        // The same connect and read timeout of 20000 is set before each share in all three process
        // methods.
        cn.sharesdk.framework.ShareSDK.setConnTimeout(20000);
        cn.sharesdk.framework.ShareSDK.setReadTimeout(20000);

        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        // baseMedia must be non-null: a share without media throws NullPointerException here,
        // which processShare's catch reports as the error toast.
        if (shareParam.baseMedia.getShareType() == BaseMedia.ShareType.Image) {
            setTitleAndText(sp, shareParam);
            setImage(sp, shareParam.baseMedia);
        } else {
            shareMedia(sp, shareParam, AbstractShare.Platform.SINA);
        }
        platform.SSOSetting(true);
        setShareListener(platform, shareParam.onXShareListener);
        platform.share(sp);
    }

    private void processWeChatShare(cn.sharesdk.framework.Platform platform, ShareParam shareParam) {
        cn.sharesdk.framework.ShareSDK.setConnTimeout(20000);
        cn.sharesdk.framework.ShareSDK.setReadTimeout(20000);
        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        if (shareParam.baseMedia.getShareType() == BaseMedia.ShareType.Image) {
            // image share type
            sp.setShareType(2);
            setImage(sp, shareParam.baseMedia);
            setTitleAndText(sp, shareParam);
        } else {
            shareMedia(sp, shareParam, AbstractShare.Platform.WECHAT);
        }
        setShareListener(platform, shareParam.onXShareListener);
        platform.share(sp);
    }

    /**
     * Only URI media are handled; for any other share way, sp stays as built, with no title, text,
     * image or link set by this method.
     */
    private void shareMedia(cn.sharesdk.framework.Platform.ShareParams sp, ShareParam shareParam, AbstractShare.Platform platform) {
        if (shareParam.baseMedia.getShareWay() == BaseMedia.ShareWay.URI) {
            shareMediaWithUrl(sp, shareParam, platform);
        }

    }

    private void shareMediaWithUrl(cn.sharesdk.framework.Platform.ShareParams sp, ShareParam shareParam, AbstractShare.Platform platform) {
        // WeChat and Moments get the link in the URL field, while Sina gets it appended to the
        // text instead.
        if (platform == AbstractShare.Platform.WECHAT||platform == AbstractShare.Platform.WECHATMOME) {
            if (shareParam.baseMedia.thumb != null) {
                setImage(sp, shareParam.baseMedia.thumb);
            }
            // web page share type
            sp.setShareType(4);
            setTitleAndText(sp, shareParam);
            sp.setUrl(shareParam.baseMedia.uri);
        } else if (platform == AbstractShare.Platform.SINA) {
            if (shareParam.baseMedia.thumb != null) {
                setImage(sp, shareParam.baseMedia.thumb);
            }
            // Share type 4 is the same web page type used for WeChat above.
            sp.setShareType(4);
            setTitleAndText(sp, shareParam);
            // Overwrites the text set just before: for text "Look" and a page uri U, Sina receives
            // "Look U".
            sp.setText(shareParam.text + " " + shareParam.baseMedia.uri);
        }
    }

    private void processWeMomentShare(cn.sharesdk.framework.Platform platform,ShareParam shareParam) {
        cn.sharesdk.framework.ShareSDK.setConnTimeout(20000);
        cn.sharesdk.framework.ShareSDK.setReadTimeout(20000);
        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        if (shareParam.baseMedia.getShareType() == BaseMedia.ShareType.Image) {
            sp.setShareType(2);
            setImage(sp, shareParam.baseMedia);
            setTitleAndText(sp, shareParam);
        } else {
            shareMedia(sp, shareParam, AbstractShare.Platform.WECHATMOME);
        }
        setShareListener(platform, shareParam.onXShareListener);
        platform.share(sp);
    }

    /**
     * A decoded DecodePath or DecodeURL thumbnail now has bitmap set and reports Bitmap, so it
     * goes through setImageData. For file or URI thumbnails, file or uri still outranks the
     * decoded bitmap, so the path or URL is passed instead.
     */
    private void setImage(cn.sharesdk.framework.Platform.ShareParams shareParams, BaseMedia mediaData) {
        if (mediaData.getShareWay() == BaseMedia.ShareWay.Bitmap) {
            shareParams.setImageData(mediaData.bitmap);
        }

        // Image media loaded from a URI were given a cache file by AbstractShare, so they arrive
        // here as File and share the local path.
        if (mediaData.getShareWay() == BaseMedia.ShareWay.File) {
            shareParams.setImagePath(mediaData.file.getAbsolutePath());
        } else if (mediaData.getShareWay() == BaseMedia.ShareWay.URI) {
            shareParams.setImageUrl(mediaData.uri);
        } else if (mediaData.getShareWay() == BaseMedia.ShareWay.Res) {
            // The resource is decoded again here, and the result is kept on mediaData.bitmap.
            mediaData.bitmap = BitmapFactory.decodeResource(LCRobotPhoneApplication.getApplication().getResources(), mediaData.res);
            shareParams.setImageData(mediaData.bitmap);
        }
    }

    private void setTitleAndText(cn.sharesdk.framework.Platform.ShareParams shareParams, ShareParam shareParam) {
        // A null or empty title is replaced by a fixed placeholder, and a null text leaves the
        // library's text unset.
        shareParams.setTitle((TextUtils.isEmpty(shareParam.title) ? "示例应用" : shareParam.title));
        if (shareParam.text != null) {
            shareParams.setText(shareParam.text);
        }
    }

    private void setShareListener(final cn.sharesdk.framework.Platform plat, final ShareHelper.OnXShareListener listener) {
        // With a null listener, no action listener is attached and results go unreported.
        if (listener != null) {
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.shareSuccess();
                        }
                    });
                    // Each callback clears the platform's action listener, so one listener serves
                    // a single share result.
                    plat.setPlatformActionListener(null);
                }

                @Override
                public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.shareError();
                        }
                    });
                    // Errors are also logged and reported through MobclickAgent before the
                    // listener is detached.
                    LogUtil.debugLog("shareError", throwable.getMessage());
                    MobclickAgent.reportError(LCRobotPhoneApplication.getApplication(), throwable);
                    plat.setPlatformActionListener(null);
                }

                @Override
                public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.shareCancle();
                        }
                    });
                    plat.setPlatformActionListener(null);
                }
            });
        }
    }
}
