/*
 * Collects share settings through chained setters into one ShareParam, then share() prepares the
 * media off the main thread and hands it to a platform-specific subclass method. processShare
 * posts a progress dialog to the main looper and submits a ThreadPool task. That task decodes the
 * thumbnail, then the main media, and then calls onPostExecute, which picks shareToSina,
 * shareToWeChat or shareToWeMomont by the chosen platform. An exception in the task becomes a
 * toast, and the dialog is dismissed afterward.
 */
package com.lorreno.x.robot.phone.common.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.DHFileImageDecode;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.ThreadPool;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import okio.ByteString;

public abstract class AbstractShare {
    private ShareParam shareParam = new ShareParam();
    private static final String TAG = "29396" + AbstractShare.class.getSimpleName();
    protected abstract void shareToSina(final ShareParam shareParam);

    protected abstract void shareToWeChat(final ShareParam shareParam);

    protected abstract void shareToWeMomont(final ShareParam shareParam);

    /**
     * Dialog and toast work is posted here because the share task runs on a pool thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created and cleared only inside runnables on the main thread; stays null when the context is
     * not an Activity.
     */
    private ProgressDialog dialog;

    public AbstractShare(Context context) {
        shareParam.context = context;
    }


    public enum Platform {
        SINA, WECHAT, WECHATMOME
    }

    public AbstractShare setCallback(ShareHelper.OnXShareListener listener) {
        shareParam.onXShareListener = listener;
        return this;
    }

    public AbstractShare setMedia(BaseMedia media) {
        shareParam.baseMedia = media;
        return this;
    }

    public AbstractShare setTitle(String title) {
        shareParam.title = title;
        return this;
    }

    public AbstractShare setText(String text) {
        shareParam.text = text;
        return this;
    }

    /**
     * Must be set before share(): a null platform makes the switch in onPostExecute throw
     * NullPointerException, which the task's catch turns into the error toast.
     */
    private Platform platform;

    public AbstractShare setPlatForm(Platform platForm) {
        this.platform = platForm;
        return this;
    }

    public final void share() {
        processShare(shareParam.context, shareParam);
    }

    /**
     * Runs on the ThreadPool worker after media preparation, so subclass share methods run off the
     * main thread and see the bitmaps and files generateMediaBitmap left in baseMedia.
     */
    private void onPostExecute() {
        switch (platform) {
            case SINA:
                shareToSina(shareParam);
                break;
            case WECHAT:
                shareToWeChat(shareParam);
                break;
            case WECHATMOME:
                shareToWeMomont(shareParam);
                break;
        }
    }

