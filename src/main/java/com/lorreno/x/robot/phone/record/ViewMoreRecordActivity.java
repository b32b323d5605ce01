/*
 * Shows a pull-to-refresh grid of media for one date and device: records, grow-up cloud videos,
 * cloud videos or cloud photos, chosen by the "type" intent extra. onCreate reads the extras,
 * checks them and calls refreshData(true), which dispatches on mType to one of four async loaders.
 * Each loader checks the network, skips the call if its own in-flight flag is set, then calls
 * RecordModuleProxy with an XHandler callback that updates the grid through setDataSet. Paging
 * state is shared: hasMoreData for all types, mGetTime for records and mLastId as a cursor for
 * cloud videos and photos. Tapping an item opens ViewImgAndVideoActivity, and a deletion reported
 * back from it triggers a reload.
 */
package com.lorreno.x.robot.phone.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshGridView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.WonderfulDayVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.adapter.ViewMoreAdapter;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.ArrayList;

/**
 * The type, date, device and cloud video type are fixed in onCreate from intent extras and never
 * change after that, so only one loader method is ever used per instance.
 */
public class ViewMoreRecordActivity extends BaseFragmentActivity {

    /**
     * Log tag made of a fixed prefix and the simple class name.
     */
    private static final String TAG = "29060-" + ViewMoreRecordActivity.class.getSimpleName();

    /**
     * Page size for every paged request. Any page shorter than this is taken as the last one and
     * sets hasMoreData to false.
     */
    public static final int GET_PER_NUM = 30;

    //from
    private long mDate;
    /**
     * One of the TYPE_ constants below. If the extra is missing it stays TYPE_UNKNOWN and onCreate
     * finishes the activity.
     */
    private int mType;
    /**
     * Read from the "device_info" extra. Both cloud video types require it; cloud photos pass it
     * on without a check here.
     */
    private DeviceInfo mDeviceInfo;

    //views
    private PullToRefreshGridView mPullToRefreshGridView;
    /**
     * Shown in place of the grid when there is no network or a request fails. Tapping it reloads
     * the first page.
     */
    private RelativeLayout rlLoadFail;
    private CommonTitle commonTitle;

    //data
    private Handler mHandler;
    /**
     * Stays null until the first non-empty page arrives. From then on, every later page is
     * appended to its data set.
     */
    private ViewMoreAdapter mAdapter = null;
    /**
     * Paging cursor for cloud videos and photos. A video reload resets it to -1 and a photo reload
     * to 0, and after a full page it holds the id of that page's last item.
     */
    private long mLastId;
    /**
     * Passed through to the cloud video request only; the other types do not use it.
     */
    private int mCloudVideoType = CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT;
    /**
     * One-based page number for records. asyncRecordList turns it into an item range, and it is
     * also passed to the viewer as "get_time".
     */
    private int mGetTime = 1;
    /**
     * One flag for all types. While it is false, pulling up only shows a toast instead of sending
     * a request.
     */
    private boolean hasMoreData = true;
    /**
     * Each loader has its own in-flight flag. A call made while its flag is set does nothing, and
     * the callback clears the flag before any other step.
     */
    private boolean isRequestingRecord = false;
    private boolean isRequestingCloudVideo = false;
    private boolean isRequestingCloudGrowUpVideo = false;
    private boolean isRequestingCloudPhoto = false;
    /**
     * get turns the failure code in msg.arg1 into a string resource id, which is then used for
     * both the log and the toast.
     */
    private APICodeInfo mApiCodeInfo = new APICodeInfo();

