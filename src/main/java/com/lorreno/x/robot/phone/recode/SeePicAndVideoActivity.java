/*
 * Shows a swipeable full-screen pager of recorded pictures and videos passed in through the
 * launching intent, and lets the user share, save or delete the item on screen. The position field
 * is the shared cursor: page changes set it, and each click handler and server reply reads it to
 * pick the entry from the list that is also held by the adapter. Saving takes one of three paths
 * by item type: an image copy into the gallery, a managed video download whose progress arrives
 * through the nested broadcast receiver, or the hls_download path whose callbacks come back
 * through a main-thread handler. Sharing first adds or publishes the item on the server and then
 * passes the resulting link to the share SDK. The orientation sensor rotates the screen while
 * system auto-rotate is on, and orientation changes hide or show the title and bottom bars.
 */
package com.lorreno.x.robot.phone.recode;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PublicRecodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.message.MessageModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.alarmmessage.SeeVideoActivity;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.playonline.HLSDownLoadCallback;
import com.lorreno.x.ui.database.DownloadVideoDao;
import com.lorreno.x.ui.entity.Db_VideoMsg;
import com.lorreno.x.ui.http.DownloadDialog;
import com.lorreno.x.ui.http.DownloadInfo;
import com.lorreno.x.ui.http.DownloadManager;
import com.lorreno.x.ui.widget.ToastUtil;
import com.lorreno.x.ui.widget.HackyViewPager;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.mm.Api.CloudCamera;
import com.mm.Api.PlayerComponentApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.FileUtil;

/**
 * Also acts as the click listener for the views inside the popups it builds, so every button id,
 * including those of the share and delete dialogs, is handled by the one onClick switch.
 */
