/*
 * Shows one day's photos and videos of the current baby in a full-screen pager, and offers share,
 * download and delete for the item on screen. onCreate takes the starting list, date, kind and
 * paging state from the Intent. initData fetches a first page only when no list came in. A
 * background HandlerThread saves images, and the activity registers on EventBus. Swiping past
 * either end of the pager, detected through the ViewPager's edge-effect fields read by reflection,
 * runs loadingLeft or loadingRight. These fetch the next page of the same day or move to a
 * neighbouring day through date lists from the cache or the network. Every fetch ends in
 * setDataSet, which grows the adapter's list and updates the shared fields mPosition,
 * mCurrentMediaInfo and mDate, while per-kind isRequesting flags keep requests of one kind from
 * overlapping.
 */
package com.lorreno.x.robot.phone.record;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.adapter.ImgAndVideoAdapter;
import com.lorreno.x.robot.phone.record.dialog.DeleteRecordDialogFragment;
import com.lorreno.x.robot.phone.record.dialog.DownloadDialogFragment;
import com.lorreno.x.robot.phone.record.event.DownloadVideoEvent;
import com.lorreno.x.robot.phone.record.event.InterceptTouchEvent;
import com.lorreno.x.robot.phone.record.event.MarginBottomEvent;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.robot.phone.record.event.ShowOrHideEvent;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.xutils.common.util.FileUtil;

/**
 * Handles clicks itself for the share and download icons and for the reload view, dispatching on
 * the view id in onClick.
 */