    //type
    public static final int TYPE_RECORD = 0;
    /**
     * Values of the "type" extra. The grow-up type is the only one that needs no date, and cloud
     * photos are the only type that does not check for a device.
     */
    public static final int TYPE_CLOUD_VIDEO_GROW_UP = 1;
    public static final int TYPE_CLOUD_VIDEO = 2;
    public static final int TYPE_CLOUD_PHOTO = 3;
    public static final int TYPE_UNKNOWN = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        setContentView(R.layout.record_activity_view_more);
        initView();
        // The title starts as the generic text set in initView and is replaced by the formatted
        // date only when the "date" extra is positive.
        if (getIntent() != null) {
            mDate = getIntent().getLongExtra("date", 0);
            LogUtil.d(TAG, "Will view detail of " + mDate);
            if (mDate > 0) {
                commonTitle.setCommonTitleText(Utils.convertToDateStr(mDate));
            }
            commonTitle.setCommonTitleTextColor(getResources().getColor(R.color
                    .timeline_title_baby_name_color));
            commonTitle.setLeftIcon(R.mipmap.title_bar_icon_back_red);

            mType = getIntent().getIntExtra("type", TYPE_UNKNOWN);
            mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");
            if (mDeviceInfo != null) {
                LogUtil.d(TAG, "View more of device: " + mDeviceInfo.getDeviceId());
            }
            mCloudVideoType = getIntent().getIntExtra("cloud_video_type", CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
            LogUtil.d(TAG, "Cloud video type: " + mCloudVideoType);
        }
        // The checks run in order, and the first one that fails shows a toast and finishes without
        // loading anything. A current baby is required because asyncRecordList reads its id
        // without a null check.
        if (mType == TYPE_UNKNOWN) {
            LogUtil.w(TAG, "Unknown type, will finish this activity.");
            toast(R.string.common_load_fail_title);
            finish();
        } else if (mType != TYPE_CLOUD_VIDEO_GROW_UP && mDate <= 0) {
            LogUtil.w(TAG, "Date is null or empty, will finish this activity.");
            toast(R.string.common_load_fail_title);
            finish();
        } else if ((mType == TYPE_CLOUD_VIDEO || mType == TYPE_CLOUD_VIDEO_GROW_UP) && mDeviceInfo == null) {
            LogUtil.w(TAG, "DeviceId is null or empty, will finish this activity.");
            toast(R.string.common_load_fail_title);
            finish();
        } else if (BabyModuleCacheManager.getInstance().getCurrentBaby() == null) {
            LogUtil.w(TAG, "Has no current baby!");
            toast(R.string.common_load_fail_title);
            finish();
        } else {
            // The first load always runs as a reload, so the paging state starts fresh.
            refreshData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
        // mHandler exists only after a delayed onRefreshComplete was posted. Clearing its queue
        // keeps those runnables from running after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The title's back button also comes here through onCommonTitleClick.
     */
    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "[onBackPressed]");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
        switch (requestCode) {
            case LCConstant.REQUEST_CODE_VIEW_MEDIA:
                // A single deletion is passed on to this activity's caller through setResult, and
                // the grid is reloaded from the first page.
                if (resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
                    LogUtil.d(TAG, "Deleted some record, refresh.");
                    setResult(LCConstant.RESULT_CODE_DELETE_MEDIA);
                    refreshData(true);
                } else if (resultCode == LCConstant.RESULT_CODE_DELETE_ALL_MEDIA) {
                    LogUtil.d("50339", " record remove all then finish ViewMoreRecordActivity by finish ");
                    finish();
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong request code: " + requestCode);
                break;
        }
    }

    /*------------------------------------------------------   业务流程分割线   -----------------------------------------------------*/
    private void initView() {
        LogUtil.d(TAG, "[initView]");
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        if (commonTitle != null) {
            // Default title. onCreate replaces it with the date when a valid date is given.
            commonTitle.setCommonTitleText(R.string.common_view_more);
        }

        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_record);
        rlLoadFail = (RelativeLayout) findViewById(R.id.rl_load_fail);

        // set listeners
        rlLoadFail.setOnClickListener(new View.OnClickListener() {
            // Retry from the failure view always restarts from the first page.
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "Click to reload");
                refreshData(true);
            }
        });

        // Only the left icon is handled; any other id is just logged.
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

        //设置标签为Both
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新监听
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // In BOTH mode, pulling down reloads from the first page and pulling up asks for the
            // next one.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtil.d(TAG, "Pull down");
                refreshData(true);
            }

            // If no more data is expected, no request is sent and the pull state is ended after
            // 100 ms through mHandler, which is created on first use.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtil.d(TAG, "Pull up");
                if (!hasMoreData) {
                    LogUtil.d(TAG, "No more data");
                    toast(R.string.common_no_more_data);
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshGridView.onRefreshComplete();
                        }
                    }, 100);
                    return;
                }
                refreshData(false);
            }
        });

        // Opens the viewer for the tapped item and expects a result under REQUEST_CODE_VIEW_MEDIA.
        mPullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "Will See detail");
                Intent intent = new Intent(ViewMoreRecordActivity.this, ViewImgAndVideoActivity.class);
                intent.putExtra("date", mDate);
                // Without an adapter, only the date is sent. Otherwise the whole current list, the
                // tapped position, mGetTime and hasMoreData are sent along.
                if (mAdapter != null && mAdapter.getDataSet() != null) {
                    intent.putExtra("list", mAdapter.getDataSet());
                    intent.putExtra("position", position);
                    intent.putExtra("get_time", mGetTime);
                    intent.putExtra("has_more_data", hasMoreData);
                }
                startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
            }
        });
    }

    //refresh data
    private void refreshData(boolean isReload) {
        LogUtil.d(TAG, "[refreshData]");
        // isReload true resets the paging state of the chosen type. The grow-up type takes no flag
        // because it always fetches and replaces its whole list.
        switch (mType) {
            case TYPE_RECORD:
                asyncRecordList(Utils.convertToDateStr(mDate, ""), isReload);
                break;
            case TYPE_CLOUD_VIDEO_GROW_UP:
                asyncWonderfulDayVideoList();
                break;
            case TYPE_CLOUD_VIDEO:
                asyncGetCloudVideoList(Utils.convertToDateStr(mDate, ""), isReload);
                break;
            case TYPE_CLOUD_PHOTO:
                asyncGetCloudPhotoList(Utils.convertToDateStr(mDate, ""), isReload);
                break;
            // No request is made here, so the refresh indicator is ended at once.
            default:
                mPullToRefreshGridView.onRefreshComplete();
                LogUtil.d(TAG, "Wrong type: " + mType);
                break;
        }
    }

    /**
     * Loads one page of records for the current baby and date, using mGetTime as the page number.
     */
    @SuppressLint("HandlerLeak")
    private void asyncRecordList(final String date, final boolean isReload) {
        LogUtil.d(TAG, "Get Record List...");
        // With no network, the failure view replaces the grid and the pull state is ended after
        // 100 ms. The paging state is left unchanged.
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            mPullToRefreshGridView.setVisibility(View.GONE);
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshGridView.onRefreshComplete();
                }
            }, 100);
        } else if (isRequestingRecord) {
            // A second call while a request is in flight is dropped, so its pull is ended only
            // when the running request calls back.
            LogUtil.w(TAG, "Is requesting now!");
        } else {
            isRequestingRecord = true;
            // A reload goes back to page 1. A pull-up keeps the mGetTime left by the previous
            // page.
            if (isReload) {
                hasMoreData = true;
                mGetTime = 1;
            }
            long babyId = BabyModuleCacheManager.getInstance().getCurrentBaby().getBabyId();
            // The range is one-based and inclusive. For example, mGetTime 1 gives "1-30" and
            // mGetTime 2 gives "31-60".
            String range = String.valueOf((mGetTime - 1) * GET_PER_NUM + 1) + "-" + String.valueOf(mGetTime * GET_PER_NUM);
            RecordModuleProxy.getInstance().getRecords(babyId, date, range, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The flag is cleared first, so a later call can start even if this callback
                    // returns early.
                    isRequestingRecord = false;
                    // When finishing, this returns before onRefreshComplete, so no view is
                    // touched.
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing, abort it!");
                        return;
                    } else if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        rlLoadFail.setVisibility(View.GONE);
                        mPullToRefreshGridView.setVisibility(View.VISIBLE);
                        ArrayList<BaseMediaInfo> recordInfoArrayList = (ArrayList<BaseMediaInfo>) msg.obj;
                        // On a reload the old items are cleared first, and setDataSet then appends
                        // the new page to the emptied set.
                        if (isReload && mAdapter != null && mAdapter.getDataSet() != null) {
                            mAdapter.getDataSet().clear();
                        }
                        if (!isReload && recordInfoArrayList.isEmpty()) {
                            toast(R.string.common_no_more_data);
                        }
                        // A short page ends paging and resets mGetTime to 1. A full page moves on:
                        // for example, 30 items on page 1 set mGetTime to 2, so the next pull asks
                        // for "31-60".
                        if (recordInfoArrayList.size() < GET_PER_NUM) {
                            hasMoreData = false;
                            mGetTime = 1;
                            LogUtil.d(TAG, "No more data");
                        } else {
                            hasMoreData = true;
                            mGetTime++;
                            LogUtil.d(TAG, "Has more data, next get time is " + mGetTime);
                        }
                        setDataSet(recordInfoArrayList);
                    } else {
                        // Any result other than HMC_SUCCESS counts as a failure. It shows the
                        // message for msg.arg1 and swaps in the failure view, and the items loaded
                        // so far stay in the adapter.
                        LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                        toast(mApiCodeInfo.get(msg.arg1));
                        rlLoadFail.setVisibility(View.VISIBLE);
                        mPullToRefreshGridView.setVisibility(View.GONE);
                    }
                    mPullToRefreshGridView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Loads the grow-up video list for mDeviceInfo in one request, without paging and without
     * touching hasMoreData.
     */
    @SuppressLint("HandlerLeak")
    private void asyncWonderfulDayVideoList() {
        LogUtil.d(TAG, "[asyncWonderfulDayVideoList]");
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            mPullToRefreshGridView.setVisibility(View.GONE);
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshGridView.onRefreshComplete();
                }
            }, 100);
        } else if (isRequestingCloudGrowUpVideo) {
            // A repeated call is dropped while a request is in flight.
            LogUtil.w(TAG, "Is requesting now!");
        } else {
            isRequestingCloudGrowUpVideo = true;

            RecordModuleProxy.getInstance().getWonderfulDayVideo(mDeviceInfo, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    isRequestingCloudGrowUpVideo = false;
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing, abort it!");
                        return;
                    } else if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        rlLoadFail.setVisibility(View.GONE);
                        mPullToRefreshGridView.setVisibility(View.VISIBLE);
                        ArrayList<WonderfulDayVideoInfo> list = (ArrayList<WonderfulDayVideoInfo>) msg.obj;
                        // Each returned entry adds its grow-up video to the list the adapter
                        // shows.
                        ArrayList<BaseMediaInfo> videoList = new ArrayList<>(list.size());
                        for (WonderfulDayVideoInfo w : list) {
                            videoList.add(w.getCloudGrowUpVideo());
                        }
                        // The set is cleared on every success, pull-up included, so each response
                        // replaces the grid. Because hasMoreData is never set to false here, a
                        // pull-up only fetches the full list again.
                        if (mAdapter != null && mAdapter.getDataSet() != null) {
                            mAdapter.getDataSet().clear();
                        }
                        setDataSet(videoList);
                    } else {
                        // This error log uses the one-argument LogUtil.e, unlike the other
                        // loaders, which pass TAG.
                        LogUtil.e(getString(mApiCodeInfo.get(msg.arg1)));
                        toast(mApiCodeInfo.get(msg.arg1));
                        rlLoadFail.setVisibility(View.VISIBLE);
                        mPullToRefreshGridView.setVisibility(View.GONE);
                    }
                    mPullToRefreshGridView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Loads cloud videos of the date page by page, using mLastId as the cursor together with
     * GET_PER_NUM and mCloudVideoType.
     */
    @SuppressLint("HandlerLeak")
    private void asyncGetCloudVideoList(final String date, final boolean isReload) {
        LogUtil.d(TAG, "Get cloud view list...");
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            mPullToRefreshGridView.setVisibility(View.GONE);
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshGridView.onRefreshComplete();
                }
            }, 100);
        } else if (isRequestingCloudVideo) {
            LogUtil.w(TAG, "Is requesting now!");
        } else {
            isRequestingCloudVideo = true;
            if (isReload) {
                hasMoreData = true;
                // -1 is the cursor sent for the first page of videos.
                mLastId = -1;
            }
            RecordModuleProxy.getInstance().asyncGetCloudVideos(mDeviceInfo, date, mLastId, GET_PER_NUM, mCloudVideoType, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The flag is cleared before the finishing check, so it is reset even when the
                    // result is thrown away.
                    isRequestingCloudVideo = false;
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing, abort it!");
                        return;
                    } else if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        rlLoadFail.setVisibility(View.GONE);
                        mPullToRefreshGridView.setVisibility(View.VISIBLE);
                        ArrayList<BaseMediaInfo> videoList = (ArrayList<BaseMediaInfo>) msg.obj;
                        if (isReload && mAdapter != null && mAdapter.getDataSet() != null) {
                            mAdapter.getDataSet().clear();
                        }
                        if (!isReload && videoList.isEmpty()) {
                            toast(R.string.common_no_more_data);
                        }
                        // A short page ends paging and leaves mLastId unchanged. After a full
                        // page, mLastId is the id of the last item, which the next pull-up sends
                        // as the cursor.
                        if (videoList.size() < GET_PER_NUM) {
                            hasMoreData = false;
                            LogUtil.d(TAG, "No more data");
                        } else {
                            hasMoreData = true;
                            mLastId = videoList.get(videoList.size() - 1).getId();
                            LogUtil.d(TAG, "Has more data, last id is " + mLastId);
                        }
                        setDataSet(videoList);
                    } else {
                        LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                        toast(mApiCodeInfo.get(msg.arg1));
                        rlLoadFail.setVisibility(View.VISIBLE);
                        mPullToRefreshGridView.setVisibility(View.GONE);
                    }
                    mPullToRefreshGridView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Loads cloud photos of the date page by page, with the same cursor scheme as cloud videos but
     * starting from 0.
     */
    @SuppressLint("HandlerLeak")
    private void asyncGetCloudPhotoList(final String date, final boolean isReload) {
        LogUtil.d(TAG, "Get Cloud Photo List...");
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            mPullToRefreshGridView.setVisibility(View.GONE);
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshGridView.onRefreshComplete();
                }
            }, 100);
        } else if (isRequestingCloudPhoto) {
            LogUtil.w(TAG, "Is requesting now!");
        } else {
            isRequestingCloudPhoto = true;
            if (isReload) {
                hasMoreData = true;
                // 0 is the cursor sent for the first page of photos.
                mLastId = 0;
            }
            RecordModuleProxy.getInstance().asyncGetPhotoListOfOneDay(mDeviceInfo, date, mLastId, GET_PER_NUM, new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    isRequestingCloudPhoto = false;
                    // This branch does not return, so unlike the other loaders the refresh
                    // indicator is still ended while finishing.
                    if (isFinishing()) {
                        LogUtil.w(TAG, "Activity is finishing, abort it!");
                    } else if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        rlLoadFail.setVisibility(View.GONE);
                        mPullToRefreshGridView.setVisibility(View.VISIBLE);
                        ArrayList<BaseMediaInfo> photoList = (ArrayList<BaseMediaInfo>) msg.obj;
                        if (isReload && mAdapter != null && mAdapter.getDataSet() != null) {
                            mAdapter.getDataSet().clear();
                        }
                        if (!isReload && photoList.isEmpty()) {
                            toast(R.string.common_no_more_data);
                        }
                        if (photoList.size() < GET_PER_NUM) {
                            hasMoreData = false;
                            // Even a short page stores its last id, and an empty page stores 0.
                            mLastId = photoList.isEmpty() ? 0 : photoList.get(photoList.size() - 1).getId();
                            LogUtil.d(TAG, "No more data");
                        } else {
                            hasMoreData = true;
                            // After a full page, the next pull-up sends the id of the page's last
                            // item as the cursor.
                            mLastId = photoList.get(photoList.size() - 1).getId();
                            LogUtil.d(TAG, "Has more data, last id is " + mLastId);
                        }
                        setDataSet(photoList);
                    } else {
                        LogUtil.e(TAG, getString(mApiCodeInfo.get(msg.arg1)));
                        toast(mApiCodeInfo.get(msg.arg1));
                        rlLoadFail.setVisibility(View.VISIBLE);
                        mPullToRefreshGridView.setVisibility(View.GONE);
                    }
                    mPullToRefreshGridView.onRefreshComplete();
                }
            });
        }
    }

    //refresh view
    private void setDataSet(final ArrayList<BaseMediaInfo> list) {
        LogUtil.d(TAG, "Set date set.");
        // An empty or null page returns here, so after a reload that clears the data set the grid
        // is left empty, and the adapter is notified so the grid shows that.
        if (list == null || list.isEmpty()) {
            LogUtil.w(TAG, "List is null or empty!!");
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        // The first non-empty page builds the adapter and attaches it to the grid. Every later
        // page is added to the end of the adapter's current data set.
        if (mAdapter == null) {
            mAdapter = new ViewMoreAdapter(this, list);
            mPullToRefreshGridView.setAdapter(mAdapter);
        } else {
            mAdapter.getDataSet().addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }
}
