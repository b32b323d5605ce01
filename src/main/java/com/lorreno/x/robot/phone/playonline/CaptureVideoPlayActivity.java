/*
 * Loops a local video named by the "url" extra and offers a bottom share sheet with two flows. The
 * platform buttons get an upload token from BabyModuleProxy, POST the file while posting
 * UploadEvent progress on EventBus, then register it with RecordModuleProxy.postVideo, publish it,
 * and pass the returned link to a ShareAction for the chosen SHARE_MEDIA. "shareall" uses the same
 * token and upload steps, then calls importTimeline and finishes on success. The url field feeds
 * playback, upload and thumbnails, and dialog holds the last sheet built.
 */
package com.lorreno.x.robot.phone.playonline;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.eventbus.ShareEvent;
import com.lorreno.x.robot.phone.eventbus.UploadEvent;
import com.lorreno.x.robot.phone.recode.VideoAndPicInfo;
import com.lorreno.x.ui.widget.MyVideoView;
import com.lorreno.x.ui.widget.ToastUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CaptureVideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private ImageView back;
    private RelativeLayout share;
    private MyVideoView myVideoView;
    /**
     * Local file path from the "url" intent extra. It is the playback source, the uploaded file
     * and the thumbnail source. It is null when the extra is absent.
     */
    String url;
    /**
     * Holds the sheet built by pop_select_baby or pop_delete. The cancel and platform click
     * branches dismiss it through this field.
     */
    Dialog dialog;
     /**
      * Checks whether a sharing app is installed and receives activity results in
      * onActivityResult.
      */
     UMShareAPI mUMShareAPI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_video_play_activity);
        initView();
        initLinstener();
        initData();
    }
    void initView(){
        // The share API is fetched before any listener is attached, so it exists before any click
        // or activity result can arrive.
        mUMShareAPI = UMShareAPI.get(this);
        back=(ImageView)findViewById(R.id.back);
        share=(RelativeLayout) findViewById(R.id.share);
        myVideoView=(MyVideoView)findViewById(R.id.video_view);
    }
    void initLinstener(){
        back.setOnClickListener(this);
        share.setOnClickListener(this);


        myVideoView.setOnCompletionListener(this);
        myVideoView.setOnPreparedListener(this);
        // Returning true marks the error as handled, so MediaPlayer neither shows its own error
        // dialog nor calls onCompletion.
        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return true;
            }
        });

    }
    void initData(){
        url=getIntent().getStringExtra("url");
        // Without the extra nothing is loaded and the video view stays empty.
        if (url!=null){
            myVideoView.setVideoPath(url);
            myVideoView.start();
        }

    }
    @Override
    public void onClick(View view) {
        // One listener serves both the activity's views and the share sheet's buttons, because
        // pop_select_baby registers this activity on them; the view IDs tell them apart.
        switch (view.getId()){
            case  R.id.cancle:
                // This branch is only reachable after pop_select_baby has assigned dialog, since
                // the cancel button lives in that sheet.
                dialog.dismiss();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.share:
                pop_select_baby();
                break;
            case R.id.title_img_left:
                finish();
                break;
            case R.id.wechat:
                // When the app for WEIXIN is not installed, the click does nothing. Otherwise the
                // sheet closes and the progress dialog appears, to be dismissed later by the token
                // or upload callbacks.
                if(mUMShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)){
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    shareUpload(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.pengyouquan:
                // The moments target is gated on the WEIXIN install check, not on a separate
                // WEIXIN_CIRCLE check.
                if(mUMShareAPI==null || mUMShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)){
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    shareUpload(SHARE_MEDIA.WEIXIN_CIRCLE);

                }
                break;
            case R.id.weibo:
                // The SINA branch has no install check and always starts the upload.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                showProgressDialog(R.layout.common_progressdialog_layout);
                shareUpload(SHARE_MEDIA.SINA);
                break;
            case R.id.shareall:
                // upLocalFile shows its own progress dialog and leaves the share sheet open.
                upLocalFile();
                break;
        }
    }

    /**
     * Step one of the share chain. On a successful token it calls uploadShare with the token's
     * uploadUrl, the local path, and the width and height as the strings "720" and "1080", which
     * are parsed later with Integer.valueOf. A failed token request dismisses the progress dialog
     * that onClick showed.
     */
    public void shareUpload(SHARE_MEDIA media){
        final VideoAndPicInfo mVideoAndPicInfo=new VideoAndPicInfo();
        mVideoAndPicInfo.picUrl=url;
        BabyModuleProxy.getInstance().getUploadToken(new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what==HandleMessageCode.HMC_SUCCESS){
                    UploadInfo uploadInfo=(UploadInfo)msg.obj;
                    mVideoAndPicInfo.duration= String.valueOf(Utils.getVideoLength(url));
                    uploadShare(uploadInfo.uploadUrl,mVideoAndPicInfo.picUrl,"720", "1080", media);
                }else{
                    dissmissProgressDialog();
                }
            }
        });
    }

    /**
     * Uses the same token step as shareUpload, but continues to upload and importTimeline instead
     * of the publish-and-share chain.
     */
    public void upLocalFile() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        final VideoAndPicInfo mVideoAndPicInfo=new VideoAndPicInfo();
        mVideoAndPicInfo.picUrl=url;
        BabyModuleProxy.getInstance().getUploadToken(new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what==HandleMessageCode.HMC_SUCCESS){
                    UploadInfo uploadInfo=(UploadInfo)msg.obj;
                    upload(uploadInfo.uploadUrl,mVideoAndPicInfo.picUrl,"720", "1080");
                }else{
                    dissmissProgressDialog();
                }
            }
        });
    }
    /**
     * Sends a POST with the local file as the body part "file", run on a one-thread
     * PriorityExecutor with a 100000 ms connect timeout. The url parameter shadows the field, so
     * the field is reached as CaptureVideoPlayActivity.this.url. The success body must be JSON
     * containing "filePath".
     */
    private void upload(String url,String filename,final String width, final String height) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("Content-Type", "video/mp4");
        Executor executor = new PriorityExecutor(1, true);
        requestParams.setExecutor(executor);
        requestParams.setMethod(HttpMethod.POST);
        requestParams.addBodyParameter("file",new File(filename));
        requestParams.setConnectTimeout(100000);
        final String finalFilename = filename;
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(final long total, final long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                Log.d("UPLOAD", "onSuccess=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Arguments, in order: video length, parsed height, Base64 of a PNG thumbnail,
                    // parsed width, the stored babyId (0 when unset), the creation time in whole
                    // seconds, and the remote filePath. The seconds come from truncating division,
                    // so 5,999 ms gives 5.
                    importTimeline(Utils.getVideoLength(CaptureVideoPlayActivity.this.url),Integer.valueOf(height), Base64.encode(Bitmap2Bytes(Utils.getVideoThumbnail(finalFilename))),Integer.valueOf(width), Utils.getLongData(CaptureVideoPlayActivity.this, "babyId", 0L), (int) (System.currentTimeMillis() / 1000), jsonObject.getString("filePath"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the dialog is dismissed here. Unlike uploadShare, this path posts no
                // UploadEvent.
                Log.d("UPLOAD", "OnError= " + ex.getMessage());
            dissmissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.d("UPLOAD", "onFinished");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Shares the published link to WEIXIN with a thumbnail taken from the local file (this.url,
     * not the link parameter). Success shows a toast, cancel posts a MyEvent carrying
     * ShareEvent(false, WEIXIN, link) on EventBus, and errors are ignored.
     */
    private void weixin_share(final String url) {
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        MyEvent myEvent=new MyEvent();
                        myEvent.shareEvent=new ShareEvent(false,SHARE_MEDIA.WEIXIN,url);
                        EventBus.getDefault().post(myEvent);
                    }
                }).withText("一起来看我的乐橙宝宝分享视频吧").withTargetUrl(url).withMedia(new UMImage(this, Utils.getVideoThumbnail(this.url))).share();
    }
    /**
     * Works like weixin_share but targets WEIXIN_CIRCLE and also sets a title. The cancel event
     * carries WEIXIN_CIRCLE.
     */
    private void pyq_share(final String url) {
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        MyEvent myEvent=new MyEvent();
                        myEvent.shareEvent=new ShareEvent(false, SHARE_MEDIA.WEIXIN_CIRCLE, url);
                        EventBus.getDefault().post(myEvent);
                    }
                }).withTitle("一起来看我的乐橙宝宝分享视频吧")
                .withText("一起来看我的乐橙宝宝分享视频吧")
                .withTargetUrl(url).withMedia(new UMImage(this, Utils.getVideoThumbnail(this.url))).share();
    }
    /**
     * Same callback pattern for SINA, but the image is the launcher icon decoded from resources
     * instead of a video thumbnail.
     */
    private void weibo_share(final String url) {
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        MyEvent myEvent=new MyEvent();
                        myEvent.shareEvent=new ShareEvent(false, SHARE_MEDIA.SINA,url);
                        EventBus.getDefault().post(myEvent);
                    }
                }).withText("一起来看我的乐橙宝宝分享视频吧")
                .withTargetUrl(url).withMedia(new UMImage(this, BitmapFactory
                .decodeResource(getResources(), R.mipmap.ic_launcher))).share();
    }
    /**
     * Uses the same request setup as upload, but reports progress through UploadEvent(status,
     * percent, remotePath, localFile, media). The status is 3 with 0 on start, 2 with the percent
     * while loading, 1 with 100 and filePath on success, and 0 with 0 on error.
     */
    private void uploadShare(String url,String filename,final String width, final String height,final SHARE_MEDIA media) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("Content-Type", "video/mp4");
        Executor executor = new PriorityExecutor(1, true);
        requestParams.setExecutor(executor);
        requestParams.setMethod(HttpMethod.POST);
        requestParams.addBodyParameter("file",new File(filename));
        requestParams.setConnectTimeout(100000);
        final String finalFilename = filename;
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }
            @Override
            public void onStarted() {
                MyEvent myEvent=new MyEvent();
                myEvent.uploadEvent=new UploadEvent(3,0,null,finalFilename,media);
                EventBus.getDefault().post(myEvent);
            }
            @Override
            public void onLoading(final long total, final long current, boolean isDownloading) {
                // The division is done in double before the cast, so 512 of 2048 bytes gives 25
                // instead of the 0 that integer division would give. With total 0 the result is
                // NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int rate= (int) ((((double)current)/total) * 100);
                Log.d("=========","onLoading" + rate);
                MyEvent myEvent=new MyEvent();
                myEvent.uploadEvent=new UploadEvent(2,rate,null,finalFilename,media);
                EventBus.getDefault().post(myEvent);
            }
            @Override
            public void onSuccess(String result) {
                Log.d("=========","onSuccess");
                // The dialog is dismissed before parsing, so it closes even if the response has no
                // filePath and the JSON call throws.
                dissmissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    MyEvent myEvent=new MyEvent();
                    myEvent.uploadEvent=new UploadEvent(1,100,jsonObject.getString("filePath"),finalFilename,media);
                    EventBus.getDefault().post(myEvent);
                    int videoLength = Utils.getVideoLength(CaptureVideoPlayActivity.this.url);
                    // The register-and-share chain runs only while the activity is alive, because
                    // its handlers and the ShareAction are bound to this activity.
                    if(!isFinishing()) {
                        Log.d("=========","ACTIVIYT not finish");
                        importTimelineShare("",Integer.valueOf(height), Base64.encode(Bitmap2Bytes(Utils.getVideoThumbnail(finalFilename))),Integer.valueOf(width), Utils.getLongData(CaptureVideoPlayActivity.this, "babyId", 0L),  jsonObject.getString("filePath"),media);
                    } else {
                        Log.d("=========","ACTIVIYT  finish");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("=========","OnError= " + ex.getMessage());
                MyEvent myEvent=new MyEvent();
                myEvent.uploadEvent=new UploadEvent(0,0,null,finalFilename,media);
                EventBus.getDefault().post(myEvent);
                dissmissProgressDialog();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {
                Log.d("app", "onFinished");
            }
        });
    }
    /**
     * On success postVideo's message carries the new video id as a Long, which is passed to
     * publicVideo together with the chosen platform. A non-success code ends the chain silently.
     */
    void importTimelineShare(String desc,int duration,String coverBinaryBase64,int width,long moduleId,String url,final SHARE_MEDIA media){
        RecordModuleProxy.getInstance().postVideo(desc,duration,coverBinaryBase64,width,moduleId,url, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what==HandleMessageCode.HMC_SUCCESS){
                    long videoId=(Long)msg.obj;
                        publicVideo(videoId,media);
                }
            }
        });
    }
    /**
     * On success msg.obj is the public link, and the switch sends it to the share method for the
     * media chosen in onClick. Any other SHARE_MEDIA value matches no case, so nothing is shared.
     */
    public void publicVideo(long id, final SHARE_MEDIA media) {
        RecordModuleProxy.getInstance().publicVideo(id, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what==HandleMessageCode.HMC_SUCCESS){
                     String url=(String)msg.obj;
                    switch (media){
                        case WEIXIN:
                            weixin_share(url);
                            break;
                        case SINA:
                            weibo_share(url);
                            break;
                        case WEIXIN_CIRCLE:
                            pyq_share(url);
                            break;
                    }
                }
            }
        });
    }
    /**
     * Returns null when there is no bitmap; otherwise returns the PNG-encoded bytes. PNG is
     * lossless, so the quality argument of 100 has no effect.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        byte[] bytes=null;
        if(bm!=null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes=baos.toByteArray();
        }

        return bytes;
    }
    /**
     * Only a success code shows the toast, dismisses the progress dialog and finishes. With any
     * other code the activity stays open.
     */
    void importTimeline(int duration,int height,String coverBinaryBase64,int width,long moduleId,int createDate,String url){
        RecordModuleProxy.getInstance().importTimeline(duration,height,coverBinaryBase64,width,moduleId,createDate,url, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what==HandleMessageCode.HMC_SUCCESS){
                    ToastUtil.success(CaptureVideoPlayActivity.this,"共享成功");
                    dissmissProgressDialog();
                    finish();
                }
            }
        });
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Sets the same path again and restarts playback when a play-through ends. A null url only
        // shows a toast.
        if (url==null){
            Toast.makeText(this,"找不到本地文件!",Toast.LENGTH_SHORT).show();
        }else {
            myVideoView.setVideoPath(url);
            myVideoView.start();
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping is switched on at each prepare, so after starting the player repeats the video
        // instead of reaching onCompletion.
        mp.start();
        mp.setLooping(true);
    }
    /**
     * Inflates see_share_dialog, wires all five of its buttons to onClick, and stores the sheet in
     * dialog so the click branches can dismiss it.
     */
    private void pop_select_baby() {

        View view = LayoutInflater.from(CaptureVideoPlayActivity.this)
                .inflate(R.layout.see_share_dialog, null);

        TextView weixin;
        TextView pengyouquan;
        TextView weibo;
        TextView all;
        TextView cancle;
        weixin=(TextView)view.findViewById(R.id.wechat);
        pengyouquan=(TextView)view.findViewById(R.id.pengyouquan);
        weibo=(TextView)view.findViewById(R.id.weibo);
        all=(TextView)view.findViewById(R.id.shareall);
        cancle=(TextView)view.findViewById(R.id.cancle);
        weixin.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);
        all.setOnClickListener(this);
        cancle.setOnClickListener(this);

        dialog = new Dialog(CaptureVideoPlayActivity.this,
                R.style.custom_dialog);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With BOTTOM gravity, the y value of 10 lifts the window 10 px above the bottom edge. The
        // width matches the screen and the height wraps the content.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        wl.x = 0;
        wl.y = 10;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }
    /**
     * Inflates the same layout but wires only the three platform buttons, leaving shareall and
     * cancle without listeners.
     */
    private void pop_delete() {

        View view = LayoutInflater.from(this)
                .inflate(R.layout.see_share_dialog, null);

        TextView weixin;
        TextView pengyouquan;
        TextView weibo;
        weixin=(TextView)view.findViewById(R.id.wechat);
        pengyouquan=(TextView)view.findViewById(R.id.pengyouquan);
        weibo=(TextView)view.findViewById(R.id.weibo);
        weixin.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);
        dialog = new Dialog(this,
                R.style.custom_dialog);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        wl.x = 0;
        wl.y = 10;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI, which uses it to complete share flows that
        // return through an activity result and to call the UMShareListener callbacks.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
