/*
 * Shares cloud and local photos, videos, video messages, alarm pictures and web pages through the
 * ShareSDK wrapper, and adds local or cloud files to a baby's timeline. Most video flows first ask
 * RecordModuleProxy to publish the item. Only inside the XHandler callback, after the server
 * returns a page URL or a PublicCloudRecordInfo, do they build and send a ShareSDK request. Photo
 * and page flows share at once. Handlers report back through OnXShareListener:
 * dismissRequestDialog first, then restAPIError with msg.arg1 on failure, and that listener is
 * also handed to ShareSDK as its callback. uploadLocalFile instead reports to a caller-supplied
 * Handler, using the integer codes declared near the end.
 */
package com.lorreno.x.robot.phone.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PublicCloudRecordInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.upload.OnUploadListener;
import com.lorreno.x.robot.lc.bussinessrestapi.model.upload.UploadProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.share.AbstractShare.Platform;
import com.lorreno.x.robot.phone.common.share.BaseMedia;
import com.lorreno.x.robot.phone.common.share.LCImage;
import com.lorreno.x.robot.phone.common.share.LCPage;
import com.lorreno.x.robot.phone.common.share.LCVideo;
import com.lorreno.x.robot.phone.common.share.ShareSDK;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * shareSDK的自己封装的支持类
 */
public class ShareHelper{
    /**
     * Holds the listener from the latest share call, and every public share method except the two
     * timeline and upload methods overwrites it. The asynchronous handlers below call the listener
     * captured from their own call, not this field, so overlapping requests each keep their own
     * listener.
     */
    OnXShareListener onXShareListener;
    /**
     * dismissRequestDialog, restAPIError and shareToTimeLineSuccess are called from this class's
     * handlers. shareSuccess, shareError and shareCancle are never called here directly; the
     * listener only reaches ShareSDK through setCallback.
     */
    public interface OnXShareListener {
        void shareSuccess();
        void shareError();
        void shareCancle();
        void dismissRequestDialog();
        void restAPIError(int errorCode);

        void shareToTimeLineSuccess();
    }



    /**
     * Holder-class singleton: the JVM creates the instance when this nested class is first
     * initialised, which happens on the first getInstance call, and class initialisation makes
     * that creation happen once even across threads.
     */
    private static class Instance {
        static ShareHelper instance = new ShareHelper();
    }


    public static ShareHelper getInstance() {
        return ShareHelper.Instance.instance;
    }


    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private ShareHelper() {

    }