    /**
     * Work is submitted with or without media, so the dialog shown by showLoading is dismissed on
     * every path.
     */
    protected void processShare(final Context context, final ShareParam shareParam) {
        showLoading(context);
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The thumbnail is decoded first and scaled for preview; the main media is
                        // processed next, but that step only changes Image media, so video and
                        // page media keep their own fields.
                        BaseMedia thumb = shareParam.baseMedia != null ? shareParam.baseMedia.thumb : null;
                        if (thumb != null) {
                            generateMediaBitmap(thumb,true);
                        }
                        if (shareParam.baseMedia != null) {
                            generateMediaBitmap(shareParam.baseMedia,false);
                        }
                        onPostExecute();
                    } catch (Exception e) {
                        // The toast is posted to the main thread, which has a Looper.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LCRobotPhoneApplication.getApplication(), LCRobotPhoneApplication.getApplication().getResources().getString(R.string.videochat_net_is_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                        LogUtil.e(TAG, e.toString());
                    }finally {
                        // The dismiss goes through the same main handler after showLoading's
                        // runnable, so even if the task finishes first, the dialog is shown before
                        // it is dismissed.
                        dismissLoading();
                    }
                }
            });
    }

    /**
     * Prepares media in place. With thumb false, only Image media are touched: a URI is downloaded
     * into the image loader's disk cache, a resource becomes a bitmap, a bitmap goes through
     * createThumb with 1024, and a DecodeURL image is saved to a file. With thumb true, any way is
     * decoded to a bitmap and then passed through createThumb with 150.
     */
    private void generateMediaBitmap(BaseMedia baseMedia,boolean thumb) throws IOException {
        if(!thumb){
            if(baseMedia.getShareType() == BaseMedia.ShareType.Image){
                if (baseMedia.getShareWay() == BaseMedia.ShareWay.URI) {
                    //创建本地文件
                    File file = new File(ImageLoader.getInstance().getDiskCache().getDirectory(),
                            ByteString.encodeUtf8(baseMedia.uri).md5().hex());
                    // The cache file name is the hex MD5 of the URI, so repeated shares of one URI
                    // reuse the same file.
                    Utils.saveBitmapToSDCard(Utils.loadImage(baseMedia.uri),file.getAbsolutePath());
                    // With file set, getShareWay now returns File ahead of URI, so
                    // ShareSDK.setImage later shares this local path instead of the URL.
                    baseMedia.file = file;
                } else if (baseMedia.getShareWay() == BaseMedia.ShareWay.Res) {
                    baseMedia.bitmap = BitmapFactory.decodeResource(LCRobotPhoneApplication.getApplication().getResources(), baseMedia.res);
                } else if (baseMedia.getShareWay() == BaseMedia.ShareWay.Bitmap) {
                    baseMedia.bitmap = Utils.createThumb(baseMedia.bitmap, 1024 * 1.0f);
                }else if(baseMedia.getShareWay() == BaseMedia.ShareWay.DecodeURL){
                    try {
                        String uri = baseMedia.thumbDecodeUri.uri;
                        String key = baseMedia.thumbDecodeUri.key;
                        File file = new File(ImageLoader.getInstance().getDiskCache().getDirectory(),
                                ByteString.encodeUtf8(uri).md5().hex());
                        // An IOException from this save is caught below and leaves file unset; the
                        // share then goes on with the DecodeURL way.
                        Utils.save(uri, file.getAbsolutePath(), new DHFileImageDecode(key));
                        baseMedia.file = file;
                    } catch (IOException e) {
                    }
                }
            }
        }else {
            // Branches follow getShareWay's priority: a thumbnail with both a file and a URI, as
            // LCImage(File, String) builds, is decoded from the file, and one with both a decode
            // path and a decode URI uses the path.
            if (baseMedia.getShareWay() == BaseMedia.ShareWay.File) {
                baseMedia.bitmap = BitmapFactory.decodeFile(baseMedia.file.getAbsolutePath());
            } else if (baseMedia.getShareWay() == BaseMedia.ShareWay.URI) {
                baseMedia.bitmap = Utils.loadImage(baseMedia.uri);
            } else if (baseMedia.getShareWay() == BaseMedia.ShareWay.Res) {
                baseMedia.bitmap = BitmapFactory.decodeResource(LCRobotPhoneApplication.getApplication().getResources(), baseMedia.res);
            } else if (baseMedia.getShareWay() == BaseMedia.ShareWay.Bitmap) {
                baseMedia.bitmap = Utils.createThumb(baseMedia.bitmap, 1024 * 1.0f);
            } else if(baseMedia.getShareWay() == BaseMedia.ShareWay.DecodePath){
                BaseMedia.ThumbDecodePath thumbDecodePath = baseMedia.thumbDecodePath;
                DHFileImageDecode decode = new DHFileImageDecode(thumbDecodePath.key);
                File file = decode.fileImageDecode(thumbDecodePath.path);
                baseMedia.bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else if(baseMedia.getShareWay() == BaseMedia.ShareWay.DecodeURL){
                try {
                    String uri = baseMedia.thumbDecodeUri.uri;
                    String key = baseMedia.thumbDecodeUri.key;
                    File file = new File(ImageLoader.getInstance().getDiskCache().getDirectory(),
                            ByteString.encodeUtf8(baseMedia.thumbDecodeUri.uri).md5().hex());
                    Utils.save(uri, file.getAbsolutePath(), new DHFileImageDecode(key));
                    baseMedia.bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (IOException e) {
                }
            }
            // A thumbnail built from a Bitmap thus goes through createThumb twice, first with 1024
            // and then with 150; a failed decode leaves bitmap null and skips this.
            if(baseMedia.bitmap!=null) {
                baseMedia.bitmap = Utils.createThumb(baseMedia.bitmap, 150f);
            }
        }
    }

    private void showLoading(final Context context) {
        // Non-Activity contexts get no dialog, and dismissLoading then finds dialog null and does
        // nothing.
        if (context instanceof Activity) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = ((Activity) context);
                    if (!activity.isFinishing()) {
                        dialog = new ProgressDialog(activity);
                        dialog.show();
                    }
                }
            });
        }
    }

    private void dismissLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the field lets the next share create a fresh dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

}
