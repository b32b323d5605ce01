/*
 * Shows one device's video messages as a chat-style list, read from a local message database seven
 * rows at a time. onCreate takes the device from the intent and looks up the baby and the user in
 * caches, finishing with RESULT_CANCELED if any is missing. It then registers on EventBus, starts
 * CheckNewMsgService with command 1 for this device, and loads the first page. Pulling down
 * fetches an older page bounded by mLoadMoreTime, pulling up asks the service again, and a
 * successful VideoMsgRefreshEvent for the same device reloads from the database. A long press
 * stores mCurrentVideoMessage, which the delete and share dialogs then act on.
 */
package com.lorreno.x.robot.phone.videomessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.ShareHelper;
import com.lorreno.x.robot.phone.common.share.AbstractShare;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.event.RecordRefreshEvent;
import com.lorreno.x.robot.phone.videomessage.db.MsgDBHelper;
import com.lorreno.x.robot.phone.videomessage.dialog.DeleteDialogFragment;
import com.lorreno.x.robot.phone.videomessage.dialog.MsgLongClickDialogFragment;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;
import com.lorreno.x.robot.phone.videomessage.event.VideoMsgRefreshEvent;
import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.imageView.GlidePlugin.RoundedCornersTransformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoMsgListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Page size for each database query: each load, first or older, adds at most this many rows to
     * the list.
     */
    public static final int GET_PER_NUM = 7;

    /**
     * The fixed prefix is joined to the simple class name so every log line from this screen
     * carries both.
     */
    private static final String TAG = "29060-" + VideoMsgListActivity.class.getSimpleName();

    /**
     * Main-thread handler used only to delay stopping the pull-to-refresh spinner after each load.
     */
    private Handler handler = new Handler();
    private DeviceInfo mDeviceInfo;
    private RelativeLayout rl_no_msg;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Created on the first successful load with that page's list as its backing list; later loads
     * clear or extend that same list in place.
     */
    private VideoMsgAdapter mAdapter;
    /**
     * Upper time bound for the next pull-down query, taken from index 0 of the latest loaded page.
     * It starts at 0, and a value of 0 passed to asyncGetVideoMsgList counts as a full reload.
     */
    private long mLoadMoreTime;

    /**
     * Set by a row's long-click and read by the delete and share dialogs, so those dialogs always
     * act on the last long-pressed message.
     */
    private MsgEntity mCurrentVideoMessage;

    private DeleteDialogFragment mDeleteDialogFragment;
    private MsgLongClickDialogFragment mMsgLongClickDialogFragment;
    private ShareDialogFragment mShareDialog;

    /**
     * Cover options for the user's own messages: the 1_1 default image shows while loading, for an
     * empty URI and on failure, with memory and disk caching on.
     */
    private DisplayImageOptions mOptions11 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.public_pic_default1_1)
            .showImageForEmptyUri(R.mipmap.public_pic_default1_1)
            .showImageOnFail(R.mipmap.public_pic_default1_1)// 设置图片加载或解码出错时显示的图片
            .cacheInMemory(true)// 激活内存缓存
            .cacheOnDisk(true)// 激活外存缓存
            .build();

    /**
     * Same as mOptions11 but with the 1_2 default image, used for messages not sent by the user.
     */
    private DisplayImageOptions mOptions12 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.public_pic_default1_2)
            .showImageForEmptyUri(R.mipmap.public_pic_default1_2)
            .showImageOnFail(R.mipmap.public_pic_default1_2)// 设置图片加载或解码出错时显示的图片
            .cacheInMemory(true)// 激活内存缓存
            .cacheOnDisk(true)// 激活外存缓存
            .build();

    /**
     * Supplies the avatar for the user's own messages; onCreate finishes the activity if the user
     * cache has none.
     */
    private UserInfo mUserInfo;
    /**
     * Supplies the avatar for received messages and the name in error toasts; looked up by the
     * device's baby id.
     */
    private BabyInfo mBabyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        setContentView(R.layout.video_msg_activity_main_list);
        // Both the device check and the cache lookups below end in finish() and return before
        // EventBus registration, so onDestroy later unregisters an object that was never
        // registered.
        if (getIntent() != null) {
            mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");
            if (mDeviceInfo == null) {
                LogUtil.e(TAG, "No Device info!");
                toast(R.string.common_load_fail);
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            LogUtil.d(TAG, "Will view video msg of " + mDeviceInfo.toString());
        }

        // Both lookups must succeed: the adapter reads the user's and the baby's head pictures for
        // every row, and the error toasts use the baby's name.
        mBabyInfo = BabyModuleCacheManager.getInstance().getBabyById(mDeviceInfo.getBabyId());
        mUserInfo = UserModuleCacheManager.getInstance().getUserInfo();

        if (mBabyInfo == null || mUserInfo == null) {
            LogUtil.e(TAG, "Has no baby or  user in cache!");
            toast(R.string.common_load_fail);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Registration comes before the service start so that a VideoMsgRefreshEvent posted for
        // this device is received by onEventMainThread.
        EventBus.getDefault().register(this);
        // The service fetches new messages for this device; its results come back as
        // VideoMsgRefreshEvent, not as a return value.
        startCheckNewMsgService(mDeviceInfo.getDeviceId());

        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
        // A play screen that returns RESULT_OK causes a full reload from the database, so read
        // state and similar changes show in the list.
        if (requestCode == LCConstant.REQUEST_CODE_VIDEO_MESSAGE_PLAY && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Sends command 1 with a one-element list holding this device id; an empty id sends nothing.
     * Pull-up calls this again, so each pull re-sends the same command.
     */
    private void startCheckNewMsgService(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            LogUtil.i(TAG, "Start check new msg service.");
            ArrayList<String> deviceIdList = new ArrayList<String>(1);
            deviceIdList.add(deviceId);
            Intent intent = new Intent(this, CheckNewMsgService.class);
            intent.putExtra("KEY_CMD", 1);
            intent.putExtra("mDeviceIdList", deviceIdList);
            startService(intent);
        }
    }

    /**
     * Sends command 4 through startService with no device list; onDestroy calls it so the service
     * stops checking once the screen is gone.
     */
    private void stopCheckNewMsgService() {
        Intent intent = new Intent(this, CheckNewMsgService.class);
        intent.putExtra("KEY_CMD", 4);
        startService(intent);
    }

    /**
     * Wires the title bar, the load-fail and leave-message views, and the pull-to-refresh list. It
     * must run before initData, because asyncGetVideoMsgList uses mPullToRefreshListView and
     * rl_no_msg.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        LogUtil.d(TAG, "[initView]");
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setBackgroundColor(getResources().getColor(R.color.white));
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        if (commonTitle != null) {
            commonTitle.setCommonTitleText(R.string.video_msg);
        }
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.mine_common_black));
        RelativeLayout rl_load_fail = ((RelativeLayout) findViewById(R.id.rl_load_fail));
        rl_no_msg = ((RelativeLayout) findViewById(R.id.rl_no_msg));
        LinearLayout img_leave_msg = ((LinearLayout) findViewById(R.id.img_leave_msg));
        if (commonTitle != null) {
            commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
                @Override
                public void onCommonTitleClick(int id) {
                    switch (id) {
                        case CommonTitle.LEFT_ID:
                            LogUtil.d(TAG, "Click to back.");
                            onBackPressed();
                            break;

                        default:
                            LogUtil.d(TAG, "Wrong id: " + id);
                            break;
                    }
                }
            });
        }

        if (rl_load_fail != null) {
            rl_load_fail.setOnClickListener(this);
        }
        if (img_leave_msg != null) {
            img_leave_msg.setOnClickListener(this);
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_msg);
        // BOTH mode turns on both pull gestures: pulling down loads older messages from the
        // database, and pulling up asks the service for new ones.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        LogUtil.d(TAG, "Pull down to load more msg");
                        // Passes the stored bound, so the next page holds only messages strictly
                        // older than index 0 of the last page. If nothing has loaded yet the bound
                        // is 0, and the call acts as a full reload.
                        asyncGetVideoMsgList(mLoadMoreTime);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        LogUtil.d(TAG, "Pull up to refresh msg");
                        // Pull-up does not read the database itself; it reloads only when the
                        // service answers with a successful VideoMsgRefreshEvent.
                        startCheckNewMsgService(mDeviceInfo.getDeviceId());
                    }
                });
        View mListViewFooter = LayoutInflater.from(this).inflate(R.layout.video_msg_list_footer, null);
        // The footer is added only while the list holds fewer than two footer views.
        if (mPullToRefreshListView.getRefreshableView().getFooterViewsCount() < 2) {
            mPullToRefreshListView.getRefreshableView().addFooterView(mListViewFooter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_load_fail:
                // -1 is below or equal to 0, so this retry is a full reload from the current time.
                asyncGetVideoMsgList(-1);
                break;
            case R.id.img_leave_msg:
                LogUtil.d(TAG, "Click to leave msg.");
                MobclickAgent.onEvent(this, "MobClick_Jiqiren_Liuyan_Woyaoliuyan");
                // Opens the recording screen with the same device; this is started without a
                // result, so new messages show up only through a later refresh.
                Intent intent = new Intent(VideoMsgListActivity.this, RecordVideoMsgActivity.class);
                intent.putExtra("device_info", mDeviceInfo);
                startActivity(intent);
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "[onBackPressed]");
        // The result must be set before super.onBackPressed(), which finishes the activity and
        // fixes the result handed back to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * A full reload: -1 makes asyncGetVideoMsgList query from the current time and replace the
     * list contents.
     */
    private void initData() {
        LogUtil.d(TAG, "[initData]");
        asyncGetVideoMsgList(-1);
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetVideoMsgList(final long beforeTime) {
        LogUtil.d(TAG, "Get Video Msg List...");
        boolean reLoad = beforeTime <= 0;
        // Example: a reload at time T queries rows with dateTime < T. If the sorted page's index 0
        // has dateTime 1000, the next pull-down passes 1000 and gets the seven newest rows with
        // dateTime < 1000.
        long queryStartTime = beforeTime <= 0 ? System.currentTimeMillis() : beforeTime;
        LogUtil.d(TAG, "Query time: " + queryStartTime);
        try {
            MsgDBHelper dbHelper = MsgDBHelper.getInstance(getApplicationContext());
            // Keeps this device's rows whose statusUpload is not 1 and whose dateTime is below the
            // bound. It orders them by dateTime descending and limits to 7, giving the seven
            // newest rows before the bound, which the next line re-sorts by MsgEntity's own
            // ordering.
            List<MsgEntity> mDataSet = dbHelper.getVideoMsgRuntimeDao().queryBuilder().limit((long) GET_PER_NUM).orderBy("dateTime", false).where().eq("deviceId", mDeviceInfo.getDeviceId()).and()
                    .ne("statusUpload", 1).and().lt("dateTime", queryStartTime).query();
            if (mDataSet != null) {
                Collections.sort(mDataSet);
                LogUtil.d(TAG, "Video message list size: " + mDataSet.size());

                // Clearing happens only on reload and before the merge below, so an empty reload
                // leaves an empty list rather than stale rows.
                if (reLoad && mAdapter != null && mAdapter.getDataSet() != null) {
                    mAdapter.getDataSet().clear();
                }

                // An empty page is reported as "no more data" only for pull-down loads; an empty
                // reload switches to the no-message view instead.
                if (!reLoad && mDataSet.isEmpty()) {
                    toast(R.string.common_no_more_data);
                }

                // The list is hidden only when a reload finds nothing; an empty older page keeps
                // the existing list visible.
                if (reLoad && mDataSet.isEmpty()) {
                    mPullToRefreshListView.setVisibility(View.GONE);
                    rl_no_msg.setVisibility(View.VISIBLE);
                } else {
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    rl_no_msg.setVisibility(View.GONE);
                }

                // An empty page leaves mLoadMoreTime unchanged, so the next pull-down repeats the
                // same bound.
                if (!mDataSet.isEmpty()) {
                    mLoadMoreTime = mDataSet.get(0).getDateTime();
                }

                if (mAdapter == null) {
                    // The adapter takes this page's list object itself as its backing list, so
                    // later clear and addAll calls change what the adapter shows.
                    mAdapter = new VideoMsgAdapter(this, mDataSet);
                    mPullToRefreshListView.setAdapter(mAdapter);
                } else {
                    mAdapter.getDataSet().addAll(mDataSet);
                    // The merged list is sorted again because an older page is appended at the end
                    // but must take its place by MsgEntity's ordering.
                    Collections.sort(mAdapter.getDataSet());
                }
                mAdapter.notifyDataSetChanged();
                if (reLoad) {
                    LogUtil.d(TAG, "Reload, scroll to bottom.");
                    // Posted to the list view so the selection runs after the list has handled
                    // notifyDataSetChanged and knows the new count.
                    mPullToRefreshListView.getRefreshableView().post(new Runnable() {
                        @Override
                        public void run() {
                            // Scroll to bottom
                            LogUtil.d(TAG, "Reload, scroll to bottom.");
                            mPullToRefreshListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
                        }
                    });
                }
            } else {
                LogUtil.w(TAG, "No video msg in db!");
            }
        } catch (SQLException | NullPointerException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            // The spinner is stopped 500 ms later on every path, including errors and empty
            // results, so a pull gesture never stays spinning.
            handler.postDelayed(new Runnable() {
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();// 停止刷新
                }
            }, 500);
        }
    }

    /**
     * EventBus delivers methods with this name on the main thread, so UI changes here are allowed.
     * Events for other device ids are ignored. Error code 0 triggers a full reload, and 1112, 1113
     * and 1305 each show a toast and close the screen with RESULT_CANCELED.
     */
    public void onEventMainThread(VideoMsgRefreshEvent videoMsgRefreshEvent) {
        if (videoMsgRefreshEvent != null) {
            LogUtil.d(TAG, "[onEventMainThread] VideoMsgRefreshEvent: " + videoMsgRefreshEvent);
            if (mDeviceInfo != null && TextUtils.equals(videoMsgRefreshEvent.getDeviceId(), mDeviceInfo.getDeviceId())) {
                if (videoMsgRefreshEvent.getErrorCode() == 0) {
                    LogUtil.d(TAG, "Video msg of <" + videoMsgRefreshEvent.getDeviceId() + "> refresh succeed!");
                    // Refresh manual
                    initData();
                } else {
                    switch (videoMsgRefreshEvent.getErrorCode()) {

                        case 1112:
                            LogUtil.d(TAG, "宝宝被删除：1112=baby has been deleted");
                            Toast.makeText(this, getString(R.string.video_msg_receive_error_baby_is_deleted,
                                    mBabyInfo.getName()), Toast.LENGTH_LONG).show();
                            setResult(RESULT_CANCELED);
                            finish();
                            break;
                        case 1113:
                            LogUtil.d(TAG, "家庭成员被删除：1113=family member has been deleted");
                            Toast.makeText(this, getString(R.string.video_msg_receive_error_family_is_deleted,
                                    mBabyInfo.getName()), Toast.LENGTH_LONG).show();
                            setResult(RESULT_CANCELED);
                            finish();
                            break;

                        case 1305:
                            LogUtil.d(TAG, "设备未绑定：1305=device has not been added by user");
                            Toast.makeText(this, getString(R.string.video_msg_receive_error_robot_is_unbind),
                                    Toast.LENGTH_LONG).show();
                            setResult(RESULT_CANCELED);
                            finish();
                            break;
                        // Any other nonzero code is only logged; the screen stays open and the
                        // list is not reloaded.
                        default:
                            LogUtil.w(TAG, "Undefined error code: " + videoMsgRefreshEvent.getErrorCode());
                            break;
                    }
                }
            }
        }
    }

    // must call super
    @Override
    public void onDestroy() {
        // Unregistering first stops events from reaching this activity while it tears down;
        // command 4 then tells the service to stop checking.
        EventBus.getDefault().unregister(this);
        stopCheckNewMsgService();
        super.onDestroy();
    }


    /**
     * The dialog and its listener are created once and reused; later long-presses only show it
     * again. Both actions read mCurrentVideoMessage at click time, so they act on the last
     * long-pressed row.
     */
    private void showLongClickDialog() {
        if (mMsgLongClickDialogFragment == null) {
            mMsgLongClickDialogFragment =
                    MsgLongClickDialogFragment.newInstance();
            mMsgLongClickDialogFragment.setOnItemClickListener(
                    new MsgLongClickDialogFragment.OnItemClickListener() {

                        @Override
                        public void deleteClick() {
                            LogUtil.d(TAG, "Click to show delete dialog...");
                            // Utils.isFastDoubleClick filters a second tap in quick succession so
                            // the next dialog is not opened twice.
                            boolean isFastDoubleClick = Utils.isFastDoubleClick();
                            if (!isFastDoubleClick) {
                                showDeleteDialog();
                            } else {
                                LogUtil.w(TAG, "Click too fast!");
                            }
                        }

                        @Override
                        public void shareClick() {
                            LogUtil.d(TAG, "Click to show share dialog... Msg of id => "
                                    + mCurrentVideoMessage.getMsgId());
                            boolean isFastDoubleClick = Utils.isFastDoubleClick();
                            if (!isFastDoubleClick) {
                                showShareDialog();
                            } else {
                                LogUtil.w(TAG, "Click too fast!");
                            }
                        }
                    });
        }
        // Showing is skipped while the activity is finishing or while the fragment is already
        // added, because showing an added fragment again fails in FragmentManager.
        if (!isFinishing() && !mMsgLongClickDialogFragment.isAdded()) {
            mMsgLongClickDialogFragment.show(getSupportFragmentManager(), "MsgLongClickDialogFragment");
        }
    }

    /**
     * Confirms and performs deletion of mCurrentVideoMessage: the database row first, then the
     * local video and cover files, then the matching entry in the adapter list.
     */
    private void showDeleteDialog(){
        if (mDeleteDialogFragment == null) {
            mDeleteDialogFragment =
                    DeleteDialogFragment.newInstance();
            mDeleteDialogFragment.setOnItemClickListener(
                    new DeleteDialogFragment.OnItemClickListener() {

                        @Override
                        public void deleteClick() {
                            LogUtil.d(TAG, "Click to delete msg of id => "
                                    + mCurrentVideoMessage.getMsgId());
                            MsgDBHelper dbHelper = MsgDBHelper.getInstance(getApplicationContext());
                            int res = dbHelper.getVideoMsgRuntimeDao().delete(mCurrentVideoMessage);
                            // The delete call returns the number of rows removed; only exactly 1
                            // counts as success. Files and list entries are left alone otherwise,
                            // and the user sees a delete-failed toast.
                            boolean success = res == 1;
                            LogUtil.d(TAG, "Delete db record success? " + success);
                            if (success) {
                                // Delete file
                                if (!TextUtils.isEmpty(mCurrentVideoMessage.getVideoSavePath())) {
                                    File videoFile = new File(mCurrentVideoMessage.getVideoSavePath());
                                    if (videoFile.exists()) {
                                        boolean ret = videoFile.delete();
                                        LogUtil.d(TAG, "Delete video file succeed? " + ret);
                                    }
                                }
                                if (!TextUtils.isEmpty(mCurrentVideoMessage.getCoverSavePath())) {
                                    File coverFile = new File(mCurrentVideoMessage.getCoverSavePath());
                                    if (coverFile.exists()) {
                                        boolean ret = coverFile.delete();
                                        LogUtil.d(TAG, "Delete cover file succeed? " + ret);
                                    }
                                }
                                // Remove from data set
                                List<MsgEntity> dataSet = mAdapter.getDataSet();
                                // Removes the first entry whose msgId matches. The break right
                                // after removal is required, because continuing a for-each loop
                                // after removing from an ArrayList throws
                                // ConcurrentModificationException.
                                for (MsgEntity msgEntity : dataSet) {
                                    if (msgEntity.getMsgId() == mCurrentVideoMessage.getMsgId()) {
                                        dataSet.remove(msgEntity);
                                        LogUtil.d(TAG, "Remove form data set");
                                        break;
                                    }
                                }
                                // Notify change
                                mAdapter.notifyDataSetChanged();
                            } else {
                                toast(R.string.common_delete_fail);
                            }
                        }
                    });
        }
        if (!isFinishing() && !mDeleteDialogFragment.isAdded()) {
            mDeleteDialogFragment.show(getSupportFragmentManager(), "DeleteDialogFragment");
        }
    }

    /**
     * Builds the share dialog once, with one shared result listener for all four share targets.
     * Each target reads mCurrentVideoMessage at click time and shows a loading indicator, which
     * dismissRequestDialog later hides.
     */
    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = ShareDialogFragment.newInstance(true);
            final ShareHelper.OnXShareListener onXShareListener = new ShareHelper.OnXShareListener() {
                @Override
                public void dismissRequestDialog() {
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
                public void restAPIError(int errorCode) {
                    // Server error codes are turned into a message through APICodeInfo before
                    // being shown as a toast.
                    toast(new APICodeInfo().get(errorCode));
                }

                // After a timeline share, a RecordRefreshEvent(1) is posted, and if a current baby
                // exists a refresh action carrying that baby's id is posted through LCController.
                @Override
                public void shareToTimeLineSuccess() {
                    toast(R.string.share_to_record_success);
                    EventBus.getDefault().post(new RecordRefreshEvent(1));

                    BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                    BabyResponse babyResponse = babyManager.getCurrentBaby();
                    if( babyResponse !=null){
                        Action informToRefreshTimelineAction = new ActionBuilder()
                                .actionName("lorreno.action.timeline. ACTION_REFRESH_TIMELINE ")
                                .args(babyResponse.getBabyId())
                                .build();
                        LCController.post(informToRefreshTimelineAction);
                    }

                }
            };


            mShareDialog.setOnItemClickListener(new ShareDialogFragment.OnItemClickListener() {
                @Override
                public void shareToWeChatClick() {
                    // The three external platforms check the network first and show a connection
                    // error instead of starting a share; they differ only in the Platform value
                    // passed.
                    if (!Utils.isNetworkAvailable(VideoMsgListActivity.this)) {
                        toast(R.string.cloud_album_network_connect_fail);
                    } else {
                        if (mCurrentVideoMessage != null) {
                            showLoading();
                            ShareHelper.getInstance().publicVideoMessage(
                                    VideoMsgListActivity.this,
                                    mCurrentVideoMessage,
                                    mDeviceInfo,
                                    AbstractShare.Platform.WECHAT,
                                    getResources().getString(R.string.share_see_video_together),
                                    onXShareListener);
                        } else {
                            LogUtil.w(TAG, "Current video msg is null!");
                        }
                    }
                }

                @Override
                public void shareToFriendsClick() {

                    if (!Utils.isNetworkAvailable(VideoMsgListActivity.this)) {
                        toast(R.string.cloud_album_network_connect_fail);
                    } else {
                        if (mCurrentVideoMessage != null) {
                            showLoading();
                            ShareHelper.getInstance().publicVideoMessage(
                                    VideoMsgListActivity.this,
                                    mCurrentVideoMessage,
                                    mDeviceInfo,
                                    AbstractShare.Platform.WECHATMOME,
                                    getResources().getString(R.string.share_see_video_together),
                                    onXShareListener);
                        } else {
                            LogUtil.w(TAG, "Current video msg is null!");
                        }
                    }
                }

                @Override
                public void shareToSinaClick() {

                    if (!Utils.isNetworkAvailable(VideoMsgListActivity.this)) {
                        toast(R.string.cloud_album_network_connect_fail);
                    } else {
                        if (mCurrentVideoMessage != null) {
                            showLoading();
                            ShareHelper.getInstance().publicVideoMessage(
                                    VideoMsgListActivity.this,
                                    mCurrentVideoMessage,
                                    mDeviceInfo,
                                    AbstractShare.Platform.SINA,
                                    getResources().getString(R.string.share_see_video_together),
                                    onXShareListener);
                        } else {
                            LogUtil.w(TAG, "Current video msg is null!");
                        }
                    }
                }

                @Override
                public void shareToRecordClick() {
                    if (mCurrentVideoMessage != null) {
                        showLoading();
                        ShareHelper.getInstance().shareCloudFileToTimeLine("videoMessage",
                                mDeviceInfo.getBabyId(),
                                mCurrentVideoMessage.getMsgId(),
                                mCurrentVideoMessage.getDateTime(), onXShareListener);
                    } else {
                        LogUtil.w(TAG, "Current video msg is null!");
                    }
                }
            });
        }
        // Same guard as the other dialogs: no show while finishing or while the fragment is
        // already added.
        if (!isFinishing() && !mShareDialog.isAdded()) {
            mShareDialog.show(getSupportFragmentManager(),
                    mShareDialog.getClass().getName());
        }
    }

    /**
     * Renders the message list with two row layouts, one per sender, picked through the view type.
     * Its backing list is the same object that asyncGetVideoMsgList clears, extends and sorts, so
     * every change must be followed by notifyDataSetChanged.
     */
    class VideoMsgAdapter extends BaseAdapter {
        private Context mContext;
        private List<MsgEntity> mDataSet;

        public List<MsgEntity> getDataSet() {
            return mDataSet;
        }

        VideoMsgAdapter(Context context, List<MsgEntity> videoMsgList) {
            LogUtil.d(TAG, "init VideoMsgAdapter");
            this.mContext = context;
            this.mDataSet = videoMsgList;
        }
        @Override
        public int getCount() {
            return mDataSet == null ? 0 : mDataSet.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataSet == null ? null : mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // fromWho() chooses the row layout. Because getViewTypeCount returns 2, ListView
            // expects each value here to be 0 or 1.
            return mDataSet != null ? mDataSet.get(position).fromWho() : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two types keep recycled rows separate, so a robot-layout view is never handed back
            // for a user message or the other way round.
            return 2;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 根据itemType来加载不同的布局文件
            final int fromWho = getItemViewType(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Type 1 inflates the robot layout and any other value inflates the user layout.
                // Both layouts must contain every id looked up below, because the holder is filled
                // the same way for each.
                if (fromWho == 1) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.video_msg_list_item_robot, null);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.video_msg_list_item_me, null);
                }
                holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                holder.txt_video_msg_date = ((TextView) convertView.findViewById(R.id.txt_video_msg_date));
                holder.img_baby_photo = (ImageView) convertView.findViewById(R.id.img_baby_photo);
                holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
                holder.txt_not_read = (TextView) convertView.findViewById(R.id.txt_not_read);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_load_fail = (ImageView) convertView.findViewById(R.id.txt_load_fail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MsgEntity videoMessage = mDataSet.get(position);

            holder.txt_video_msg_date.setText(videoMessage.getDateStr());
            // The date header shows only when a row's date string differs from the row above.
            // Example: if rows 3 and 4 both have the same date string, row 4 hides its header, and
            // row 0 always shows it.
            holder.txt_video_msg_date.setVisibility(
                    (position > 0 && TextUtils.equals(mDataSet.get(position).getDateStr(), mDataSet.get(position - 1).getDateStr())) ?
                    View.GONE : View.VISIBLE);

            // The avatar is the user's head picture for the user's own messages and the baby's
            // otherwise, loaded as a circle with the default baby icon as fallback.
            ImageLoaderHelper.getInstance().GlideCircleImageLoader(
                           mContext.getApplicationContext(),
                           videoMessage.isFromMe() ? mUserInfo.getHeadPic() : mBabyInfo.getHeadPic(),
                           holder.img_baby_photo, R.mipmap.common_babyicon_default);
            LogUtil.d(TAG, " getView videoMessage : " + videoMessage);
            // Cover
            if (TextUtils.isEmpty(videoMessage.getCoverUrl())) {
                LogUtil.d(TAG, " videoMessage.getVideoSavePath() : " + videoMessage.getVideoSavePath());
                Glide.with(VideoMsgListActivity.this.getApplicationContext()).load("file://" + videoMessage.getVideoSavePath())
                        .bitmapTransform(new RoundedCornersTransformation(VideoMsgListActivity.this.getApplicationContext(), 9, 0, RoundedCornersTransformation.CornerType.ALL))
                        .placeholder(videoMessage.isFromMe() ? R.mipmap.public_pic_default1_1 : R.mipmap.public_pic_default1_2)
                        .into(holder.img_cover);
            } else {
                ImageLoader.getInstance().displayImage(videoMessage.getCoverUrl(), holder.img_cover, videoMessage.isFromMe() ? mOptions11 : mOptions12);
            }
            // The unread mark shows only on received messages that are not yet read; the user's
            // own messages never show it.
            holder.txt_not_read.setVisibility(videoMessage.isFromMe() || videoMessage.isRead() ? View.GONE : View.VISIBLE);
            holder.txt_time.setText(videoMessage.getShortTimeStr());
            // Listeners are set again on every bind so that a recycled row uses its current
            // position, not the one it was first created for.
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "Go to play");
                    MsgEntity msg = mDataSet.get(position);
                    Intent intent = new Intent(VideoMsgListActivity.this, PlayVideoMsgActivity.class);
                    intent.putExtra("video_msg_info", msg);
                    intent.putExtra("device_info", mDeviceInfo);
                    // The local file path is passed only when it is non-empty and the file exists;
                    // otherwise the play screen gets the message and device alone.
                    if (!TextUtils.isEmpty(msg.getVideoSavePath()) && new File(msg.getVideoSavePath()).exists()) {
                        intent.putExtra("video_uri", msg.getVideoSavePath());
                    }
                    // Started for a result so that a RESULT_OK return triggers the full reload in
                    // onActivityResult.
                    startActivityForResult(intent, LCConstant.REQUEST_CODE_VIDEO_MESSAGE_PLAY);
                }
            });
            holder.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mCurrentVideoMessage = mDataSet.get(position);
                    LogUtil.d(TAG, "long click......" + " pos:" + position + " msg: " + mCurrentVideoMessage.getMsgId());
                    showLongClickDialog();
                    // Returning true consumes the long press, so the row's normal click does not
                    // also fire and open the player.
                    return true;
                }
            });
            return convertView;
        }


        /**
         * Holds the child views found when a row is first inflated, so later binds of a recycled
         * view read them from the tag instead of searching the view tree again.
         */
        class ViewHolder {

            private RelativeLayout rl_content;
            private ImageView img_baby_photo;
            private ImageView img_cover;
            private TextView txt_not_read;
            private TextView txt_time;
            private ImageView txt_load_fail;
            private TextView txt_video_msg_date;
        }
    }
}