public class SeePicAndVideoActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    public static File fileShare = null;
    private ImageView back;
    private RelativeLayout share, download;
    private TextView time, delete;
    private HackyViewPager mViewpager;
    private RelativeLayout rl_title;
    private LinearLayout ll_bottom;
    /**
     * Built in initData over the same list object as recodedInfo, so removing an entry there and
     * calling notifyDataSetChanged updates the pages.
     */
    SeePicAndVideoAdapter seePicAndVideoAdapter;
    /**
     * The bottom popup currently shown, either the share sheet or the delete sheet; each new popup
     * overwrites it, and onClick cancel, the share listener, addTimeline and deleteTimeline
     * dismiss whichever one it holds.
     */
    Dialog dialog;

    private boolean isfromAdd;
    /**
     * After initData this is the very list held by mRecodeListInfo.recodedInfo and by the adapter,
     * so a removal here is seen through all three references.
     */
    private List<RecodedInfo> recodedInfo;
    /**
     * Reused for each delete request; it is cleared before the current id is added.
     */
    private List<Long> recordIds;
    private RecodeListInfo mRecodeListInfo;
    /**
     * Index of the page on screen; set from the intent, then kept up to date by onPageSelected,
     * and read by clicks, server replies and the download handler to choose the entry.
     */
    private int position = 0;
    /**
     * Sent unchanged with every timeline, publish and delete request; it stays 0 when the intent
     * carries no "babyId".
     */
    private long babyId = 0;
    public boolean isAlarm = false;
    private int mode = 1003;// 默认mode为1003,对应的proto=1
    private boolean isVisible = true;
    /**
     * When true, the share buttons skip the add-to-timeline step and publish at once through
     * publicTimeline.
     */
    private boolean isrecord = false;
    /**
     * Sent as the "from" argument of addTimeline and tested by the shareall case to choose the
     * timestamp; equals is called on it there, so the intent must supply it before that button is
     * pressed.
     */
    private String shareType = "";
    private String deviceId = "";
    PublicRecodeInfo mPublicRecodeInfo;
    UMShareAPI mUMShareAPI;
    /**
     * Callbacks of the share SDK; a finished or cancelled share closes the share popup, while
     * onError leaves the popup as it is.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // dialog can be null when the share was started without the popup ever having been
            // opened.
            if (dialog != null)
                dialog.dismiss();
            Toast.makeText(SeePicAndVideoActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (dialog != null)
                dialog.dismiss();
        }

    };
    private int shareTypeAlarm = 0;// 1表示分享到微信好友，2表示分享到朋友圈，3表示分享到微博
    /**
     * Target file of the hls_download path; set there, and read later by DownloadListener to stop
     * the download and by the handler to record and publish the finished file.
     */
    String filePath;
    /**
     * Lets the static MyBroadCast receiver reach the most recently created instance and its
     * downloadDialog, since a static nested class has no outer reference of its own.
     */
    private static SeePicAndVideoActivity seePicAndVideoActivity;// 用作静态广播的静态变量

    /**
     * Receives results of the player component's download started in hls_download and turns them
     * into handler messages: 0 for success, 1 for failure, so the UI work runs on the handler's
     * thread.
     */
    private class DownloadListener extends HLSDownLoadCallback {
        @Override
        public void downLoadSuccess() {
            Log.d("app", "downLoadSuccess=");
            // The download is stopped on the same filePath before success is posted, so the
            // component releases the task before the file is recorded and scanned.
            getPlayerComponentApi().stopDownload(filePath, 0);//停止下载
            handler.sendEmptyMessage(0);
        }

        @Override
        public void downLoadFail() {
            Log.d("app", "downLoadFail=");
            // Failure only posts what 1, which the handler answers by closing the progress dialog.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void downLoadProgress(long finishSize) {
            // Progress is only logged; nothing on screen shows it for this path.
            Log.d("app", "finishSize=" + finishSize);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seepicandvideoactivity);
        // Must be set before any download broadcast arrives, because MyBroadCast reads only this
        // static field.
        seePicAndVideoActivity = this;// 用作静态广播的静态变量
        mUMShareAPI = UMShareAPI.get(this);
        // The order matters: initView finds the views that initLinstener and initData use, and
        // initData needs the listeners already attached so the pager setup is observed.
        initView();
        initLinstener();
        initData();
        startListener();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.back);
        share = (RelativeLayout) findViewById(R.id.share);
        download = (RelativeLayout) findViewById(R.id.download);
        time = (TextView) findViewById(R.id.time);
        delete = (TextView) findViewById(R.id.delete);
        mViewpager = (HackyViewPager) findViewById(R.id.viewpager);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    /**
     * 接收eventbus事件，切换标题栏和底部栏的显示
     */
    @Override
    public void onEvent(MyEvent eventData) {
        // Ignores null events; only events with hideLayout set change the bars.
        if (eventData == null) {
            return;
        }
        if (eventData.hideLayout) {
            Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
            int ori = mConfiguration.orientation; // 获取屏幕方向
            // In landscape both bars are forced hidden, whatever their current state.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                if (ll_bottom != null)
                    ll_bottom.setVisibility(View.GONE);
                if (rl_title != null)
                    rl_title.setVisibility(View.GONE);
            } else {
                Log.d("TEST", "onEvent=============");
                // In portrait each bar is flipped on its own, based on its own current visibility,
                // so a tap on the content shows or hides the bars.
                if (ll_bottom.getVisibility() == View.GONE)
                    ll_bottom.setVisibility(View.VISIBLE);
                else
                    ll_bottom.setVisibility(View.GONE);
                if (rl_title.getVisibility() == View.GONE)
                    rl_title.setVisibility(View.VISIBLE);
                else
                    rl_title.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 开启屏幕旋转监听，并根据屏幕旋转处理横竖屏
     */
    OrientationEventListener mOrientationListener;

    private void startListener() {
        // Each sensor reading is ignored while the system rotation lock is on, so the screen only
        // turns when the user has auto-rotate enabled.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                //系统的锁屏控制
                if (!getSystemScreenLock())
                    requestedOrientation(rotation);
            }
        };
        //根据传感器反馈来切换屏幕旋转屏幕方向改变时回调
        if (mOrientationListener.canDetectOrientation()) {
            // Listening only starts when the device has a usable sensor; otherwise the listener is
            // left disabled and the screen keeps its configured orientation.
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * 获取系统的横竖屏锁定状态
     */
    private boolean getSystemScreenLock() {
        int accelerometerRotation = 0;
        // Reads the auto-rotate system setting; -1 is the fallback when the setting is absent.
        accelerometerRotation = Settings.System.getInt(this.getApplicationContext().getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, -1);
        // Only the value 1 (auto-rotate on) returns false; 0 or the -1 fallback both count as
        // locked, so no rotation is applied.
        return accelerometerRotation != 1;
    }

    /**
     * 根据屏幕旋转角度切换屏幕方向
     */
    private void requestedOrientation(int rotation) {
        // -1 is the listener's value for an unknown angle, such as a device lying flat, and causes
        // no change.
        if (rotation != -1) {
            // Only narrow bands around the four right angles change orientation: for example 5 or
            // 355 gives portrait (1), 90 gives reverse landscape, 180 reverse portrait, 270
            // landscape, while 45 or 135 match nothing and keep the current orientation.
            if (rotation < 10 || rotation > 350) {
                setPortOrientation(1);
            } else {
                if (rotation < 100 && rotation > 80)
                    setLandOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                else if (rotation < 190 && rotation > 170)
                    setPortOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                else if (rotation < 280 && rotation > 260)
                    setLandOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 指定竖屏正反方向,有SCREEN_ORIENTATION_PORTRAIT和SCREEN_ORIENTATION_REVERSE_PORTRAIT
     */
    private void setPortOrientation(int type) {
        this.setRequestedOrientation(type);
    }

    /**
     * 指定横屏正反方向,有SCREEN_ORIENTATION_LANDSCAPE和SCREEN_ORIENTATION_REVERSE_LANDSCAPE
     */
    private void setLandOrientation(int type) {
        this.setRequestedOrientation(type);
    }

    void initLinstener() {
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);
        delete.setOnClickListener(this);
        // Keeps position, the date label and the read mark in step with swipes; the setCurrentItem
        // call in initData covers the first page.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selectedPosition) {
                // Must run first, since the label and the alarm mark below both read the new
                // position.
                position = selectedPosition;
                if (isAlarm) {
                    // Alarm items and growth-album items carry a ready-made local date string.
                    time.setText(mRecodeListInfo.recodedInfo.get(position).localDate);
                } else if (getIntent().getBooleanExtra("isfromgrowup", false)) {
                    time.setText(mRecodeListInfo.recodedInfo.get(position).localDate);
                } else {
                    try {
                        // Without a "from" extra, each item shows its own time; with one, the
                        // whole list shows the list's day.
                        if (getIntent().getStringExtra("from") == null) {
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            String formatDate = "";
                            // beginTime wins when positive; otherwise createTime; if neither is
                            // positive the label is set to no text.
                            if (mRecodeListInfo.recodedInfo.get(position).beginTime > 0) {
                                // The cast applies to the seconds value before the multiply, so
                                // the product is computed in long: 1500000000 seconds times 1000
                                // is past the int range but fits in a long as milliseconds.
                                formatDate = sdf.format(new Date(
                                        (long) mRecodeListInfo.recodedInfo.get(
                                                position).beginTime * 1000));
                            } else {
                                if (mRecodeListInfo.recodedInfo.get(position).createTime > 0) {
                                    formatDate = sdf.format(new Date(
                                            (long) mRecodeListInfo.recodedInfo
                                                    .get(position).createTime * 1000));
                                }
                            }
                            time.setText(formatDate);
                        } else {
                            // The list's day string is read as eight digits year, month, day and
                            // shown with dashes; a string that does not parse is only logged and
                            // the label keeps its old text.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyyMMdd");
                            Date date = sdf.parse(mRecodeListInfo.date);
                            SimpleDateFormat sdf1 = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            String formatDate = sdf1.format(date);
                            time.setText(formatDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                // Viewing an alarm item marks it on the server, one id per page change.
                if (isAlarm) {
                    List<Long> markIds = new ArrayList<Long>();
                    markIds.add(recodedInfo.get(position).recordId);
                    markAlarmMessage(markIds);
                }
            }

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    void initData() {
        // Intent extras: "list" and "position" are required in practice, since the list is
        // dereferenced and indexed right below; the others have defaults.
        deviceId = getIntent().getStringExtra("deviceId");
        shareType = getIntent().getStringExtra("shareType");
        isrecord = getIntent().getBooleanExtra("record", false);
        // Cloud items have the delete button hidden.
        if (getIntent().getBooleanExtra("isClound", false)) {
            delete.setVisibility(View.GONE);
        }
        isfromAdd = getIntent().getBooleanExtra("isfromAdd", false);
        // Opened from the add flow, the whole bottom bar with share, download and delete is
        // hidden.
        if (isfromAdd) {
            ll_bottom.setVisibility(View.GONE);
        }
        // Both lists start empty; recodedInfo is then replaced by the intent's list.
        recordIds = new ArrayList<Long>();
        recodedInfo = new ArrayList<RecodedInfo>();
        // Throws on the next line's use if the launching intent did not put a RecodeListInfo under
        // "list".
        mRecodeListInfo = (RecodeListInfo) getIntent().getSerializableExtra("list");
        // Picks how hls_download builds its camera and which player mode SeeVideoFragment gets;
        // 1003 when absent.
        mode = getIntent().getIntExtra("mode", 1003);
        // Shares, rather than copies, the list: deleteTimeline's removals show up in
        // mRecodeListInfo.recodedInfo too, which the handler and the delete button read.
        recodedInfo = mRecodeListInfo.recodedInfo;
        // Must be a valid index into the list; it is used at once for the date label.
        position = getIntent().getIntExtra("position", 0);
        babyId = getIntent().getLongExtra("babyId", 0);
        isAlarm = getIntent().getBooleanExtra("isAlarm", false);
        // Same label rules as onPageSelected, except that the growth-album case is not tested
        // here.
        if (isAlarm) {
            time.setText(mRecodeListInfo.recodedInfo.get(position).localDate);
        } else {
            try {
                if (getIntent().getStringExtra("from") == null) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String formatDate = "";
                    if (mRecodeListInfo.recodedInfo.get(position).beginTime > 0) {
                        formatDate = sdf.format(new Date(
                                (long) mRecodeListInfo.recodedInfo.get(position).beginTime * 1000));
                    } else {
                        if (mRecodeListInfo.recodedInfo.get(position).createTime > 0) {
                            formatDate = sdf.format(new Date(
                                    (long) mRecodeListInfo.recodedInfo
                                            .get(position).createTime * 1000));
                        }
                    }
                    time.setText(formatDate);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyyMMdd");
                    Date date = sdf.parse(mRecodeListInfo.date);
                    SimpleDateFormat sdf1 = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    String formatDate = sdf1.format(date);
                    time.setText(formatDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The adapter builds a picture or video fragment per entry and holds the same list object.
        seePicAndVideoAdapter = new SeePicAndVideoAdapter(
                getSupportFragmentManager(),
                SeePicAndVideoActivity.this, recodedInfo);
        mViewpager.setAdapter(seePicAndVideoAdapter);
        // ViewPager does not report the initial page to onPageSelected when it is set this way,
        // which is why initData sets the label and mark itself above.
        mViewpager.setCurrentItem(position);
        // For alarm items the first page is marked read, and the delete button is relabelled to
        // open the video instead (see the delete case in onClick).
        if (isAlarm) {
            List<Long> markIds = new ArrayList<Long>();
            markIds.add(recodedInfo.get(position).recordId);
            markAlarmMessage(markIds);
            delete.setText("录像");
        } else {
            delete.setText("删除");
        }

    }

    /**
     * Sends one request with the given ids; the reply is received but causes no further action,
     * and the other arguments are passed as fixed values.
     */
    private void markAlarmMessage(List<Long> markIds) {
        MessageModuleProxy.getInstance().markAlarmMessage(1, "", 0, markIds, 0,
                "", new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        }
                    }
                });
    }

    /**
     * Publishes a cloud video on the server, then shares it to the platform chosen by type: 1 for
     * WEIXIN, 2 for WEIXIN_CIRCLE; type 3 publishes without sharing.
     */
    void publicCloudRecord(final List<RecodedInfo> recodedInfo, long recordId, String title, long babyId,
                           String deviceId, final int type) {
        // The progress dialog is closed first thing in the reply, whatever its code.
        showProgressDialog(R.layout.common_progressdialog_layout);
        RecordModuleProxy.getInstance().publicCloudRecord(recordId, title, babyId, deviceId,
                new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            // This reply's object is a full PublicRecodeInfo; the growth and
                            // timeline variants get a bare page URL string instead.
                            mPublicRecodeInfo = (PublicRecodeInfo) msg.obj;
                            if (1 == type) {
                                // Entries are read at the position current when the reply arrives.
                                // A picture (type 0) is shared with its own url; any other type
                                // links to the page URL the server returned.
                                if (recodedInfo.get(position).type == 0) {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener).withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .withTargetUrl(recodedInfo.get(position).url)
                                            .share();
                                } else {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withTargetUrl(mPublicRecodeInfo.pageUrl)
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .share();
                                }

                            } else if (2 == type) {
                                // The circle variant also sets a title, since that platform shows
                                // it as the link headline.
                                if (recodedInfo.get(position).type == 0) {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .withTargetUrl(recodedInfo.get(position).url)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withTitle("一起来看我的乐橙宝宝分享视频吧")
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .share();
                                } else {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withTitle("一起来看我的乐橙宝宝分享视频吧")
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .withTargetUrl(mPublicRecodeInfo.pageUrl)
                                            .share();
                                }
                            } else if (3 == type) {

                            }
                        }
                    }
                });
    }

    /**
     * Same share flow as publicCloudRecord but for growth-album videos; the server answers with
     * the page URL as a plain string.
     */
    void PublicGrowupVideo(final List<RecodedInfo> recodedInfo, long videoId, long babyId,
                           String deviceId, final int type) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        RecordModuleProxy.getInstance().publicGrowupVideo(videoId, babyId, deviceId,
                new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {

                            // Wraps the returned URL in a fresh PublicRecodeInfo so the share code
                            // can read pageUrl as in the cloud case.
                            mPublicRecodeInfo = new PublicRecodeInfo();
                            mPublicRecodeInfo.pageUrl = (String) msg.obj;
                            if (1 == type) {
                                if (recodedInfo.get(position).type == 0) {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener).withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .withTargetUrl(recodedInfo.get(position).url)
                                            .share();
                                } else {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withTargetUrl(mPublicRecodeInfo.pageUrl)
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .share();
                                }

                            } else if (2 == type) {
                                if (recodedInfo.get(position).type == 0) {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .withTargetUrl(recodedInfo.get(position).url)
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .share();
                                } else {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .withTargetUrl(mPublicRecodeInfo.pageUrl)
                                            .share();
                                }
                            } else if (3 == type) {

                            }
                        }
                    }
                });
    }

    /**
     * Publishes a timeline entry and shares it the same way; used directly when isrecord is set
     * and after a successful addTimeline for types 1 to 3.
     */
    void publicTimeline(final List<RecodedInfo> recodedInfo, long recordId, String title, long babyId, final int type) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        RecordModuleProxy.getInstance().publicTimeline(recordId, title, babyId,
                new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {

                            // The timeline reply, like the growth one, carries only the page URL
                            // string.
                            mPublicRecodeInfo = new PublicRecodeInfo();
                            mPublicRecodeInfo.pageUrl = (String) msg.obj;
                            if (1 == type) {

                                if (recodedInfo.get(position).type == 0) {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener).withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .withTargetUrl(recodedInfo.get(position).url)
                                            .share();
                                } else {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withTargetUrl(mPublicRecodeInfo.pageUrl)
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .share();
                                }

                            } else if (2 == type) {
                                if (recodedInfo.get(position).type == 0) {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .withTargetUrl(recodedInfo.get(position).url)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withTitle("一起来看我的乐橙宝宝分享视频吧")
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .share();
                                } else {
                                    new ShareAction(SeePicAndVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withTitle("一起来看我的乐橙宝宝分享视频吧")
                                            .withMedia(new UMImage(SeePicAndVideoActivity.this, recodedInfo.get(position).thumbUrl))
                                            .withTargetUrl(mPublicRecodeInfo.pageUrl)
                                            .share();
                                }
                            } else if (3 == type) {

                            }
                        }
                    }
                });
    }

    /**
     * Created lazily and then reused, so the stopDownload in DownloadListener targets the same
     * instance that started the download.
     */
    PlayerComponentApi mPlayerComponentApi;

    private PlayerComponentApi getPlayerComponentApi() {
        if (null == mPlayerComponentApi) {
            mPlayerComponentApi = new PlayerComponentApi();
        }
        return mPlayerComponentApi;
    }

    /**
     * Starts a download of the current item through the player component into a new date-named
     * .mp4 in the video cache; the result comes back through DownloadListener and the handler.
     */
    public void hls_download(String url) {
        CloudCamera mCamera = null;
        switch (mode) {
            case 1002:
                // Mode 1002 uses the entry's own domain and device id.
                String domain = recodedInfo.get(position).domain;
                String deviceId = recodedInfo.get(position).deviceId;
                mCamera = new CloudCamera(url, domain, deviceId, true);
                break;
            case 1003:
                // Mode 1003 takes the domain from the URL itself, up to and including the last
                // slash: "a/b/c.m3u8" gives "a/b/". The URL must contain a slash, or substring
                // throws for the end index -1.
                int end = url.lastIndexOf("/");
                String domain1 = url.substring(0, end) + "/";
                // A fixed placeholder device id is passed in this mode, together with proto type
                // 1.
                String deviceId1 = "deviceID";
                mCamera = new CloudCamera(url, domain1, deviceId1, true);
                mCamera.setProtoType(1);
                break;
        }
        // For any mode other than 1002 and 1003 no camera is built and no download starts.
        if (null != mCamera) {
                // The listener is set before startDownload so no callback for this download is
                // missed.
                getPlayerComponentApi().setWindowListener(
                        new DownloadListener());
            String cacheUrl = LCConstant.getVideoCachePath();
            String label = DateUtils.getFileNameCurrentDate();
            // Stored in the field, not a local, because the success callback and the handler read
            // it later.
            filePath = cacheUrl + "/" + label + ".mp4";
            getPlayerComponentApi().startDownload(
                        mCamera.toJsonString(), 0, filePath,
                        1);
        }

    }

    // 判断是否横竖屏
    @Override
    public void onConfigurationChanged(Configuration newConfig)// 横竖屏设置
    {

        // Applies when the orientation set by the sensor listener takes effect: landscape hides
        // both bars, portrait shows both; an undefined orientation leaves them alone.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
        {
            if (ll_bottom != null)
                ll_bottom.setVisibility(View.GONE);
            if (rl_title != null)
                rl_title.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)// 竖屏
        {
            if (ll_bottom != null)
                ll_bottom.setVisibility(View.VISIBLE);
            if (rl_title != null)
                rl_title.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Progress dialog of the managed video download; created in the download case and driven
     * afterwards by MyBroadCast through the static instance.
     */
    DownloadDialog downloadDialog;

    @Override
    public void onClick(View v) {
        // Handles the activity's own buttons and the buttons inside the share and delete popups,
        // which register this activity as their listener.
        switch (v.getId()) {
            case R.id.cancle:
            case R.id.del_cancle:
                // Both cancel buttons close whichever popup dialog currently holds.
                dialog.dismiss();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.share:
                // Opens the share popup; the platform buttons inside it come back here.
                pop_select_baby();
                break;
            case R.id.del_pic:
                // recordIds is emptied first, so only the current item's id is sent.
                recordIds.clear();
                recordIds.add(recodedInfo.get(position).recordId);
                deleteTimeline(recordIds, babyId);
                break;
            case R.id.wechat:
                // When the WEIXIN app is not installed the tap does nothing.
                if (!mUMShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                } else {
                    // isrecord goes straight to publicTimeline; otherwise alarm, cloud and local
                    // items each take their own path.
                    if (!isrecord) {
                        if (isAlarm) {
                            shareTypeAlarm = 1;
                            // Alarm items share the bitmap shown in the position-th ImageView of
                            // the shared list, which the cast requires to hold a BitmapDrawable.
                            List<ImageView> imageviewList = LCConstant.list;
                            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                                    .withMedia(new UMImage(this, ((BitmapDrawable) imageviewList.get(position).getDrawable()).getBitmap()))
                                    .withTargetUrl(recodedInfo.get(position).url)
                                    .share();
                        } else {
                            // The three source flags are tested separately, so each flag that is
                            // set starts its own share flow.
                            if (getIntent().getBooleanExtra("isClound", false)) {
                                if (getIntent().getBooleanExtra("isfromcloudvideo", false))
                                    publicCloudRecord(recodedInfo, recodedInfo.get(position).recordId, "一起来看我的乐橙宝宝分享视频吧", babyId, deviceId, 1);
                                if (getIntent().getBooleanExtra("isfromgrowup", false))
                                    PublicGrowupVideo(recodedInfo, recodedInfo.get(position).recordId, babyId, deviceId, 1);
                                if (getIntent().getBooleanExtra("isfromphoto", false)) {
                                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                                            .withMedia(new UMImage(this, recodedInfo.get(position).thumbUrl))
                                            .withTargetUrl(recodedInfo.get(position).url)
                                            .share();
                                }
                            } else {
                                // Local items are first added to the timeline with the list's day
                                // at midnight; addTimeline then calls publicTimeline with type 1.
                                String time = mRecodeListInfo.date;
                                time = time + " 00:00:00";
                                addTimeline(babyId, shareType, Utils.StringToLong4(time),
                                        recodedInfo.get(position).recordId, 1);
                            }

                        }
                    } else {
                        // A recorded item is published directly, with no add step.
                        publicTimeline(recodedInfo, recodedInfo.get(position).recordId, "一起来看我的乐橙宝宝分享视频吧", babyId, 1);
                    }
                }
                break;
            case R.id.pengyouquan:
                // The circle share checks the same WEIXIN app, then follows the WEIXIN case with
                // type 2.
                if (!mUMShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                } else {
                    if (!isrecord) {
                        if (isAlarm) {
                            shareTypeAlarm = 2;
                            List<ImageView> imageviewList = LCConstant.list;
                            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                                    .withText("一起来看我的乐橙宝宝分享视频吧")
                                    .withTitle("一起来看我的乐橙宝宝分享视频吧")
                                    .withMedia(new UMImage(this, ((BitmapDrawable) imageviewList.get(position).getDrawable()).getBitmap()))
                                    .withTargetUrl(recodedInfo.get(position).url)
                                    .share();
                        } else {
                            if (getIntent().getBooleanExtra("isClound", false)) {
                                if (getIntent().getBooleanExtra("isfromcloudvideo", false))
                                    publicCloudRecord(recodedInfo, recodedInfo.get(position).recordId, "一起来看我的乐橙宝宝分享视频吧", babyId, deviceId, 2);
                                if (getIntent().getBooleanExtra("isfromgrowup", false))
                                    PublicGrowupVideo(recodedInfo, recodedInfo.get(position).recordId, babyId, deviceId, 2);

                                if (getIntent().getBooleanExtra("isfromphoto", false)) {
                                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                                            .withText("一起来看我的乐橙宝宝分享视频吧")
                                            .withTitle("一起来看我的乐橙宝宝分享视频吧")
                                            .withMedia(new UMImage(this, recodedInfo.get(position).thumbUrl))
                                            .withTargetUrl(recodedInfo.get(position).url)
                                            .share();
                                }
                            } else {
                                String time = mRecodeListInfo.date;
                                time = time + " 00:00:00";
                                addTimeline(babyId, shareType, Utils.StringToLong4(time),
                                        recodedInfo.get(position).recordId, 2);
                            }

                        }
                    } else {
                        publicTimeline(recodedInfo, recodedInfo.get(position).recordId, "一起来看我的乐橙宝宝分享视频吧", babyId, 2);
                    }
                }
                break;
            case R.id.weibo:
                // The weibo button has no install check; outside alarm mode it adds to the
                // timeline with type 3, which publishes without sharing to a platform.
                if (!isrecord) {
                    if (isAlarm) {
                        shareTypeAlarm = 3;
                    } else {
                        String time = mRecodeListInfo.date;
                        time = time + " 00:00:00";
                        addTimeline(babyId, shareType, Utils.StringToLong4(time),
                                recodedInfo.get(position).recordId, 3);
                    }
                } else {
                    publicTimeline(recodedInfo, recodedInfo.get(position).recordId, "一起来看我的乐橙宝宝分享视频吧", babyId, 3);
                }
                break;
            case R.id.shareall:
                String time = mRecodeListInfo.date;
                // The list's day at midnight, converted by Utils.StringToLong4, is the fallback
                // time (in seconds, an int, for the timeline API), and cloud records, cloud photos
                // and alarm pictures replace it with their own timestamp.
                int trueTime = Utils.StringToLong4(time + " 00:00:00");
                if (shareType.equals("cloudRecord")) {
                    trueTime = recodedInfo.get(position).beginTime;
                } else if (shareType.equals("cloudPhoto")) {
                    trueTime = recodedInfo.get(position).createTime;
                } else if (shareType.equals("alarmPic")) {
                    trueTime = (int) recodedInfo.get(position).bjTime;
                }
                // Alarm pictures are registered by their picShareId; every other source sends the
                // recordId.
                if (shareType.equals("alarmPic")) {
                    addTimeline(babyId, shareType, trueTime,
                            recodedInfo.get(position).picShareId, 0);
                } else {
                    addTimeline(babyId, shareType, trueTime,
                            recodedInfo.get(position).recordId, 0);
                }
                break;
            case R.id.delete:
                // For alarm items this button is labelled as a video button and opens
                // SeeVideoActivity with the current entry and the list's day instead of deleting.
                if (!isAlarm) {
                    pop_delete();
                } else {
                    Intent intent = new Intent(this, SeeVideoActivity.class);
                    intent.putExtra("info", mRecodeListInfo.recodedInfo.get(position));
                    intent.putExtra("date", mRecodeListInfo.date);
                    startActivity(intent);
                }
                break;
            case R.id.download:
                /**
                 * 视频下载 图片下载
                 */
                if (recodedInfo.get(position).type == 1) {
                    // For videos (type 1), the DAO's stored path and the DownloadManager entry
                    // decide among three outcomes: already downloading, already saved, or a new
                    // download.
                    String filePathDb = new DownloadVideoDao(this).query(recodedInfo.get(position).recordId).getFilePath();
                    DownloadInfo downloadInfo = DownloadManager.getInstance(mContext).getDownloadInfo(String.valueOf(recodedInfo.get(position).recordId));
                    // A non-null entry from DownloadManager means a download for this record id is
                    // in progress.
                    if (downloadInfo != null) {
                        //正在下载
                        Toast.makeText(this, "视频缓存中,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if (filePathDb != null && new File(filePathDb).exists()) {
                        //恢复相册
                        MediaScannerConnection.scanFile(LCRobotPhoneApplication.getApplication(), new String[]{Environment.getExternalStorageDirectory().getPath() + "/lcrobot/video/" + filePathDb.split("/lcrobot/video/")[1]}, null, null);

                        // A file saved earlier is only rescanned so it shows in the gallery again;
                        // no new download starts.
                        ToastUtil.success(this, "已保存到本地相册");
                    } else {
                        String dirPath = LCConstant.getVideoCachePath();
                        String label = DateUtils.getFileNameCurrentDate();
                        // A local name that does not touch the filePath field used by the
                        // hls_download path.
                        String filePath = dirPath + "/" + label + ".mp4";
                        // Obtained before startDownload so the receiver's progress and finish
                        // broadcasts find the dialog through the static instance.
                        downloadDialog = DownloadDialog.getInstance(mContext);
                        DownloadManager.getInstance(mContext).startDownload(recodedInfo.get(position).url, String.valueOf(recodedInfo.get(position).recordId), filePath, true, false);
                    }
                } else if (recodedInfo.get(position).type == 0) {
                    // For pictures (type 0), alarm images are copied from the image loader's disk
                    // cache; other pictures are fetched by SaveImageTask.
                    if (isAlarm) {
                        //缓存图片
                        File cachedFile = ImageLoader.getInstance().getDiskCache().get(recodedInfo.get(position).picUrl);
                        // get returns null when the image was never cached; both that and a
                        // missing file end in the failure toast.
                        String path = cachedFile != null ? cachedFile.getPath() : null;
                        if (path != null && new File(path).exists()) {
                            String destPath = LCConstant.getImgCachePath() + File.separator + DateUtils.getFileNameCurrentDate() + ".jpg";
                            // The copy lands in the image cache directory, which
                            // saveImageToGallery needs for its scan path.
                            FileUtil.copy(path, destPath);
                            if (new File(destPath).exists()) {
                                saveImageToGallery(this, destPath);
                                ToastUtil.success(this, "已保存到本地相册");
                            } else {
                                ToastUtil.success(this, "图片下载失败");
                            }
                        } else {
                            ToastUtil.success(this, "图片下载失败");
                        }
                    } else {
                        downloadfile();
                    }
                } else {
                    // Any other type uses hls_download; the progress dialog shown here is closed
                    // by the handler when the download succeeds or fails.
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    hls_download(recodedInfo.get(position).url);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Registers the item on the server timeline; only success continues, and type selects what
     * follows (see the comment inside).
     */
    public void addTimeline(long babyId, String from, int createDate,
                            long resId, final int type) {
        RecordModuleProxy.getInstance().addTimeline(babyId, from, createDate,
                resId, new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            // addTimeline answers 1 only when the item was added. Type 0
                            // is "share to all" and ends here with RESULT_OK. Types 1 to 3 go on
                            // to publish through publicTimeline for the matching platform.
                            if (HandleMessageCode.HMC_SUCCESS == msg.what) {
                                // The refresh flag is written on every success before the type
                                // branch.
                                Utils.savaDataRecord(SeePicAndVideoActivity.this, "isRefresh", "isRefresh");
                                if (type == 0) {
                                    Toast.makeText(SeePicAndVideoActivity.this, "共享成功",
                                            Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                } else {
                                    publicTimeline(recodedInfo, recodedInfo.get(position).recordId, "一起来看我的乐橙宝宝分享视频吧", babyId, type);
                                }

                                // Closes the share popup if it is still open; a share started from
                                // publicTimeline keeps running without it.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Saves the current entry's thumbUrl, not its url, to the gallery on a background task.
     */
    public void downloadfile() {
        new SaveImageTask(
                SeePicAndVideoActivity.this).execute(recodedInfo.get(position).thumbUrl);
    }

    /**
     * Makes an image that is already saved under the image cache directory visible in the gallery:
     * it scans the file, inserts it into MediaStore and broadcasts a scan request.
     */
    public static void saveImageToGallery(Context context, String path) {
        String fileName = "";
        File file = new File(path);
        Log.d("TEST", "path=" + path);
        if (file.exists() && file.isFile()) {
            // The name is the last path segment; the scan path below rebuilds the file from the
            // image cache directory and this name, so it matches only files stored there, as both
            // callers arrange.
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        Log.d("TEST", "fileName=" + fileName);
        MediaScannerConnection
                .scanFile(
                        context,
                        new String[]{LCConstant.getImgCachePath()
                                + File.separator + fileName}, null, null);
        try {
            // insertImage stores its own copy in MediaStore; a missing file is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The broadcast URI is built from the bare file name.
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + fileName)));

    }

    /**
     * Pages the entries as one fragment each; FragmentStatePagerAdapter keeps only the state of
     * pages out of view, which suits long lists.
     */
    public class SeePicAndVideoAdapter extends FragmentStatePagerAdapter {
        protected Context mContext;
        List<RecodedInfo> recodedInfo;

        public SeePicAndVideoAdapter(FragmentManager fm, Context context,
                                     List<RecodedInfo> recodedInfo) {
            super(fm);
            mContext = context;
            this.recodedInfo = recodedInfo;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages,
            // so after a deletion no fragment stays bound to the removed entry.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;

            // Type 0 entries get a picture fragment that also knows isAlarm; every other type gets
            // a video fragment with the current mode.
            if (recodedInfo.get(index).type == 0) {
                fragment = SeePicFragment.newInstance(recodedInfo.get(index), isAlarm);
            } else {
                fragment = SeeVideoFragment.newInstance(recodedInfo.get(index), mode);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return recodedInfo.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return recodedInfo.get(position).thumbUrl;
        }
    }

    /**
     * Deletes the ids on the server and, on success, removes the current entry locally and moves
     * the pager.
     */
    void deleteTimeline(List<Long> recordIds, long babyId) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        RecordModuleProxy.getInstance().deleteTimeline(recordIds, babyId,
                new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            // Removes by index at the current position, which is the entry whose
                            // id the delete case sent.
                            recodedInfo.remove(position);
                            dialog.dismiss();
                            seePicAndVideoAdapter.notifyDataSetChanged();
                            // Deleting index 3 of 5 leaves 4 entries and shows index 2; deleting
                            // index 0 stays on the new index 0.
                            if (recodedInfo.size() != 0) {
                                if (position != 0) {
                                    mViewpager.setCurrentItem(position - 1);
                                } else {
                                    mViewpager.setCurrentItem(0);
                                }
                                // The caller receives result code 1 with data "delete" in both
                                // cases so it can reload its list.
                                setResult(1, new Intent().putExtra("data",
                                        "delete"));
                            } else {
                                setResult(1, new Intent().putExtra("data",
                                        "delete"));
                                // With no entries left the viewer closes.
                                finish();
                            }
                        }
                    }
                });
    }


    /**
     * Builds the bottom share sheet; its buttons call back into onClick.
     */
    private void pop_select_baby() {
        View view = LayoutInflater.from(this).inflate(R.layout.see_share_dialog, null);
        TextView wechat = (TextView) view.findViewById(R.id.wechat);
        TextView pengyouquan = (TextView) view.findViewById(R.id.pengyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.weibo);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        View view1 = view.findViewById(R.id.view1);
        View view2 = view.findViewById(R.id.view2);
        TextView shareall = (TextView) view.findViewById(R.id.shareall);
        // The "share all" button and its dividers appear only for alarm or cloud items; otherwise
        // shareall and view1 are hidden and view2 is left as the layout sets it.
        if (isAlarm || getIntent().getBooleanExtra("isClound", false)) {
            shareall.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);

        } else {
            shareall.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        wechat.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);
        cancle.setOnClickListener(this);
        shareall.setOnClickListener(this);
        // Stored in the shared dialog field so later callbacks can close this popup.
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Pinned to the bottom with full width; with bottom gravity, y is an offset up from the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        wl.x = 0;
        wl.y = 10;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * Builds the bottom delete sheet; its confirm button reaches the del_pic case in onClick.
     */
    private void pop_delete() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_delete,
                null);
        TextView del_pic = (TextView) view.findViewById(R.id.del_pic);
        TextView del_cancle = (TextView) view.findViewById(R.id.del_cancle);
        // The confirm text names a picture for type 0 and a video for every other type.
        if (recodedInfo.get(position).type == 0) {
            del_pic.setText("删除该图片");
        } else {
            del_pic.setText("删除该视频");
        }
        del_pic.setOnClickListener(this);
        del_cancle.setOnClickListener(this);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        wl.x = 0;
        wl.y = 10;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK can finish a share that went through another app's
        // activity.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the sensor listener so it does not outlive the activity.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDestroy();
    }

    /**
     * Fetches an image at original size through Glide off the main thread, copies it into the
     * image cache and publishes it to the gallery.
     */
    public class SaveImageTask extends AsyncTask<String, Void, String> {

        private final Context context;
        ProgressDialog pd;

        public SaveImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the main thread before the background work starts.
            pd = new ProgressDialog(context);
            pd.setMessage("保存至手机……");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            File file = null;
            String cachePath = null;
            try {
                // get blocks until Glide has the file, which is why this runs in doInBackground.
                file = Glide.with(context).load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception ex) {
                // Any fetch error returns null, which onPostExecute reports as failure.
                return null;
            }
            // The target path is returned even if the copy did not happen; onPostExecute checks
            // that the file exists.
            cachePath = LCConstant.getImgCachePath() + File.separator + DateUtils.getFileNameCurrentDate() + ".jpg";
            if (file != null && file.exists()) {
                FileUtil.copy(file.getPath(), cachePath);
            }
            return cachePath;
        }


        @Override
        protected void onPostExecute(String result) {
            if (pd != null && pd.isShowing())
                pd.dismiss();
            // Success needs a non-null path and an existing file; then the gallery is updated.
            if (result != null && new File(result).exists()) {
                saveImageToGallery(context, result);
                Toast.makeText(SeePicAndVideoActivity.this, "已保存到本地相册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SeePicAndVideoActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //处理下载回调
    Handler handler = new Handler() {
        // Created during activity construction on the main thread, so it binds to the main looper
        // and the download callbacks' UI work runs there.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only what 0 (success) records the file; every message closes the progress dialog.
            if (msg.what == 0) {
                Db_VideoMsg db_videoMsg = new Db_VideoMsg();
                // Pairs the record id of the page current at completion with the downloaded file,
                // so the download case later finds the file through the DAO.
                db_videoMsg.setMsgId(mRecodeListInfo.recodedInfo.get(position).recordId);
                db_videoMsg.setFilePath(filePath);
                Utils.saveVideoToGallery(seePicAndVideoActivity.getApplicationContext(), filePath);
                new DownloadVideoDao(SeePicAndVideoActivity.this).saveInfo(db_videoMsg);
                ToastUtil.success(SeePicAndVideoActivity.this, "成功保存到相册");
            }
            dissmissProgressDialog();
        }
    };


    /**
     * Listens for the managed video download's broadcasts and updates the dialog of the last
     * created viewer, reaching it through the static field.
     */
    public static class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lechang.x.download")) {
                // 获取缓存信息
                int state = intent.getIntExtra("state", 3);
                // The label must be numeric: Long.valueOf throws for null or other text, and in
                // state 1 the number becomes the stored message id.
                String label = intent.getStringExtra("label");
                Long aLong = Long.valueOf(label);

                // States: 2 progress, 3 show the dialog (also the default when no state is sent),
                // 1 finished, 0 failed.
                switch (state) {
                    case 2:
                        int progress = intent.getIntExtra("progress", 0);
                        Log.d("ListVideo", "onLoading");
                        // Dialog calls are wrapped in try blocks whose errors are ignored, so a
                        // broadcast cannot crash the app through a stale dialog.
                        if (seePicAndVideoActivity != null && seePicAndVideoActivity.downloadDialog != null) {
                            try {
                                seePicAndVideoActivity.downloadDialog.setmProgress(progress);
                            } catch (Exception e) {

                            }
                        }
                        break;
                    case 3:
                        //显示下载信息对话框
                        if (seePicAndVideoActivity != null && seePicAndVideoActivity.downloadDialog != null) {
                            try {
                                seePicAndVideoActivity.downloadDialog.showDialog();
                            } catch (Exception e) {

                            }
                        }

                        break;

                    // The record is saved even when no viewer is alive, so a later download tap
                    // finds the file.
                    case 1:
                        String url = intent.getStringExtra("url");
                        Db_VideoMsg db_videoMsg = new Db_VideoMsg();
                        db_videoMsg.setMsgId(aLong);
                        db_videoMsg.setFilePath(url);
                        new DownloadVideoDao(context).saveInfo(db_videoMsg);

                        if (seePicAndVideoActivity != null && seePicAndVideoActivity.downloadDialog != null) {
                            try {
                                seePicAndVideoActivity.downloadDialog.HideLoadingD();
                            } catch (Exception e) {

                            }
                            //恢复相册
                            MediaScannerConnection.scanFile(LCRobotPhoneApplication.getApplication(), new String[]{Environment.getExternalStorageDirectory().getPath() + "/lcrobot/video/" + url.split("/lcrobot/video/")[1]}, null, null);

                            // The url must contain the video folder segment that split uses, and
                            // the rescanned path is rebuilt from external storage plus that
                            // segment and the rest of the url.
                            ToastUtil.success(context, "已保存到本地相册");
                        }
                        break;
                    // Failure hides the dialog and asks the user to check the network; nothing is
                    // recorded.
                    case 0:
                        //下载失败
                        if (seePicAndVideoActivity != null && seePicAndVideoActivity.downloadDialog != null) {
                            try {
                                seePicAndVideoActivity.downloadDialog.HideLoadingD();
                                Toast.makeText(seePicAndVideoActivity, "下载失败，请重新检查网络", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                        break;

                }


            }
        }
    }

}
