/*
 * Plays one cloud recording passed in through the intent and lets the user share it or download
 * it. onCreate reads a RecodedInfo under "info" and a yyyyMMdd date string under "date", shows the
 * date, and hosts a MediaPlayFragment for the recording. The share button opens a bottom dialog
 * whose buttons send their clicks back to this activity's onClick. The wechat, pengyouquan and
 * weibo buttons first publish the recording through RecordModuleProxy and then pass the returned
 * page URL to a Umeng ShareAction, while shareall adds the recording to a timeline. Download hands
 * an HLS download to PlayerComponentApi, and DownloadListener closes the progress dialog when that
 * download ends.
 */
package com.lorreno.x.robot.phone.alarmmessage;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PublicRecodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.DataInfo;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.playonline.HLSDownLoadCallback;
import com.lorreno.x.robot.phone.playonline.MediaPlayFragment;
import com.lorreno.x.ui.http.DownloadDialog;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.mm.Api.CloudCamera;
import com.mm.Api.PlayerComponentApi;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SeeVideoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView back;
    private RelativeLayout share;
    private RelativeLayout download;
    private TextView time;

    private RecodedInfo recodedInfo;
    private String date_str;
    /**
     * The share dialog built by pop_select_baby. It is null until the first share press, which is
     * why umShareListener checks it, and each press replaces it with a new dialog.
     */
    Dialog dialog;
    PlayerComponentApi mPlayerComponentApi;
    /**
     * Set by hls_download just before the download starts, and read by
     * DownloadListener.downLoadSuccess to stop that same download.
     */
    String filePath;
    /**
     * Chooses how hls_download builds its CloudCamera: 1002 takes the domain and device id from
     * the recording, and 1003 derives the domain from the URL.
     */
    private int mode = 1002;
    DownloadDialog downloadDialog;
    private RelativeLayout rl_title;
    private LinearLayout ll_bottom;
    private boolean isVisible = true;
    UMShareAPI mUMShareAPI;

    /**
     * The result of the latest successful publicCloudRecord call; its pageUrl is the link every
     * share target receives.
     */
    PublicRecodeInfo mPublicRecodeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seevideoactivity);
        // Created before any click can happen, so share calls and onActivityResult always have an
        // instance to use.
        mUMShareAPI = UMShareAPI.get(this);
        // initView must come first, because initLinstener attaches listeners to those views and
        // initData writes into time.
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.back);
        share = (RelativeLayout) findViewById(R.id.share);
        download = (RelativeLayout) findViewById(R.id.download);
        time = (TextView) findViewById(R.id.time);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

    }

    @Override
    public void onEvent(MyEvent event) {

    }

    void initLinstener() {
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);
    }

    void initData() {
        recodedInfo = (RecodedInfo) getIntent().getSerializableExtra("info");
        date_str = getIntent().getStringExtra("date");
        try {
            // Turns the yyyyMMdd extra into yyyy-MM-dd by parsing and then reformatting. On
            // ParseException the time view keeps its layout text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date date = sdf.parse(date_str);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            String formatDate = sdf1.format(date);
            time.setText(formatDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Called after the try block, so the player is set up whether or not the date parsed.
        setFragment();
    }

    public void setFragment() {
        DataInfo mDataInfo = new DataInfo();
        mDataInfo.recodedInfo = recodedInfo;
        mDataInfo.sceneMode = 1002;
        MediaPlayFragment mediaPlayFragment = MediaPlayFragment.newInstance(mDataInfo, null);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of losing the transaction if that state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.see_video_frame_content, mediaPlayFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // One listener serves the activity's own views and the share dialog's buttons, telling
        // them apart by view id.
        switch (view.getId()) {

            case R.id.cancle:
                dialog.dismiss();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.share:
                pop_select_baby();
                break;
            case R.id.wechat:
                // The two WeChat targets run only when isInstall reports the app present, and
                // otherwise the click does nothing. The trailing 1, 2 or 3 picks the platform
                // inside publicTimeline, and babyId defaults to 0 when nothing is stored.
                if (mUMShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    publicTimeline(recodedInfo.recordId, "一起来看我的乐橙宝宝分享视频吧",
                            Utils.getLongData(this, "babyId", 0L), recodedInfo.deviceId, 1);
                }
                break;
            case R.id.pengyouquan:
                if (mUMShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    publicTimeline(recodedInfo.recordId, "一起来看我的乐橙宝宝分享视频吧",
                            Utils.getLongData(this, "babyId", 0L), recodedInfo.deviceId, 2);
                }
                break;
            case R.id.weibo:
                publicTimeline(recodedInfo.recordId, "一起来看我的乐橙宝宝分享视频吧",
                        Utils.getLongData(this, "babyId", 0L), recodedInfo.deviceId, 3);
                break;
            case R.id.shareall:
                addTimeline(Utils.getLongData(this, "babyId", 0L), "cloudRecord",
                        (int) recodedInfo.bjTime, recodedInfo.recordId);
                break;
            case R.id.download:
                // The progress dialog opened here is closed only by DownloadListener's success or
                // failure callback.
                showProgressDialog(R.layout.common_progressdialog_layout);
                hls_download(recodedInfo.url);
                break;
            default:
                break;
        }
    }

    /**
     * On HMC_SUCCESS it stores the "isRefresh" marker through Utils.savaDataRecord and shows a
     * success toast; any other result code is ignored.
     */
    public void addTimeline(long babyID, String from, int operatorTimeStamp, long mRecordId) {
        RecordModuleProxy.getInstance().addTimeline(babyID, from, operatorTimeStamp, mRecordId, new NewHandler(SeeVideoActivity.this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    Utils.savaDataRecord(SeeVideoActivity.this, "isRefresh", "isRefresh");
                    Toast.makeText(SeeVideoActivity.this, "共享成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a progress dialog and asks the server to publish the recording. On HMC_SUCCESS it
     * takes PublicRecodeInfo from msg.obj and shares its pageUrl, with the recording's picUrl as
     * the image. type 1 targets WEIXIN, type 2 targets WEIXIN_CIRCLE and also sets a title, type 3
     * targets SINA, and type 0 only shows a toast. Any other result code shows a failure toast.
     */
    void publicTimeline(long recordId, String title, final long babyId, String deviceId, final int type) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        RecordModuleProxy.getInstance().publicCloudRecord(recordId, title, babyId, deviceId, new NewHandler(SeeVideoActivity.this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    mPublicRecodeInfo = (PublicRecodeInfo) msg.obj;
                    if (1 == type) {
                        new ShareAction(SeeVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText("一起来看我的乐橙宝宝分享视频吧").withTargetUrl(mPublicRecodeInfo.pageUrl).withMedia(new UMImage(SeeVideoActivity.this, recodedInfo.picUrl)).share();
                    } else if (2 == type) {
                        new ShareAction(SeeVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText("一起来看我的乐橙宝宝分享视频吧").withTitle("一起来看我的乐橙宝宝分享视频吧").withTargetUrl(mPublicRecodeInfo.pageUrl).withMedia(new UMImage(SeeVideoActivity.this, recodedInfo.picUrl)).share();
                    } else if (3 == type) {
                        new ShareAction(SeeVideoActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withText("一起来看我的乐橙宝宝分享视频吧").withTargetUrl(mPublicRecodeInfo.pageUrl).withMedia(new UMImage(SeeVideoActivity.this, recodedInfo.picUrl)).share();
                    } else if (type == 0) {
                        Toast.makeText(SeeVideoActivity.this, "共享成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SeeVideoActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
                // The progress dialog is dismissed whatever the result.
                dissmissProgressDialog();
            }
        });

    }

    /**
     * Creates one instance on first use and reuses it, so the listener set in hls_download and the
     * later stopDownload call reach the same object.
     */
    private PlayerComponentApi getPlayerComponentApi() {
        if (mPlayerComponentApi == null) {
            mPlayerComponentApi = new PlayerComponentApi();
        }
        return mPlayerComponentApi;
    }

    public void hls_download(String pUrl) {
        CloudCamera mCamera = null;
        String domian = "";
        String deviceID = "";
        switch (mode) {
            case 1002:
                domian = recodedInfo.domain;
                deviceID = recodedInfo.deviceId;
                mCamera = new CloudCamera(pUrl,
                        domian, deviceID, true);
                break;
            case 1003:
                // domain is the url up to and including its last slash
                final int end = pUrl.lastIndexOf("/");
                domian = pUrl.substring(0, end) + "/";
                deviceID = "deviceID";
                mCamera = new CloudCamera(pUrl,
                        domian, deviceID, true);
                mCamera.setProtoType(1);
                break;
        }

        // mCamera is still null only when mode matches neither case, and then no download starts.
        if (mCamera != null) {
            // The listener is registered before startDownload, so callbacks from the new download
            // have a receiver.
            getPlayerComponentApi().setWindowListener(new DownloadListener());
            String cacheUrl = LCConstant.getVideoCachePath();
            String fileLabel = DateUtils.getFileNameCurrentDate();
            filePath = cacheUrl + "/" + fileLabel + ".mp4";
            // The 0 passed here is the same value downLoadSuccess later passes to stopDownload
            // together with filePath.
            getPlayerComponentApi().startDownload(mCamera.toJsonString(), 0, filePath, 1);
        }
    }

    /**
     * On success it stops the download recorded in filePath and hides the progress dialog. On
     * failure it only hides the dialog, and progress updates are only logged as a byte count.
     */
    private class DownloadListener extends HLSDownLoadCallback {

        @Override
        public void downLoadSuccess() {

            Log.d("app", "downLoadSuccess=");
            getPlayerComponentApi().stopDownload(filePath, 0);
            dissmissProgressDialog();

        }

        @Override
        public void downLoadFail() {

            Log.d("app", "downLoadFail=");
            dissmissProgressDialog();
        }

        @Override
        public void downLoadProgress(long finishSize) {

            Log.d("app", "finishSize=" + finishSize);

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the manifest lets the activity handle orientation changes
        // itself; otherwise the activity is recreated. Landscape hides the title and bottom bars,
        // portrait shows them again, and any other value leaves them unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_bottom.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_bottom.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Inflates see_share_dialog and routes its five buttons to this activity's onClick. It then
     * shows the dialog at full width, anchored bottom-left.
     */
    private void pop_select_baby() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.see_share_dialog, null);
        TextView wechat = (TextView) view.findViewById(R.id.wechat);
        TextView pengyouquan = (TextView) view.findViewById(R.id.pengyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.weibo);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        TextView shareall = (TextView) view.findViewById(R.id.shareall);

        wechat.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);
        shareall.setOnClickListener(this);
        cancle.setOnClickListener(this);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        int x = 0;
        // With BOTTOM gravity, wl.y is measured up from the bottom edge, so the dialog sits 10 px
        // above it.
        int y = 10;
        wl.x = x;
        wl.y = y;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;

        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * A successful share closes the share dialog and shows a toast, and a cancel closes the dialog
     * without a message. onError does nothing.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(SeeVideoActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share SDK receives what comes back from the
        // apps it launched.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