public class ViewImgAndVideoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "29060-" + ViewImgAndVideoActivity.class.getSimpleName();

    /**
     * What ServiceHandler is told to do: a plain image download, or one that needs the encrypted
     * cache path. onClick picks MSG_DOWNLOAD_IMG_ENCRYPT when the item's getDecCode is non-empty.
     */
    public static final int MSG_DOWNLOAD_IMG = 0x1001;
    public static final int MSG_DOWNLOAD_IMG_ENCRYPT = 0x1002;
    /**
     * Values of the "type" Intent extra. They choose which list request, share branch and delete
     * notification apply. TYPE_CLOUD_VIDEO_GROW_UP has no fetch branch anywhere in this class, so
     * its items come only from the Intent list.
     */
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_CLOUD_VIDEO_GROW_UP = 1;
    public static final int TYPE_CLOUD_VIDEO = 2;
    public static final int TYPE_CLOUD_PHOTO = 3;
    /**
     * Page size for every list request. A page that returns fewer items than this is taken as the
     * last page of that day, so hasMoreData turns false.
     */
    public static final int GET_PER_NUM = 30;

    /**
     * Number of dates asked for per date-list request. A reply with fewer dates than this means
     * the server has no more dates in that direction, and the recursive date paging stops.
     */
    private static final int GET_DATE_NUM = 35;

    private CommonTitle commonTitle;
    private LinearLayout ll_bottom;
    private HackyViewPager mViewpager;
    private ImgAndVideoAdapter mAdapter = null;
    /**
     * One of the TYPE_ constants; it is fixed in onCreate and never changed afterwards.
     */
    private int mType;
    /**
     * Index of the page on screen in the adapter's list. It is bumped with ++ before some requests
     * so the pager lands just after the current item once the new page arrives.
     */
    private int mPosition;
    private boolean mIsLandscape = false;
    /**
     * Day being browsed, moved to each shown item's getDateTime by showCurrentMediaInfo. Paging
     * and day jumps format it into the date string sent to the server.
     */
    private long mDate;
    /**
     * The date from the Intent, kept only to decide in onCreate whether the screen can open at
     * all.
     */
    private long initDate;
    /**
     * Lets swipes past the ends jump to a newer or older day once the current day is exhausted.
     * Without it, edge swipes only page within the day.
     */
    private boolean isLoadNextDay;
    /**
     * Number of record items already fetched for the day at the end of the list. It is the offset
     * of the next record range request.
     */
    private int mLastCount = 0;
    /**
     * Paging cursor for cloud videos and photos: the id of the last item of the last full page.
     * Cloud video resets it to -1, cloud photo resets it to 0.
     */
    private long mLastId;
    /**
     * Whether the day at the end of the list may still have more pages. loadingRight tries another
     * page first and only then falls back to the older day.
     */
    private boolean hasMoreData = true;
    private int mCloudVideoType = CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT;
    /**
     * Edge effects taken from ViewPager's private fields. A non-finished edge while the scroll
     * state changes means the user pulled past the first or last page.
     */
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    /**
     * Guards against overlapping requests, one per request kind. Each is set before the call and
     * cleared first thing in its response handler.
     */
    private boolean isRequestingDate = false;
    private boolean isRequestingRecord = false;
    private boolean isRequestingCloudVideo = false;
    private boolean isRequestingCloudPhoto = false;
    /**
     * Maps a REST error code carried in msg.arg1 to a string resource for logs and toasts.
     */
    private APICodeInfo mApiCodeInfo = new APICodeInfo();
    private DeviceInfo mDeviceInfo;
    /**
     * Item on screen, the target of share, download, delete and the ShowOrHideEvent filter. It is
     * null until setDataSet or onPageSelected shows an item.
     */
    private BaseMediaInfo mCurrentMediaInfo;
    private DeleteRecordDialogFragment mDeleteRecordDialogFragment = null;
    private DownloadDialogFragment mDownloadDialogFragment = null;
    private ShareDialogFragment shareDialog;
    /**
     * Background thread and handler that run the blocking image downloads. mMainHandler brings
     * their result toasts back to the UI thread.
     */
    private HandlerThread mThread = null;
    private ServiceHandler mServiceHandler = null;
    private Handler mMainHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        setContentView(R.layout.record_activity_view_img_and_video);
        initView();
        if (null != getIntent()) {
            // A missing "date" extra reads as 0, which makes the check below close the screen.
            mDate = getIntent().getLongExtra("date", 0);
            initDate = mDate;
            LogUtil.d(TAG, "Will view detail of " + Utils.convertToDateStr(mDate));
            mType = getIntent().getIntExtra("type", TYPE_RECORD);
            isLoadNextDay = getIntent().getBooleanExtra("is_load_next_day", false);
            mPosition = getIntent().getIntExtra("position", 0);
            @SuppressWarnings("unchecked")
            ArrayList<BaseMediaInfo> list = (ArrayList<BaseMediaInfo>) getIntent().getSerializableExtra("list");
            if (null != list) {
                mLastCount = getIntent().getIntExtra("last_count", 0);
                // The default cursor matches the reset value each request uses: -1 for cloud
                // video, 0 otherwise.
                mLastId = getIntent().getLongExtra("last_id", mType == TYPE_CLOUD_VIDEO ? -1 : 0);
                hasMoreData = getIntent().getBooleanExtra("has_more_data", true);
                LogUtil.d(TAG, "Get list size of " + list.size() + " last count:" + mLastCount + " last id:" + mLastId + " has more data:" + hasMoreData);
                // Filling the adapter here, before initData, makes initData skip its first network
                // fetch. The pager then opens on the passed position.
                setDataSet(list, mPosition);
            }
            mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");
            if (null != mDeviceInfo) {
                LogUtil.d(TAG, "View item of device: " + mDeviceInfo.getDeviceId());
            }
            if (mType == TYPE_CLOUD_VIDEO) {
                mCloudVideoType = getIntent().getIntExtra("cloud_video_type", CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
                LogUtil.d(TAG, "Cloud video type: " + mCloudVideoType);
            }
        }
        // Without a valid date nothing is fetched or registered and the activity closes at once.
        if (initDate <= 0) {
            toast(R.string.common_load_fail_title);
            LogUtil.w(TAG, "Date is null or empty, will finish this activity.");
            finish();
        } else {
            // initData runs before initShareDialog; when a list came in, mCurrentMediaInfo is
            // already set, and its kind decides the share panel variant.
            initData();
            initThread();
            EventBus.getDefault().register(this);
            initShareDialog();
            // Applies the current orientation once, since onConfigurationChanged only fires on
            // later rotations.
            setOnConfigurationChanged(getResources().getConfiguration());
        }
    }

    /**
     * 初始化分享面板
     */
    private void initShareDialog(){
        // The panel variant is chosen once, from the item shown at creation: false for a
        // RecordInfo, true for every other kind. It is not rebuilt when later pages bring other
        // kinds.
        if (mCurrentMediaInfo instanceof RecordInfo){
            shareDialog = ShareDialogFragment.newInstance(false);
        }else {
            shareDialog = ShareDialogFragment.newInstance(true);
        }
        // Each handler dispatches on the runtime class of mCurrentMediaInfo at click time.
        // CloudGrowUpVideoInfo is tested before CloudVideoInfo, so an object matching both takes
        // the grow-up path. Where showLoading is called, onXShareListener.dismissRequestDialog
        // closes it.
        shareDialog.setOnItemClickListener(new ShareDialogFragment.OnItemClickListener() {
            @Override
            public void shareToWeChatClick() {
                //分享到微信好友
                if (!Utils.isNetworkAvailable(ViewImgAndVideoActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                    return;
                }
                if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudGrowUpVideoInfo) {
                    CloudGrowUpVideoInfo cloudGrowUpVideoInfo = (CloudGrowUpVideoInfo) mCurrentMediaInfo;
                    showLoading();
                    ShareHelper.getInstance().publicGrowupVideo(ViewImgAndVideoActivity.this, cloudGrowUpVideoInfo,
                            AbstractShare.Platform.WECHAT,
                            getResources().getString(R.string.share_see_video_together),
                            onXShareListener);
                }else  if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudVideoInfo) {
                    CloudVideoInfo cloudVideoInfo =  (CloudVideoInfo)mCurrentMediaInfo;
                    showLoading();
                    ShareHelper.getInstance().publicCloudVideo(ViewImgAndVideoActivity.this, cloudVideoInfo, AbstractShare.Platform.WECHAT
                            , ViewImgAndVideoActivity.this.getResources().getString(R.string.share_see_video_together),onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudPhotoInfo){
                    CloudPhotoInfo cloudPhotoInfo = (CloudPhotoInfo)mCurrentMediaInfo;
                    ShareHelper.getInstance().publicCloudPhoto(ViewImgAndVideoActivity.this, cloudPhotoInfo, AbstractShare.Platform.WECHAT,null,onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof RecordInfo) {
                    RecordInfo recordInfo = (RecordInfo) mCurrentMediaInfo;
                    // RecordInfo type 0 is shared as a photo, types 1 and 2 as a video; any other
                    // type does nothing.
                    switch (recordInfo.getType()) {
                        case 0:
                            ShareHelper.getInstance().publicTimeLinePhoto(ViewImgAndVideoActivity.this, recordInfo, AbstractShare.Platform.WECHAT
                                    , ViewImgAndVideoActivity.this.getResources().getString(R.string.share_see_video_together), onXShareListener);
                            break;
                        case 1:
                        case 2:
                            ShareHelper.getInstance().publicTimeLineVideo(ViewImgAndVideoActivity.this, recordInfo, AbstractShare.Platform.WECHAT
                                    , ViewImgAndVideoActivity.this.getResources().getString(R.string.share_see_video_together), onXShareListener);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void shareToFriendsClick() {
              //分享到朋友圈
                if (!Utils.isNetworkAvailable(ViewImgAndVideoActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                    return;
                }
                if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudGrowUpVideoInfo) {
                    CloudGrowUpVideoInfo  item = (CloudGrowUpVideoInfo)mCurrentMediaInfo;
                    showLoading();
                    ShareHelper.getInstance().publicGrowupVideo(ViewImgAndVideoActivity.this, item, AbstractShare.Platform.WECHATMOME,
                            ViewImgAndVideoActivity.this.getResources().getString(R.string.share_see_video_together),
                            onXShareListener);
                }else if (null!=mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudVideoInfo) {
                    CloudVideoInfo  item = (CloudVideoInfo)mCurrentMediaInfo;
                    showLoading();
                    ShareHelper.getInstance().publicCloudVideo(ViewImgAndVideoActivity.this, item, AbstractShare.Platform.WECHATMOME
                            , ViewImgAndVideoActivity.this.getResources().getString(R.string.share_see_video_together), onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudPhotoInfo){
                    CloudPhotoInfo cloudPhotoInfo = (CloudPhotoInfo)mCurrentMediaInfo;
                    ShareHelper.getInstance().publicCloudPhoto(ViewImgAndVideoActivity.this, cloudPhotoInfo, AbstractShare.Platform.WECHATMOME,getString(R.string.share_see_video_together),onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof RecordInfo) {
                    RecordInfo item = (RecordInfo) mCurrentMediaInfo;
                    switch (item.getType()) {
                        case 0:
                            ShareHelper.getInstance().publicTimeLinePhoto(ViewImgAndVideoActivity.this, item, AbstractShare.Platform.WECHATMOME
                                    , ViewImgAndVideoActivity.this.getResources().getString(R.string.share_see_video_together), onXShareListener);
                            break;
                        case 1:
                        case 2:
                            showLoading();
                            ShareHelper.getInstance().publicTimeLineVideo(ViewImgAndVideoActivity.this, item, AbstractShare.Platform.WECHATMOME
                                    , getString(R.string.share_see_video_together), onXShareListener);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void shareToSinaClick() {
                //分享到新浪微博
                if (!Utils.isNetworkAvailable(ViewImgAndVideoActivity.this)) {
                    toast(R.string.cloud_album_network_connect_fail);
                    return;
                }
                if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudGrowUpVideoInfo) {
                    CloudGrowUpVideoInfo cloudGrowUpVideoInfo = (CloudGrowUpVideoInfo) mCurrentMediaInfo;
                    showLoading();
                    ShareHelper.getInstance().publicGrowupVideo(ViewImgAndVideoActivity.this, cloudGrowUpVideoInfo,
                            AbstractShare.Platform.SINA,
                            getResources().getString(R.string.share_see_video_together),
                            onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudVideoInfo) {
                    CloudVideoInfo cloudVideoInfo =  (CloudVideoInfo)mCurrentMediaInfo;
                    showLoading();
                    ShareHelper.getInstance().publicCloudVideo(ViewImgAndVideoActivity.this, cloudVideoInfo, AbstractShare.Platform.SINA
                            , ViewImgAndVideoActivity.this.getResources().getString(R.string.share_see_video_together),onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudPhotoInfo){
                    CloudPhotoInfo cloudPhotoInfo = (CloudPhotoInfo)mCurrentMediaInfo;
                    ShareHelper.getInstance().publicCloudPhoto(ViewImgAndVideoActivity.this, cloudPhotoInfo, AbstractShare.Platform.SINA,getResources().getString(R.string.share_see_pic_together),onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof RecordInfo) {
                    RecordInfo recordInfo = (RecordInfo) mCurrentMediaInfo;
                    switch (recordInfo.getType()) {
                        case 0:
                            ShareHelper.getInstance().publicTimeLinePhoto(ViewImgAndVideoActivity.this, recordInfo, AbstractShare.Platform.SINA
                                    , getResources().getString(R.string.share_see_pic_together), onXShareListener);
                            break;
                        case 1:
                        case 2:
                            showLoading();
                            ShareHelper.getInstance().publicTimeLineVideo(ViewImgAndVideoActivity.this, recordInfo, AbstractShare.Platform.SINA
                                    , getString(R.string.share_see_video_together), onXShareListener);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void shareToRecordClick() {
                //分享到时间轴
                if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudGrowUpVideoInfo) {
                    CloudGrowUpVideoInfo  item = (CloudGrowUpVideoInfo)mCurrentMediaInfo;
                    showLoading();
                    // The first argument is a fixed kind string, followed by the baby id, the
                    // media id and the item's date time.
                    ShareHelper.getInstance().shareCloudFileToTimeLine("synopsisVideo",item.getBabyId(),item.getVideoId(),item.getDateTime(),onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudVideoInfo){
                    CloudVideoInfo item = (CloudVideoInfo)mCurrentMediaInfo;
                    showLoading();
                    // A manual recording is sent as "manualRecord"; any other cloud video type is
                    // sent as "cloudRecord".
                    ShareHelper.getInstance().shareCloudFileToTimeLine(item.getCloudVideoType() == CloudVideoInfo.CLOUD_VIDEO_TYPE_MANUAL ? "manualRecord" : "cloudRecord",item.getBabyId(),item.getVideoId(),item.getDateTime(),onXShareListener);
                }else if (null != mCurrentMediaInfo && mCurrentMediaInfo instanceof CloudPhotoInfo){
                    CloudPhotoInfo item = (CloudPhotoInfo)mCurrentMediaInfo;
                    showLoading();
                    ShareHelper.getInstance().shareCloudFileToTimeLine("cloudPhoto",item.getBabyId(),item.getPhotoId(),item.getDateTime(),onXShareListener);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");

        // Unregistering and stopping the thread here ends EventBus callbacks and queued downloads
        // that would otherwise still reach this destroyed activity.
        EventBus.getDefault().unregister(this);
        stopThread();
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "[onBackPressed]");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Goes through setOnConfigurationChanged, which also makes the super call.
        setOnConfigurationChanged(newConfig);
    }

    private void setOnConfigurationChanged(Configuration configuration) {
        // The orientation is read from the current resources rather than the parameter; both hold
        // the same configuration when called from onCreate or onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsLandscape = true;
            if (mCurrentMediaInfo != null) {
                // An explicit hide event for the shown item. onEventMainThread hides the title and
                // bottom bar, since isShow is false.
                EventBus.getDefault().post(new ShowOrHideEvent(mCurrentMediaInfo.getId(), false));
            }
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Full screen is set through the window attributes. FLAG_LAYOUT_NO_LIMITS also lets
            // the content extend past the screen decorations; the portrait branch undoes both.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsLandscape = false;
            if (mCurrentMediaInfo != null) {
                EventBus.getDefault().post(new ShowOrHideEvent(mCurrentMediaInfo.getId(), true));
            }
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Called last, after both orientation branches.
        super.onConfigurationChanged(configuration);
    }

    private void initView() {
        LogUtil.d(TAG, "[initView]");
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ImageView img_share = (ImageView) findViewById(R.id.img_share);
        ImageView img_download = (ImageView) findViewById(R.id.img_download);
        mViewpager = (HackyViewPager) findViewById(R.id.viewpager);
        // Both icons route to onClick, which switches on the view id.
        img_share.setOnClickListener(this);
        img_download.setOnClickListener(this);
        if (null != commonTitle) {
            commonTitle.setRightIcon(R.mipmap.public_icon_delete);
            commonTitle.setRightVisiable(View.VISIBLE);
            commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
                @Override
                public void onCommonTitleClick(int id) {
                    switch (id) {
                        case CommonTitle.LEFT_ID:
                            LogUtil.d(TAG, "Click to back.");
                            onBackPressed();
                            break;
                        case CommonTitle.RIGHT_ID:
                            LogUtil.d(TAG, "Click to show delete dialog.");
                            // Items still marked local are uploading and cannot be deleted yet;
                            // only a toast is shown.
                            if (null != mCurrentMediaInfo && mCurrentMediaInfo.isLocal()) {
                                toast(R.string.fileUploading);
                            } else {
                                showDeleteRecordDialog();
                            }
                            break;
                        default:
                            LogUtil.d(TAG, "Wrong id: " + id);
                            break;
                    }
                }
            });
        }
        // One page on each side stays attached, so the neighbouring item is ready before a swipe
        // completes.
        mViewpager.setOffscreenPageLimit(1);
        // Must run after mViewpager is found, because it reads the edge fields from that instance.
        initViewPager();
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Both edges are checked on every scroll-state change. A pull that is still
                // glowing at either end starts loading in that direction, and loadingLeft and
                // loadingRight debounce repeats.
                if (null != leftEdge && !leftEdge.isFinished()) {
                    loadingLeft();
                    // loading left data
                }
                if (null != rightEdge && !rightEdge.isFinished()) {
                    loadingRight();
                    // loading right data
                }
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.d(TAG, "onPageSelected position: " + position);
                // Keeping mPosition and the current item in step with the swipe lets later pages
                // and deletes start from the right index.
                mPosition = position;
                showCurrentMediaInfo(mPosition);
            }
        });
    }

    private void loadingLeft() {
        // Edge glows raise several state changes per gesture; the fast-double-click check drops
        // the repeats.
        if (Utils.isFastDoubleClick())
            return;
        // The left edge can only reach a newer day. Paging within a day always happens at the
        // right end, so there is nothing else to fetch on the left.
        if (isLoadNextDay) {
            LogUtil.d(TAG, "Load data newer.");
            switch (mType) {
                case TYPE_RECORD:
                    // false asks getPreOrNextDayRecord for the next, newer day; that day's items
                    // are put before the current ones.
                    getPreOrNextDayRecord(Utils.convertToDateStr(mDate, ""), false);
                    break;
                case TYPE_CLOUD_VIDEO_GROW_UP:
                    break;
                case TYPE_CLOUD_VIDEO:
                    break;
                case TYPE_CLOUD_PHOTO:
                    getPreOrNextDayPhoto(Utils.convertToDateStr(mDate, ""), false);
                    break;
                default:
                    LogUtil.w(TAG, "Wrong type: " + mType);
                    break;
            }
        } else {
            LogUtil.d(TAG, "Won'mPlaySource load next day data!");
        }
    }

    private void loadingRight() {
        // Same debounce as loadingLeft.
        if (Utils.isFastDoubleClick())
            return;
        // More pages of the current day come before any older day. ++mPosition makes the pager
        // land on the first new item, just after the last shown one.
        if (hasMoreData) {
            LogUtil.d(TAG, "Load more data.");
            switch (mType) {
                case TYPE_RECORD:
                    asyncRecordList(Utils.convertToDateStr(mDate, ""), false, ++mPosition);
                    break;
                case TYPE_CLOUD_VIDEO_GROW_UP:
                    break;
                case TYPE_CLOUD_VIDEO:
                    asyncGetCloudVideoList(Utils.convertToDateStr(mDate, ""), false, ++mPosition);
                    break;
                case TYPE_CLOUD_PHOTO:
                    asyncGetCloudPhotoList(Utils.convertToDateStr(mDate, ""), false, ++mPosition);
                    break;
                default:
                    LogUtil.w(TAG, "Wrong type: " + mType);
                    break;
            }
        } else if (isLoadNextDay) {
            LogUtil.d(TAG, "Load data older.");
            switch (mType) {
                case TYPE_RECORD:
                    getPreOrNextDayRecord(Utils.convertToDateStr(mDate, ""), true);
                    break;
                case TYPE_CLOUD_VIDEO_GROW_UP:
                    break;
                case TYPE_CLOUD_VIDEO:
                    break;
                case TYPE_CLOUD_PHOTO:
                    getPreOrNextDayPhoto(Utils.convertToDateStr(mDate, ""), true);
                    break;
                default:
                    LogUtil.w(TAG, "Wrong type: " + mType);
                    break;
            }
        } else {
            LogUtil.d(TAG, "Won'mPlaySource load pre day data!");
        }
    }


    private void showCurrentMediaInfo(int position) {
        LogUtil.d(TAG, "Show current media info");
        // position must be within the adapter list; List.get throws for an index outside it.
        if (mAdapter != null && mAdapter.getDataSet() != null && mAdapter.getDataSet().get(position) != null) {
            mCurrentMediaInfo = mAdapter.getDataSet().get(position);
            // Moving mDate to the shown item's day makes later paging and day jumps start from the
            // day the user is on, not the opening day.
            mDate = mCurrentMediaInfo.getDateTime();
            if (null != commonTitle) {
                commonTitle.setCommonTitleText(mCurrentMediaInfo.getDateTimeStr());
            }
        } else {
            LogUtil.w(TAG, "Adapter or data is null!");
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("50339"," onClick mCurrentMediaInfo : " + mCurrentMediaInfo);
        switch (v.getId()) {
            case R.id.img_share:
                LogUtil.d(TAG, "Click to share.");
                // Items still uploading block sharing; otherwise the fast-click check keeps one
                // tap from showing the panel twice.
                if (null != mCurrentMediaInfo && mCurrentMediaInfo.isLocal()) { // 数据上传中不作任何操作
                    toast(R.string.fileUploading);
                } else if (!Utils.isFastDoubleClick()) {
                    shareDialog.show(getSupportFragmentManager(), shareDialog.getClass().getName());
                }
                break;
            case R.id.img_download:
                if (null != mCurrentMediaInfo && mCurrentMediaInfo.isLocal()) { // 数据上传中不作任何操作
                    toast(R.string.fileUploading);
                } else {
                    LogUtil.d(TAG, "Click to download.");
                    // Image downloads go to the background handler. Video downloads are not done
                    // here: a DownloadVideoEvent carrying the media id is posted for a subscriber
                    // to act on.
                    if (mCurrentMediaInfo != null && mServiceHandler != null) {
                        switch (mCurrentMediaInfo.getType()) {
                            // The URL depends on the class: srcUrl for a record photo, photoUrl
                            // for a cloud photo, the thumbnail for any other item of type 0. In
                            // all three, a non-empty getDecCode selects the encrypted path.
                            case 0: // image
                                if (mCurrentMediaInfo instanceof RecordInfo) {
                                    mServiceHandler.obtainMessage(TextUtils.isEmpty(mCurrentMediaInfo.getDecCode()) ? MSG_DOWNLOAD_IMG : MSG_DOWNLOAD_IMG_ENCRYPT, ((RecordInfo) mCurrentMediaInfo).getSrcUrl()).sendToTarget();
                                } else if (mCurrentMediaInfo instanceof CloudPhotoInfo) {
                                    mServiceHandler.obtainMessage(TextUtils.isEmpty(mCurrentMediaInfo.getDecCode()) ? MSG_DOWNLOAD_IMG : MSG_DOWNLOAD_IMG_ENCRYPT, ((CloudPhotoInfo) mCurrentMediaInfo).getPhotoUrl()).sendToTarget();
                                } else {
                                    mServiceHandler.obtainMessage(!TextUtils.isEmpty(mCurrentMediaInfo.getDecCode()) ? MSG_DOWNLOAD_IMG_ENCRYPT : MSG_DOWNLOAD_IMG, mCurrentMediaInfo.getThumbUrl()).sendToTarget();
                                }
                                break;
                            case 1: // video types
                            case 2:
                            case 3:
                            case 4:
                                LogUtil.d(TAG, "Download video: " + ((BaseVideoInfo) mCurrentMediaInfo).getUrl());
                                EventBus.getDefault().post(new DownloadVideoEvent(mCurrentMediaInfo.getId()));
                                break;
                            default:
                                LogUtil.w(TAG, "Record type is unknown! " + mCurrentMediaInfo.getType());
                                toast(R.string.common_download_fail);
                                break;
                        }
                    } else {
                        LogUtil.w(TAG, "Record or Handler is null!");
                        toast(R.string.common_download_fail);
                    }
                }
                break;
            // Reload goes through initData, which only fetches when no adapter exists yet.
            case R.id.rl_load_fail:
                LogUtil.d(TAG, "Click to reload.");
                initData();
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    private void initViewPager() {
        try {
            // ViewPager keeps its edge effects in private fields, so they are read by reflection.
            // If this fails, leftEdge and rightEdge stay null and the page listener never triggers
            // edge loading.
            Field mLeftEdgeField = ViewPager.class.getDeclaredField("mLeftEdge");
            Field mRightEdgeField = ViewPager.class.getDeclaredField("mRightEdge");
            if (null != mLeftEdgeField && null != mRightEdgeField) {
                mLeftEdgeField.setAccessible(true);
                mRightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffectCompat) mLeftEdgeField.get(mViewpager);
                rightEdge = (EdgeEffectCompat) mRightEdgeField.get(mViewpager);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }


    private void initData() {
        LogUtil.d(TAG, "[initData]");

        // Created here so ServiceHandler can post result toasts back to the UI thread.
        mMainHandler = new Handler(getMainLooper());
        // An existing adapter means the Intent already supplied a list, so no first fetch is made.
        if (null == mAdapter) {
            switch (mType) {
                case TYPE_RECORD:
                    // Each fetching kind closes the screen when offline, since there would be
                    // nothing to show.
                    if (!Utils.isNetworkAvailable(getApplicationContext())) {
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                        finish();
                    } else {
                        // true with mPosition starts the day from its first page and lands on the
                        // Intent position when it is in range, otherwise on 0.
                        asyncRecordList(Utils.convertToDateStr(mDate, ""), true, mPosition);
                    }
                    break;
                // Grow-up videos have no fetch; without an Intent list the pager stays empty.
                case TYPE_CLOUD_VIDEO_GROW_UP:
                    break;
                case TYPE_CLOUD_VIDEO:
                    if (!Utils.isNetworkAvailable(getApplicationContext())) {
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                        finish();
                    } else {
                        asyncGetCloudVideoList(Utils.convertToDateStr(mDate, ""), true, mPosition);
                    }
                    break;
                case TYPE_CLOUD_PHOTO:
                    if (!Utils.isNetworkAvailable(getApplicationContext())) {
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                        finish();
                    } else {
                        asyncGetCloudPhotoList(Utils.convertToDateStr(mDate, ""), true, mPosition);
                    }
                    break;
                // An unknown type closes the screen.
                default:
                    LogUtil.d(TAG, "Wrong type: " + mType);
                    finish();
                    break;
            }
        }
    }

    private void initThread() {
        LogUtil.d(TAG, "[initThread]");
        // Background priority keeps image downloads from competing with UI work. ServiceHandler
        // runs on this looper, so the blocking Glide get never runs on the main thread.
        mThread = new HandlerThread(ViewImgAndVideoActivity.class.getSimpleName() + "_HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        Looper serviceLooper = mThread.getLooper();
        mServiceHandler = new ServiceHandler(serviceLooper);
    }

    private void stopThread() {
        LogUtil.d(TAG, "Quit handler thread.");
        if (mThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely, from API 18, lets messages already due finish first; quit on older
                // releases drops every pending message.
                mThread.quitSafely();
            } else {
                mThread.quit();
            }
            mThread = null;
        }
    }


    /**
     * isPreOrNext true means the previous, older day; false means the next, newer day. The
     * neighbouring day is looked up in RecordModuleCacheManager first.
     */
    private void getPreOrNextDayRecord(String date, boolean isPreOrNext) {
        LogUtil.d(TAG, "[getPreOrNextDay] date: " + date + " isPreOrNext:" + isPreOrNext);
        String _day;
        if (isPreOrNext) {
            _day = RecordModuleCacheManager.getInstance().getRecordPreDay(date);
        } else {
            _day = RecordModuleCacheManager.getInstance().getRecordNextDay(date);
        }
        if (!TextUtils.isEmpty(_day)) {
            LogUtil.d(TAG, "Found date: " + _day + " in cache!");
            // mDate moves to the found day before the fetch, so later paging works within that
            // day.
            mDate = Utils.convertDateStrToLong(_day);
            // An older day is appended and the pager moves to ++mPosition. A newer day passes -1,
            // which prepends it and keeps the older day's paging state.
            asyncRecordList(_day, true, isPreOrNext ? ++mPosition : -1);
        } else {
            LogUtil.d(TAG, "Not found in cache!");
            // On a cache miss only the older direction asks the network for more dates; a miss for
            // a newer day ends with a toast.
            if (isPreOrNext) {
                LogUtil.d(TAG, "Get Date List from network...");
                asyncGetDateListRecord(date, true);
            } else {
                LogUtil.d(TAG, "No date newer!");
                toast(R.string.common_no_more_data);
            }
        }
    }

    /**
     * The start date is also the original date. The recursive overload moves the start forward
     * page by page but always looks the neighbour up from the original date.
     */
    private void asyncGetDateListRecord(String date, boolean isPreOrNext) {
        asyncGetDateListRecord(date, date, isPreOrNext);
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetDateListRecord(String date, final String originalDate, final boolean isPreOrNext) {
        LogUtil.d(TAG, "Get Date List... date: " + date + " originalDate:" + originalDate + " isPreOrNext:" + isPreOrNext);
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else if (isRequestingDate) {
            LogUtil.w(TAG, "Is requesting now!");
        } else if (BabyModuleCacheManager.getInstance().getCurrentBaby() == null) {
            LogUtil.w(TAG, "Has no current baby!");
            toast(R.string.common_load_fail_title);
        } else {
            // Set before the request and cleared as the first step of the handler, so a finishing
            // activity never leaves it stuck.
            isRequestingDate = true;
            BabyInfo babyInfo = BabyModuleCacheManager.getInstance().getCurrentBaby();
            // Asks for up to GET_DATE_NUM dates of the current baby, starting from date, in the
            // chosen direction.
            RecordModuleProxy.getInstance().getRecordDateList(babyInfo, date, GET_DATE_NUM, isPreOrNext, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    isRequestingDate = false;
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing, abort it!");
                    } else {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            @SuppressWarnings("unchecked")
                            TreeSet<String> dateSet = (TreeSet<String>) msg.obj;
                            LogUtil.d(TAG, "Date size: " + dateSet.size());
                            // Fewer than GET_DATE_NUM dates means the list is complete, so the
                            // neighbouring day is looked up again in the cache from originalDate.
                            // For example, a reply of 20 stops here, while a reply of exactly 35
                            // requests another batch.
                            if (dateSet.size() < GET_DATE_NUM) {
                                LogUtil.d(TAG, "Get more date...");
                                // The day in the cache is treated as the last one. asyncRecordList
                                // then sets hasMoreData again, because it is called with a real
                                // position and reload on.
                                hasMoreData = false;
                                String _day;
                                LogUtil.d(TAG, "getPreOrNextDay date: " + originalDate + " isPreOrNext:" + isPreOrNext);
                                if (isPreOrNext) {
                                    _day = RecordModuleCacheManager.getInstance().getRecordPreDay(originalDate);
                                } else {
                                    _day = RecordModuleCacheManager.getInstance().getRecordNextDay(originalDate);
                                }
                                if (!TextUtils.isEmpty(_day)) {
                                    LogUtil.d(TAG, "Found date: " + _day);
                                    mDate = Utils.convertDateStrToLong(_day);
                                    asyncRecordList(_day, true, isPreOrNext ? ++mPosition : -1);
                                } else {
                                    LogUtil.d(TAG, "No next or pre date!");
                                    toast(R.string.common_no_more_data);
                                }
                            } else {
                                LogUtil.d(TAG, "Get more date from network...");
                                hasMoreData = true;
                                // Continues from the smallest date string in the sorted set. The
                                // recursion keeps originalDate, so the final cache lookup still
                                // starts from the day the user was on.
                                asyncGetDateListRecord(dateSet.first(), originalDate, isPreOrNext);
                            }
                        } else {
                            LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                            toast(R.string.common_load_fail_title);
                        }
                    }
                }
            });
        }
    }

    /**
     * The photo counterpart of getPreOrNextDayRecord. It uses the photo day cache and, unlike
     * records, asks the network on a miss in both directions.
     */
    private void getPreOrNextDayPhoto(String date, boolean isPreOrNext) {
        LogUtil.d(TAG, "[getPreOrNextDay] date: " + date + " isPreOrNext:" + isPreOrNext);
        String _day;
        if (isPreOrNext) {
            _day = RecordModuleCacheManager.getInstance().getPhotoPreDay(date);
        } else {
            _day = RecordModuleCacheManager.getInstance().getPhotoNextDay(date);
        }
        if (!TextUtils.isEmpty(_day)) {
            LogUtil.d(TAG, "Found date: " + _day + " in cache!");
            mDate = Utils.convertDateStrToLong(_day);
            asyncGetCloudPhotoList(_day, true, isPreOrNext ? ++mPosition : -1);
        } else {
            LogUtil.d(TAG, "Not found in cache!");
            LogUtil.d(TAG, "Get Date List from network...");
            asyncGetDateListPhoto(date, isPreOrNext);
        }
    }

    /**
     * Same overload pair as the record date list; originalDate stays fixed across the recursive
     * requests.
     */
    private void asyncGetDateListPhoto(String date, boolean isPreOrNext) {
        asyncGetDateListPhoto(date, date, isPreOrNext);
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetDateListPhoto(String date, final String originalDate, final boolean isPreOrNext) {
        LogUtil.d(TAG, "Get Date List... date: " + date + " originalDate:" + originalDate + " isPreOrNext:" + isPreOrNext);
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else if (isRequestingDate) {
            LogUtil.w(TAG, "Is requesting now!");
        } else if (BabyModuleCacheManager.getInstance().getCurrentBaby() == null) {
            LogUtil.w(TAG, "Has no current baby!");
            toast(R.string.common_load_fail_title);
        } else {
            // Shares isRequestingDate with the record date list, so only one date-list request of
            // either kind runs at a time.
            isRequestingDate = true;
            // The photo date list is keyed by the device, not the baby, though a current baby is
            // still required above.
            RecordModuleProxy.getInstance().getPhotoDateList(mDeviceInfo, date, GET_DATE_NUM, isPreOrNext, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    isRequestingDate = false;
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing, abort it!");
                    } else {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            @SuppressWarnings("unchecked")
                            TreeSet<String> dateSet = (TreeSet<String>) msg.obj;
                            LogUtil.d(TAG, "Date size: " + dateSet.size());
                            // Same stop rule as the record date list: fewer than GET_DATE_NUM
                            // dates ends the paging and the neighbour is read from the photo
                            // cache.
                            if (dateSet.size() < GET_DATE_NUM) {
                                LogUtil.d(TAG, "Get more date...");
                                hasMoreData = false;
                                String _day;
                                LogUtil.d(TAG, "getPreOrNextDay date: " + originalDate + " isPreOrNext:" + isPreOrNext);
                                if (isPreOrNext) {
                                    _day = RecordModuleCacheManager.getInstance().getPhotoPreDay(originalDate);
                                } else {
                                    _day = RecordModuleCacheManager.getInstance().getPhotoNextDay(originalDate);
                                }
                                if (!TextUtils.isEmpty(_day)) {
                                    LogUtil.d(TAG, "Found date: " + _day);
                                    mDate = Utils.convertDateStrToLong(_day);
                                    asyncGetCloudPhotoList(_day, true, isPreOrNext ? ++mPosition : -1);
                                } else {
                                    LogUtil.d(TAG, "No next or pre date!");
                                    toast(R.string.common_no_more_data);
                                }
                            } else {
                                LogUtil.d(TAG, "Get more date from network...");
                                hasMoreData = true;
                                // Pages on from the smallest date of this batch, keeping
                                // originalDate for the final lookup.
                                asyncGetDateListPhoto(dateSet.first(), originalDate, isPreOrNext);
                            }
                        } else {
                            LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                            toast(R.string.common_load_fail_title);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncRecordList(String date, final boolean reLoad, final int position) {
        LogUtil.d(TAG, "Get Record List... date:" + date + " isReload:" + reLoad + " position:" + position);
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else if (isRequestingRecord) {
            LogUtil.w(TAG, "Is requesting now!");
        } else if (BabyModuleCacheManager.getInstance().getCurrentBaby() == null) {
            LogUtil.w(TAG, "Has no current baby!");
            toast(R.string.common_load_fail_title);
        } else {
            // The loading view is closed at the end of the response handler, but only when the
            // activity is not finishing.
            showLoading();
            isRequestingRecord = true;
            // A newer day inserted at the front (position -1) is fetched from its first page and
            // leaves the paging state of the day at the end of the list untouched.
            if (reLoad && position != -1) {
                hasMoreData = true;
                mLastCount = 0;
            }
            long babyId =  BabyModuleCacheManager.getInstance().getCurrentBaby().getBabyId();
            // A prepended day always starts at item 1, while appended pages continue after
            // mLastCount items.
            final int offset = position == -1 ? 0 : mLastCount;
            // Ranges are one-based and inclusive. With mLastCount 30 the request is "31-60", and
            // for a prepended day it is "1-30".
            String range = String.valueOf(offset + 1) + "-" + String.valueOf(offset + GET_PER_NUM);
            RecordModuleProxy.getInstance().getRecords(babyId, date, range, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    isRequestingRecord = false;
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing, abort it!");
                    } else {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            @SuppressWarnings("unchecked")
                            ArrayList<BaseMediaInfo> recordInfoArrayList = (ArrayList<BaseMediaInfo>) msg.obj;
                            LogUtil.d(TAG, "Record list size:" + recordInfoArrayList.size());
                            // The no-more-data toast is only for paging within a day; a fresh day
                            // that comes back empty stays silent.
                            if (!reLoad && recordInfoArrayList.isEmpty()) {
                                toast(R.string.common_no_more_data);
                            }
                            if (position != -1) {
                                // Only the day at the end of the list updates paging state. A full
                                // page of 30 keeps hasMoreData true and moves the offset to 30
                                // more.
                                hasMoreData = recordInfoArrayList.size() >= GET_PER_NUM;
                                mLastCount += recordInfoArrayList.size();
                            }
                            if (!recordInfoArrayList.isEmpty()) {
                                LogUtil.d(TAG, "Set date set. Position:" + position);
                                setDataSet(recordInfoArrayList, position);
                            } else {
                                LogUtil.w(TAG, "No Record!");
                            }
                        } else {
                            LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                            toast(mApiCodeInfo.get(msg.arg1));
                        }
                        dissmissLoading();
                    }
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetCloudVideoList(String date, final boolean isReload, final int position) {
        LogUtil.d(TAG, "Get cloud video List... date:" + date + " isReload:" + isReload + " position:" + position + " mLastId:" + mLastId);
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else if (isRequestingCloudVideo) {
            LogUtil.w(TAG, "Is requesting now!");
        } else if (BabyModuleCacheManager.getInstance().getCurrentBaby() == null) {
            LogUtil.w(TAG, "Has no current baby!");
            toast(R.string.common_load_fail_title);
        } else {
            showLoading();
            isRequestingCloudVideo = true;
            // A reload restarts the cursor at -1, the value also used when the last page has been
            // reached.
            if (isReload) {
                hasMoreData = true;
                mLastId = -1;
            }
            LogUtil.d(TAG, "Last id: " + mLastId);
            RecordModuleProxy.getInstance().asyncGetCloudVideos(mDeviceInfo, date, mLastId, GET_PER_NUM, mCloudVideoType,
                    new XHandler() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void handleBusiness(Message msg) {
                            isRequestingCloudVideo = false;
                            if (isFinishing()) {
                                LogUtil.w(TAG, "Activity is finishing, abort it!");
                            } else {
                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                    ArrayList<BaseMediaInfo> videoList = (ArrayList<BaseMediaInfo>) msg.obj;
                                    // On reload the old items are cleared before setDataSet adds
                                    // the new page, so the reply replaces the list instead of
                                    // growing it.
                                    if (isReload) {
                                        if (mAdapter != null && mAdapter.getDataSet() != null) {
                                            mAdapter.getDataSet().clear();
                                        }
                                    }
                                    if (!isReload && videoList.isEmpty()) {
                                        toast(R.string.common_no_more_data);
                                    }
                                    // A short page ends paging and resets the cursor. A full page
                                    // stores the last video's id as the cursor for the next
                                    // request.
                                    if (videoList.size() < GET_PER_NUM) {
                                        hasMoreData = false;
                                        mLastId = -1;
                                    } else {
                                        hasMoreData = true;
                                        mLastId = ((CloudVideoInfo)videoList.get(videoList.size() - 1)).getVideoId();
                                    }
                                    if (!videoList.isEmpty()) {
                                        LogUtil.d(TAG, "Set date set. Position:" + position);
                                        setDataSet(videoList, position);
                                    } else {
                                        LogUtil.w(TAG, "No cloud video!");
                                    }
                                } else {
                                    LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                                    toast(mApiCodeInfo.get(msg.arg1));
                                }
                                dissmissLoading();
                            }
                        }
                    });
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetCloudPhotoList(String date, final boolean isReload, final int position) {
        LogUtil.d(TAG, "Get Cloud Photo List... date:" + date);
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else if (isRequestingCloudPhoto) {
            LogUtil.w(TAG, "Is requesting now!");
        } else if (BabyModuleCacheManager.getInstance().getCurrentBaby() == null) {
            LogUtil.w(TAG, "Has no current baby!");
            toast(R.string.common_load_fail_title);
        } else {
            showLoading();
            isRequestingCloudPhoto = true;
            // A newer day inserted at the front (position -1) is fetched from its first page and
            // leaves the paging state of the day at the end of the list untouched.
            if (isReload && position != -1) {
                hasMoreData = true;
                mLastId = 0;
            }
            RecordModuleProxy.getInstance().asyncGetPhotoListOfOneDay(mDeviceInfo, date, position == -1 ? 0 : mLastId, GET_PER_NUM, new XHandler() {
                @SuppressWarnings("unchecked")
                @Override
                public void handleBusiness(Message msg) {
                    isRequestingCloudPhoto = false;
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing, abort it!");
                    } else {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            ArrayList<BaseMediaInfo> photoList = (ArrayList<BaseMediaInfo>) msg.obj;
                            if (!isReload && photoList.isEmpty()) {
                                toast(R.string.common_no_more_data);
                            }
                            // Only appended pages move the cursor. A short page keeps the last
                            // cursor and just turns hasMoreData off.
                            if (position != -1) {
                                if (photoList.size() < GET_PER_NUM) {
                                    hasMoreData = false;
                                } else {
                                    hasMoreData = true;
                                    mLastId = ((CloudPhotoInfo)photoList.get(photoList.size() - 1)).getPhotoId();
                                }
                            }
                            if (!photoList.isEmpty()) {
                                LogUtil.d(TAG, "Set date set. Position:" + position);
                                setDataSet(photoList, position);
                            } else {
                                LogUtil.w(TAG, "No photo!");
                            }
                        } else {
                            LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                            toast(mApiCodeInfo.get(msg.arg1));
                        }
                        dissmissLoading();
                    }
                }
            });
        }
    }

    /**
     * Single entry point for new items. The first call hands list to a new adapter, and later
     * calls add into the adapter's own list, -1 at the front and anything else at the end.
     */
    private void setDataSet(ArrayList<BaseMediaInfo> list, int position) {
        LogUtil.d(TAG, "Set date set.");
        if (mAdapter == null) {
            mAdapter = new ImgAndVideoAdapter(getSupportFragmentManager(), list);
            mViewpager.setAdapter(mAdapter);
        } else {
            if (position == -1) {
                mAdapter.getDataSet().addAll(0, list);
            } else {
                mAdapter.getDataSet().addAll(list);
            }
        }
        // Notified before setCurrentItem, so the pager knows the new count when it jumps.
        mAdapter.notifyDataSetChanged();
        if (list != null && !list.isEmpty()) {
            if (position == -1) {
                // A prepended newer day lands on its last item, which sits next to the previously
                // first item. For example, after prepending 12 items mPosition is 11 and the old
                // first item is at 12.
                mPosition = list.size() - 1;
            } else {
                // Any other position is used only if it is inside the grown list; otherwise the
                // pager falls back to the first item.
                if (position >= 0 && position < mAdapter.getDataSet().size()) {
                    mPosition = position;
                } else {
                    LogUtil.w(TAG, "Position is out of index, set to 0!");
                    mPosition = 0;
                }
            }
            // No smooth scroll, so the jump does not visibly run through the pages in between.
            mViewpager.setCurrentItem(mPosition, false);
            showCurrentMediaInfo(mPosition);
        } else {
            LogUtil.w(TAG, "List is null or empty!!");
        }
    }

    private void showDownloadDialog() {
        if (mDownloadDialogFragment == null) {
            mDownloadDialogFragment = DownloadDialogFragment.newInstance();
            mDownloadDialogFragment.setOnItemClickListener(new DownloadDialogFragment.OnItemClickListener() {
                @Override
                public void onCancel() {
                    LogUtil.d(TAG, "Click dialog cancel btn to cancel download.");
                }
            });
        }
        // Shows only while the activity is alive and the fragment is neither added nor showing, so
        // repeated downloads do not stack dialogs.
        if (!isFinishing() && !mDownloadDialogFragment.isAdded() && !mDownloadDialogFragment.isShowing()) {
            mDownloadDialogFragment.show(getSupportFragmentManager());
        }
    }

    private void dismissDownloadDialog() {
        // Every guard must pass: the fragment exists, is added and has a visible dialog.
        // Dismissing while state is saved is allowed so a late result cannot throw.
        if (mDownloadDialogFragment != null && !isFinishing() && mDownloadDialogFragment.isAdded() && mDownloadDialogFragment.getDialog() != null && mDownloadDialogFragment.getDialog().isShowing()) {
            mDownloadDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void showDeleteRecordDialog() {
        if (mCurrentMediaInfo == null) {
            LogUtil.w(TAG, "Media to delete is null!");
        } else {
            // Created once and reused. Its delete button always acts on whatever mCurrentMediaInfo
            // is at click time.
            if (mDeleteRecordDialogFragment == null) {
                mDeleteRecordDialogFragment = DeleteRecordDialogFragment.newInstance();
                mDeleteRecordDialogFragment.setOnItemClickListener(new DeleteRecordDialogFragment.OnItemClickListener() {
                    @Override
                    public void onDelete() {
                        LogUtil.d(TAG, "Click dialog delete btn to delete current record.");
                        asyncDeleteMediaInfo();
                    }
                });
            }
            // The item's type is passed along with the fragment manager when the dialog is shown.
            mDeleteRecordDialogFragment.show(getSupportFragmentManager(), mCurrentMediaInfo.getType());
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncDeleteMediaInfo() {
        if (mCurrentMediaInfo == null) {
            LogUtil.w(TAG, "MediaInfo to delete is null!");
            toast(R.string.common_delete_fail);
        } else {
            LogUtil.d(TAG, "Delete MediaInfo of id " + mCurrentMediaInfo.getId());
            if (!Utils.isNetworkAvailable(getApplicationContext())) {
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            } else if (BabyModuleCacheManager.getInstance().getCurrentBaby() == null) {
                LogUtil.w(TAG, "Has no current baby!");
                toast(R.string.common_delete_fail);
            } else {
                showLoading();
                RecordModuleProxy.getInstance().asyncDeleteMediaInfo(mCurrentMediaInfo, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            LogUtil.w(TAG, "Activity is finishing, abort it!");
                        } else {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                boolean result = (boolean) msg.obj;
                                LogUtil.d(TAG, "Delete result: " + result);
                                if (result) {
                                    // Tells the caller an item was deleted; if this empties a
                                    // record list, the result is changed below.
                                    setResult(LCConstant.RESULT_CODE_DELETE_MEDIA);
                                    // Each cloud kind posts its own delete action with the media
                                    // id so other screens can drop the item. Records notify
                                    // through EventBus and the timeline action below instead.
                                    switch (mType) {
                                        case TYPE_CLOUD_VIDEO_GROW_UP:
                                            Action informWonderfulDayToRefresh = new ActionBuilder().actionName("action_receive_delete_wonderful").args(mCurrentMediaInfo.getId()).build();
                                            LCController.post(informWonderfulDayToRefresh);
                                            break;
                                        case TYPE_CLOUD_VIDEO:
                                            Action informVideoCollectionToRefresh = new ActionBuilder().actionName("action_receive_delete_video").args(mCurrentMediaInfo.getId()).build();
                                            LCController.post(informVideoCollectionToRefresh);
                                            break;
                                        case TYPE_CLOUD_PHOTO:
                                            Action informPictureGroupToRefresh = new ActionBuilder().actionName("action_receive_delete_photo").args(mCurrentMediaInfo.getId()).build();
                                            LCController.post(informPictureGroupToRefresh);
                                            break;
                                    }

                                    toast(R.string.common_delete_success);
                                    if (mType == TYPE_RECORD) {
                                        EventBus.getDefault().post(new RecordRefreshEvent(1));

                                        Action informTimelineToRefresh = new ActionBuilder().actionName("action_receive_delete").args(mCurrentMediaInfo.getId(), mCurrentMediaInfo.getDateTime()).build();
                                        LCController.post(informTimelineToRefresh);
                                    }
                                    // Removed by object from the adapter's list, then the pager is
                                    // refreshed.
                                    mAdapter.getDataSet().remove(mCurrentMediaInfo);
                                    mAdapter.notifyDataSetChanged();
                                    if (!mAdapter.getDataSet().isEmpty()) {
                                        // Deleting the last item moves back one. For example,
                                        // deleting index 4 of 5 items leaves 4, so mPosition
                                        // becomes 3.
                                        if (mPosition > mAdapter.getDataSet().size() - 1) {
                                            mPosition = mAdapter.getDataSet().size() - 1;
                                        }
                                        LogUtil.d(TAG, "Set to position: " + mPosition);
                                        mViewpager.setCurrentItem(mPosition, false);
                                        showCurrentMediaInfo(mPosition);
                                    } else {
                                        LogUtil.d(TAG, "No data, load more!");
                                        if (mType == TYPE_RECORD) {
                                            LogUtil.d("50339"," record remove all ");
                                            // For records, an empty day returns the more specific
                                            // all-deleted result, replacing the result set above.
                                            setResult(LCConstant.RESULT_CODE_DELETE_ALL_MEDIA);
                                        }
                                        finish();
                                    }
                                } else {
                                    toast(R.string.common_delete_fail);
                                }
                            } else {
                                LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                                toast(R.string.common_delete_fail);
                            }
                            dissmissLoading();
                        }
                    }
                });
            }
        }
    }


    /**
     * Runs on the service thread. Returns the path of the copy in the media save location, or null
     * on an empty URL, a missing source file, no save path, a failed copy or an interrupted Glide
     * wait.
     */
    private String downloadImage(String url, boolean isEncrypt) {
        LogUtil.d(TAG, "Download image of url: " + url + " isEncrypt:" + isEncrypt);
        String savedPath;
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "Url is empty!");
            savedPath = null;
        } else {
            try {
                File imageFile;
                if (isEncrypt) {
                    // The encrypted image is read straight from the ImageLoader disk cache entry,
                    // and a missing entry counts as a failed download.
                    File cachedFile = ImageLoader.getInstance().getDiskCache().get(url);
                    imageFile = cachedFile != null ? new File(cachedFile.getPath()) : null;
                } else {
                    // downloadOnly with Integer.MIN_VALUE for both sizes is Glide's original-size
                    // request. get blocks until the file is in Glide's cache.
                    imageFile = Glide.with(this).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                }
                savedPath = Utils.getMediaFileSavePath(this, 1);
                // Any missing piece, or a failed copy, turns the result into null, so the caller
                // only needs the one empty check.
                if (imageFile == null || !imageFile.exists() || TextUtils.isEmpty(savedPath) || !FileUtil.copy(imageFile.getPath(), savedPath)) {
                    savedPath = null;
                }
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                savedPath = null;
            }
        }
        return savedPath;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(@NonNull ShowOrHideEvent showOrHideEvent) {
        // Events for any item other than the one on screen are ignored.
        if (showOrHideEvent.getVideoId() == mCurrentMediaInfo.getId()) {
            LogUtil.d(TAG, "[onEventMainThread] " + showOrHideEvent);
            // In portrait, an auto event toggles both bars: if either is visible both are hidden,
            // otherwise both are shown. Landscape and explicit events set visibility from isShow.
            if (!mIsLandscape && showOrHideEvent.isAuto()) {
                if (commonTitle.getVisibility() == View.VISIBLE || ll_bottom.getVisibility() == View.VISIBLE) {
                    LogUtil.d(TAG, "Hide");
                    commonTitle.setVisibility(View.INVISIBLE);
                    ll_bottom.setVisibility(View.INVISIBLE);
                    // The shown page gets a bottom margin of 4 when the bars hide and the bar
                    // height plus 4 when they show; for example, a 120 px bar gives 124.
                    EventBus.getDefault().post(new MarginBottomEvent(mCurrentMediaInfo.getId(), 4));
                } else {
                    LogUtil.d(TAG, "Show");
                    commonTitle.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new MarginBottomEvent(mCurrentMediaInfo.getId(), ll_bottom.getHeight() + 4));
                }
            } else {
                LogUtil.d(TAG, showOrHideEvent.isShow() ? "Show" : "Hide");
                commonTitle.setVisibility(showOrHideEvent.isShow() ? View.VISIBLE : View.INVISIBLE);
                ll_bottom.setVisibility(showOrHideEvent.isShow() ? View.VISIBLE : View.INVISIBLE);
                EventBus.getDefault().post(new MarginBottomEvent(mCurrentMediaInfo.getId(), (showOrHideEvent.isShow() ? ll_bottom.getHeight() : 0) + 4));
            }
        }
    }

    public void onEventMainThread(InterceptTouchEvent interceptTouchEvent) {
        if (interceptTouchEvent != null && mViewpager != null) {
            Log.d(TAG, "InterceptTouchEvent : " + interceptTouchEvent.getToInterceptTouch());
            // Passes the flag to the pager, so a page can keep the pager from taking its touch
            // stream while it handles the gesture.
            mViewpager.requestDisallowInterceptTouchEvent(interceptTouchEvent.getToInterceptTouch());
        }
    }

    /**
     * Runs on mThread's looper, so every download here is serial and off the UI thread.
     */
    public final class ServiceHandler extends Handler {

        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_IMG:
                case MSG_DOWNLOAD_IMG_ENCRYPT: {
                    // The dialog is opened before the blocking download and closed 200 ms after it
                    // ends, through the same handler.
                    showDownloadDialog();
                    String url = (String) msg.obj;
                    LogUtil.d(TAG, "Download img: " + url);
                    String destPath = downloadImage(url, msg.what == MSG_DOWNLOAD_IMG_ENCRYPT);
                    if (!TextUtils.isEmpty(destPath)) {
                        LogUtil.d(TAG, "Download image succeed! " + destPath);
                        // On success the saved file is handed to Utils.saveImageToGallery, and the
                        // success toast is posted to the main thread.
                        Utils.saveImageToGallery(ViewImgAndVideoActivity.this, destPath);
                        mServiceHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDownloadDialog();
                            }
                        }, 200);
                        LogUtil.d(TAG, "========> Show toast manually(图片保存成功)");
                        if (mMainHandler != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToastWithImg(getString(R.string.common_save_success), R.mipmap.mediaplay_icon_succeed);
                                }
                            });
                        }
                    } else {
                        LogUtil.e(TAG, "Download image failed!");
                        mServiceHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDownloadDialog();
                            }
                        }, 200);
                        LogUtil.d(TAG, "========> Show toast manually(图片保存失败)");
                        if (mMainHandler != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToastWithImg(getString(R.string.common_save_fail), R.mipmap.mediaplay_icon_warning);
                                }
                            });
                        }
                    }
                }
                // Both image messages end here; any other what value is only logged.
                break;
                default:
                    LogUtil.w(TAG, "Wrong msg: " + msg.what);
                    break;
            }
        }
    }

    /**
     * 分享结果回调
     */
    ShareHelper.OnXShareListener onXShareListener = new ShareHelper.OnXShareListener() {
        @Override
        public void dismissRequestDialog() {
            // Closes the loading view that the share handlers open with showLoading.
            dissmissLoading();
        }

        @Override
        public void shareSuccess() {
            toast(R.string.share_success);
        }

        @Override
        public void shareCancle() {
            toast(R.string.share_cancel);
        }

        @Override
        public void shareError() {
            toast(R.string.share_failed);
        }

        @Override
        public void restAPIError(int resCode) {
            // Builds a fresh code map to turn the REST error code into a message.
            toast(new APICodeInfo().get(resCode));
        }

        @Override
        public void shareToTimeLineSuccess() {
            toast(R.string.share_to_record_success);
            // A timeline share reports a result code to the caller, asks EventBus subscribers to
            // refresh, and, when a current baby is known, posts a timeline refresh action with its
            // id.
            setResult(LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE);
            EventBus.getDefault().post(new RecordRefreshEvent(1));

            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            BabyResponse babyInfo = babyManager.getCurrentBaby();
            if (babyInfo != null) {
                Action informToRefreshTimelineAction = new ActionBuilder().actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ").args(babyInfo.getBabyId()).build();
                LCController.post(informToRefreshTimelineAction);
            }
        }
    };

}