    /**
     * 从云成长视频的分享
     * @param activity
     */
    public void publicGrowupVideo(Activity activity, final CloudGrowUpVideoInfo cloudGrowUpVideoInfo, final Platform platform, final String title, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        // Publishes the growth video on the server first. The share runs only after the reply
        // reaches the handler, so a failed publish never opens a share.
        RecordModuleProxy.getInstance().publicGrowupVideo(cloudGrowUpVideoInfo.getVideoId(),
                cloudGrowUpVideoInfo.getBabyId(),
                cloudGrowUpVideoInfo.getDeviceId(),

                new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Called before the result is checked, so the caller's progress dialog
                        // closes on both success and failure.
                        onXShareListener.dismissRequestDialog();
                        if(msg.what== HandleMessageCode.HMC_SUCCESS){
                            // For this request, a successful reply carries the shareable video URL
                            // as msg.obj.
                            String url=msg.obj.toString();
                            // Every flow in this class gives SINA only the text and leaves out the
                            // title; the other platforms get the title as both text and title.
                            if(platform== Platform.SINA){
                                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                        .setPlatForm(platform)
                                        .setCallback(onXShareListener)
                                        .setText(title)
                                        .setMedia(new LCVideo(url, cloudGrowUpVideoInfo.getThumbUrl()))
                                        .share();
                            }else {
                                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                        .setPlatForm(platform)
                                        .setCallback(onXShareListener)
                                        .setText(title)
                                        .setTitle(title)
                                        .setMedia(new LCVideo(url, cloudGrowUpVideoInfo.getThumbUrl()))
                                        .share();
                            }
                        }else {
                            // On failure, msg.arg1 carries the REST error code, which is passed
                            // through unchanged.
                            onXShareListener.restAPIError(msg.arg1);
                        }
                    }
                });
    }

    /**
     * 云录制视频公开分享
     * @param activity
     * @param cloudVideoInfo
     */
    public void publicCloudVideo(Activity activity, final CloudVideoInfo cloudVideoInfo, final Platform platform, final String title, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        RecordModuleProxy.getInstance().publicCloudRecord(
                cloudVideoInfo.getVideoId(),
                title,
                cloudVideoInfo.getBabyId(),
                cloudVideoInfo.getDeviceId(),

                cloudVideoInfo.getCloudVideoType(),
                new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        onXShareListener.dismissRequestDialog();
                        if(msg.what== HandleMessageCode.HMC_SUCCESS){

                            // Stays null when the thumbnail is not in the image loader's disk
                            // cache, and null is then passed on to ThumbDecodePath.
                            File thumb=null;

                            // Looks up the on-disk cache file for the thumbnail URL. A file object
                            // is expected even if nothing was cached, which is why existence is
                            // checked separately below.
                            String path= ImageLoader.getInstance().getDiskCache().get(
                                    cloudVideoInfo.getThumbUrl()
                            ).getAbsolutePath();

                            if(!TextUtils.isEmpty(path)&&new File(path).exists()){
                                thumb= new File(path);
                            }

                            // Unlike the growth-video and timeline requests, this publish returns
                            // a PublicCloudRecordInfo, whose page URL becomes the shared link.
                            PublicCloudRecordInfo info= (PublicCloudRecordInfo) msg.obj;
                            if(platform==Platform.SINA){

                                // The video carries two thumbnail sources, the remote URL and the
                                // cached file, each paired with a key derived from the device id
                                // by Utils.encodeKey.
                                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                        .setPlatForm(platform)
                                        .setCallback(onXShareListener)
                                        .setText(title)
                                        .setMedia(new LCVideo(info.getPageUrl(),
                                                new BaseMedia.ThumbDecodeUri(cloudVideoInfo.getThumbUrl(), Utils.encodeKey(cloudVideoInfo.getDeviceId())),
                                                new BaseMedia.ThumbDecodePath(thumb,Utils.encodeKey(cloudVideoInfo.getDeviceId()))
                                                ))

                                        .share();
                            }else{
                                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                        .setPlatForm(platform)
                                        .setCallback(onXShareListener)
                                        .setText(title)
                                        .setTitle(title)
                                        .setMedia(new LCVideo(info.getPageUrl(),
                                                new BaseMedia.ThumbDecodeUri(cloudVideoInfo.getThumbUrl(), Utils.encodeKey(cloudVideoInfo.getDeviceId())),
                                                new BaseMedia.ThumbDecodePath(thumb,Utils.encodeKey(cloudVideoInfo.getDeviceId()))
                                        ))


                                        .share();
                            }
                        }else {
                            onXShareListener.restAPIError(msg.arg1);
                        }
                    }
                });
    }


    public void publicVideoMessage(Activity activity,final MsgEntity videoMessageInfo, DeviceInfo deviceInfo, final Platform platform, final String title, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        RecordModuleProxy.getInstance().publicVideoMessage(deviceInfo.getBabyId(), deviceInfo.getDeviceId(),
                videoMessageInfo.getMsgId(),
                title,
                new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        onXShareListener.dismissRequestDialog();
                        if(msg.what==HandleMessageCode.HMC_SUCCESS){

                            // Uses the saved cover image if that file exists; otherwise it falls
                            // back to the app's launcher icon, so the share always has a
                            // thumbnail.
                            String coverSavePath = videoMessageInfo.getCoverSavePath();
                            LCImage thumb;
                            if(!TextUtils.isEmpty(coverSavePath)
                                    && new File(coverSavePath).exists())
                                thumb=new LCImage(new File(coverSavePath));
                            else
                                thumb=new LCImage(R.mipmap.ic_launcher);


                            PublicCloudRecordInfo info= (PublicCloudRecordInfo) msg.obj;
                            if(platform==Platform.SINA){
                                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                        .setPlatForm(platform)
                                        .setCallback(onXShareListener)
                                        .setText(title)
                                        .setMedia(new LCVideo(info.getPageUrl(),
                                                thumb))
                                        .share();
                            }else {
                                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                        .setPlatForm(platform)
                                        .setCallback(onXShareListener)
                                        .setText(title)
                                        .setTitle(title)
                                        .setMedia(new LCVideo(info.getPageUrl(),
                                                thumb))
                                        .share();
                            }
                        }else {
                            onXShareListener.restAPIError(msg.arg1);
                        }
                    }
                });
    }

    /**
     * 分享云照片
     * @param activity
     * @param cloudPhotoInfo
     */
    public void publicCloudPhoto(Activity activity, final CloudPhotoInfo cloudPhotoInfo, final Platform platform, final String title, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        // Photos skip the server step and share the thumbnail URL directly. Non-SINA platforms get
        // no text or title at all.
        if(platform==Platform.SINA){

            new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                    .setPlatForm(platform)
                    .setCallback(onXShareListener)
                    .setText(title)
                    .setMedia(new LCImage(cloudPhotoInfo.getThumbUrl()))
                    .share();
        }else {
            new ShareSDK(activity)
                    .setPlatForm(platform)
                    .setCallback(onXShareListener)
                    .setMedia(new LCImage(cloudPhotoInfo.getThumbUrl()))
                    .share();
        }
    }

    /**
     * 从云相册中,选择视频分享时调用接口
     * @param recordInfo
     * @param platform
     * @param title
     * @param onXShareListener
     */
    public void publicTimeLineVideo(Activity activity, final RecordInfo recordInfo, final Platform platform, final String title, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        // Publishes the album record by id under the given title; on success msg.obj is the target
        // URL string.
        RecordModuleProxy.getInstance().publicTimeline(recordInfo.getRecordId(),
                title, recordInfo.getBabyId(),
                new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        onXShareListener.dismissRequestDialog();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            String targetUrl = msg.obj.toString();
                            if (platform == Platform.SINA) {

                                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                        .setPlatForm(platform)
                                        .setCallback(onXShareListener)
                                        .setText(title)
                                        .setMedia(new LCVideo(targetUrl, recordInfo.getThumbUrl()))
                                        .share();
                            } else {
                                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                        .setPlatForm(platform)
                                        .setCallback(onXShareListener)
                                        .setText(title)
                                        .setTitle(title)
                                        .setMedia(new LCVideo(targetUrl, recordInfo.getThumbUrl()))
                                        .share();
                            }
                        } else {
                            onXShareListener.restAPIError(msg.arg1);
                        }
                    }
                });
    }



    /**
     * 从云相册中,选择照片分享时调用接口
     * @param activity
     * @param recordInfo 云照片信息
     * @param platform 目标平台
     * @param title 分享标题
     * @param onXShareListener
     */
    public void publicTimeLinePhoto(final Activity activity, final RecordInfo recordInfo, final Platform platform, final String title, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        // A non-empty decode code makes the share use the locally cached thumbnail file instead of
        // the source URL. If that cache file is missing, the method returns without sharing and
        // without calling any listener method.
        if (!TextUtils.isEmpty(recordInfo.getDecCode())) {
            String photoUrl=
                    recordInfo.getThumbUrl();

            String path=ImageLoader.getInstance().getDiskCache().get(photoUrl).getPath();
            if(!TextUtils.isEmpty(path)&&new File(path).exists()){

                if(platform==Platform.SINA){

                    ShareSDK shareSDK=(ShareSDK) new ShareSDK(activity)
                            .setPlatForm(platform)
                            .setCallback(onXShareListener)
                            .setText(title)
                            .setMedia(new LCImage(new File(path)));
                    shareSDK.share();
                }else {

                    ShareSDK shareSDK=(ShareSDK) new ShareSDK(activity)
                            .setPlatForm(platform)
                            .setCallback(onXShareListener)
                            .setMedia(new LCImage(new File(path)));
                    shareSDK.share();
                }
            }
        }else {//未加密，走RecordInfo-SrcUrl
            // With no decode code, the photo's source URL is shared directly.
            if(platform==Platform.SINA){
                new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                        .setPlatForm(platform)
                        .setCallback(onXShareListener)
                        .setText(title)
                        .setMedia(new LCImage(recordInfo.getSrcUrl()))
                        .share();
            }else {
                new ShareSDK(activity)
                        .setPlatForm(platform)
                        .setCallback(onXShareListener)
                        .setMedia(new LCImage(recordInfo.getSrcUrl()))
                        .share();
            }
        }
    }

    /**
     * 报警消息图片进行时调用接口
     * @param messageInfo
     * @param platform
     * @param title
     * @param mDecodePath 解密后的图片文件，为空时取图片缓存
     */
    public void publicAlarmMessagePhoto(Activity activity, final MessageInfo messageInfo, final Platform platform, final String title, final OnXShareListener onXShareListener, File mDecodePath){
        this.onXShareListener=onXShareListener;
        String photoUrl=messageInfo.getPicUrl();

        String path=null;
        // Without an explicitly decoded file, the image loader's disk-cache file for the picture
        // URL is shared instead. The path is not checked for existence here, unlike the timeline
        // photo flow.
        if (mDecodePath == null) {
            path = ImageLoader.getInstance().getDiskCache().get(photoUrl).getPath();
        } else {
            path = mDecodePath.getAbsolutePath();
        }
        LogUtil.d("50339"," publicAlarmMessagePhoto photoUrl : "+photoUrl+" decFile : "+mDecodePath+" path : "+path);
        ShareSDK shareSDK=null;
        if(platform==Platform.SINA){

            shareSDK=(ShareSDK) new ShareSDK(activity)
                    .setPlatForm(platform)
                    .setCallback(onXShareListener)
                    .setText(title)
                    .setMedia(new LCImage(  new File(path)));
            shareSDK.share();
        }else {

            shareSDK=(ShareSDK) new ShareSDK(activity)
                    .setPlatForm(platform)
                    .setCallback(onXShareListener)
                    .setMedia(new LCImage(new File(path)));
            shareSDK.share();
        }

    }

    /**
     *  从本地相册中,选择图片分享时调用接口
     * @param activity
     * @param picPath
     * @param platform
     * @param title
     * @param onXShareListener
     */
    public void publicLocalPhoto(Activity activity, String picPath, final Platform platform, final String title, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        // Shares a file from the device gallery directly, with no upload or server call; only SINA
        // receives the title as text.
        if(platform==Platform.SINA){
            new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                    .setPlatForm(platform)
                    .setCallback(onXShareListener)
                    .setText(title)
                    .setMedia(new LCImage(  new File(picPath)))
                    .share();
        }else {
            File f = new File(picPath);

            new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                    .setPlatForm(platform)
                    .setCallback(onXShareListener)
                    .setMedia(new LCImage(f))
                    .share();

        }
    }

    /**
     *  从本地相册中,选择视频分享时调用接口
     * @param videoPath 视频本地路径
     * @param videoWidth 视频宽度
     * @param videoHeigh 视频高度
     * @param coverBinaryBase64 视频封面
     * @param csPath 云视频本地路径
     * @param babyId 宝宝id
     * @param title 标题
     * @param onXShareListener
     */
    public void publicLocalVideo(Activity activity, final String videoPath, int videoWidth, int videoHeigh, String coverBinaryBase64, String csPath, long babyId, final String title, final Platform platform, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        // Note the argument order differs from this method's parameters: title, height, cover,
        // width, babyId, csPath.
        RecordModuleProxy.getInstance().publicLocalVideo(title,videoHeigh,coverBinaryBase64,videoWidth,babyId,csPath,new XHandler(){
            @Override
            public void handleBusiness(Message msg) {
                onXShareListener.dismissRequestDialog();
                if(msg.what== HandleMessageCode.HMC_SUCCESS){
                    String url=msg.obj.toString();
                    if(platform==Platform.SINA){
                        new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                                .setPlatForm(platform)
                                .setCallback(onXShareListener)
                                .setText(title)
                                .setMedia(new LCVideo(  url, Utils.getVideoThumbnail(videoPath)))
                                .share();
                    }else {
                        new ShareSDK(activity)
                                .setPlatForm(platform)
                                .setCallback(onXShareListener)
                                .setText(title)
                                .setTitle(title)
                                .setMedia(new LCVideo(  url, Utils.getVideoThumbnail(videoPath)))
                                .share();
                    }
                }else {
                    onXShareListener.restAPIError(msg.arg1);
                }

            }
        });
    }


    /**
     * 从本地相册中选择文件时调用,不需要刷新列表
     * @param time 时长（音视频）
     * @param coverBinaryBase64 图片编码文件
     * @param createDate 创建时间
     * @param csPath
     */
    public void shareLocalFileToTimeLine(int time, int height, String coverBinaryBase64, int width, long babyId, int createDate, String csPath, final OnXShareListener onXShareListener){
        // Unlike the share methods, this does not store the listener in the field; success is
        // reported as shareToTimeLineSuccess rather than through ShareSDK.
        RecordModuleProxy.getInstance().importTimeline(time,height,coverBinaryBase64,width,babyId,createDate,csPath,new XHandler(){
            @Override
            public void handleBusiness(Message msg) {
                onXShareListener.dismissRequestDialog();
                if(msg.what== HandleMessageCode.HMC_SUCCESS){
                    onXShareListener.shareToTimeLineSuccess();
                }else {
                    onXShareListener.restAPIError(msg.arg1);
                }
            }
        });
    }

    /**
     * 先上传分享文件，成功之后在回调
     * @param filePath
     * @param fileType
     * @param isShareToTimeLine 是否时仅分享到时间线
     */
    public void uploadLocalFile(String filePath,final  String fileType, final boolean isShareToTimeLine, final SHARE_MEDIA platform,final Handler mHandler){
        // A new UploadProxy is created for each upload; progress updates are ignored and only
        // completion is acted on.
        UploadProxy uploadProxy=new UploadProxy();
        uploadProxy.start(filePath, fileType, new OnUploadListener() {
            @Override
            public void onProgressUpdate(String filepath, int percent) {

            }

            @Override
            public boolean onComplete(String filepath, String fileId) {

                // An empty or null fileId counts as a failed upload.
                if(!TextUtils.isEmpty(fileId)){
                    // Timeline-only uploads take precedence: the platform argument is ignored and
                    // the handler gets LocalFileShareToTimeLineSuccess with the fileId as obj.
                    if(isShareToTimeLine){
                        // 仅在界面提示已上传至时间轴,界面处理
                        mHandler.obtainMessage(LocalFileShareToTimeLineSuccess,fileId).sendToTarget();
                    }else {//直接进行分享

                        // Only WEIXIN, WEIXIN_CIRCLE and SINA produce a message; any other
                        // platform completes silently with no handler message.
                        switch (platform){
                            case WEIXIN:
                                mHandler.obtainMessage(WeiXinUpLoadSuccess,fileId).sendToTarget();
                                break;
                            case WEIXIN_CIRCLE:
                                mHandler.obtainMessage(WeiXinCicleUpLoadSuccess,fileId).sendToTarget();
                                break;
                            case SINA:
                                mHandler.obtainMessage(SinaUpLoadSuccess,fileId).sendToTarget();
                                break;
                            default:
                                break;
                        }
                    }
                } else {//分享失败,待处理
                    // The failure message has no obj, so a receiver must not expect a fileId for
                    // this code.
                    mHandler.obtainMessage(ShareUploadFailed).sendToTarget();
                }

                return false;
            }
        });

    }




    /**
     * 从云相册中选择文件时调用
     * @param cloudFileType 文件类型
     * @param babyId
     * @param resId 云存储id
     * @param createDate 创建时间（毫秒）
     */
    public void shareCloudFileToTimeLine(String cloudFileType, long babyId, long resId, long createDate, final OnXShareListener onXShareListener){
        // The server takes seconds as an int: for example, a createDate of 4500 ms becomes 4,
        // since integer division truncates.
        RecordModuleProxy.getInstance().addTimeline(babyId, cloudFileType, (int)(createDate/1000), resId, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                onXShareListener.dismissRequestDialog();
                if(msg.what== HandleMessageCode.HMC_SUCCESS){
                    onXShareListener.shareToTimeLineSuccess();
                }else {
                    onXShareListener.restAPIError(msg.arg1);
                }
            }
        });

    }
    /**
     * Message what-codes that uploadLocalFile sends to its Handler. Every success code carries the
     * uploaded fileId as obj; ShareUploadFailed carries none.
     */
    public static final int WeiXinUpLoadSuccess=1001;
    public static final int WeiXinCicleUpLoadSuccess=1003;
    public static final int SinaUpLoadSuccess=1005;
    public static final int LocalFileShareToTimeLineSuccess=1007;
    public static final int ShareUploadFailed=1008;

    /**
     * 分享网页的接口
     * @param url
     * @param platform
     * @param title
     * @param onXShareListener
     */
    public void publicNetPage(Activity activity, final String url, final Platform platform, final String title,final String description, Bitmap bitmap, final OnXShareListener onXShareListener){
        this.onXShareListener=onXShareListener;
        // Unlike the other flows, both branches set the title and the description as text, so SINA
        // and the other platforms get the same request.
        if(platform==Platform.SINA){

            new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                    .setPlatForm(platform)
                    .setCallback(onXShareListener)
                    .setTitle(title)
                    .setText(description)
                    .setMedia(new LCPage(url, ThumbnailUtils.extractThumbnail( bitmap, 200, 200)))
                    .share();
        }else {
            new com.lorreno.x.robot.phone.common.share.ShareSDK(activity)
                    .setPlatForm(platform)
                    .setCallback(onXShareListener)
                    .setTitle(title)
                    .setText(description)
                    .setMedia(new LCPage(url, ThumbnailUtils.extractThumbnail( bitmap, 200, 200)))
                    .share();
        }

    }
}
