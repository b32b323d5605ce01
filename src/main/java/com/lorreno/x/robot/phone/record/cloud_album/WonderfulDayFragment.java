/*
 * Shows one device's daily video list in a pull-to-refresh list and marks items whose id is above
 * the last-seen id kept in preferences. When the view is created it reads the record cache for the
 * device: a null cache leads to a permission check and then a network fetch, and a cached list is
 * shown directly. Pull-down, the reload panel, deletions reported by the media viewer and EventBus
 * events for a device change or new videos all go through asyncWonderfulDayVideoList, where
 * isRequesting keeps one request in flight. showWonderfulDayVideo replaces the adapter data,
 * switches between the list, empty and failure views, and saves the first item's id as the new
 * last-seen id. For an empty list it asks the device's cloud config whether auto-record is off, to
 * decide whether to show a tip.
 */
package com.lorreno.x.robot.phone.record.cloud_album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudConfigInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.WonderfulDayVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;
import com.lorreno.x.robot.phone.record.event.DeviceChangedEvent;
import com.lorreno.x.robot.phone.record.event.NewWonderfulDayVideoEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WonderfulDayFragment extends BaseFragment {

    private static final String TAG = "29060-" + WonderfulDayFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the serialized DeviceInfo and onCreate reads it
     * back.
     */
    private static final String ARG_DEVICE = "device";

    /**
     * The device whose list is shown. DeviceChangedEvent replaces it, and request replies compare
     * their captured device against it to drop stale results.
     */
    private DeviceInfo mDeviceInfo;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Inflated once in initView. It is attached to the list only while there is data and detached
     * when the list becomes empty.
     */
    private View mListViewFooter;

    /**
     * Created on the first showWonderfulDayVideo call. It outlives the view, so initView
     * reattaches it when the view is rebuilt.
     */
    private WonderfulDayAdapter mAdapter;

    private LinearLayout ll_no_data;
    private TextView txt_no_data;
    private TextView txt_auto_record_off_tip;
    private RelativeLayout rlLoadFail;

    /**
     * Created lazily and only on the no-permission and no-network paths, to post a delayed
     * onRefreshComplete. onDestroy clears its queue.
     */
    private Handler mHandler;

    /**
     * Threshold for the "new" mark in getView: items with a larger id are highlighted. For
     * example, with a stored 120, ids 125 and 121 are marked and 120 is not. showWonderfulDayVideo
     * writes the new top id to preferences but leaves this field as it is, so the marks stay until
     * the next load reads preferences again.
     */
    private long localLatestId;

    /**
     * Set just before the proxy call and cleared first thing in its reply, so pull-downs, events
     * and reload taps made during a request are ignored.
     */
    private boolean isRequesting = false;

    /**
     * The device travels in the fragment arguments rather than a field, so it is restored when the
     * system recreates the fragment.
     */
    public static WonderfulDayFragment newInstance(DeviceInfo deviceInfo) {
        WonderfulDayFragment fragment = new WonderfulDayFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, deviceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d(TAG, "[onAttach]");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mDeviceInfo stays null, and every load path calls
            // mDeviceInfo.getDeviceId(), so this fragment has to be built through newInstance.
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(ARG_DEVICE);
        }
        // The registration lasts from onCreate to onDestroy, so events can arrive while no view
        // exists. The DeviceChangedEvent handler checks getView for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateView]");
        View view = inflater.inflate(R.layout.record_cloud_album_fragment_wonderful_day, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "[onViewCreated]");
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // Drops any pending delayed onRefreshComplete runnables so they cannot run after the
            // fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "[onDetach]");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
        switch (requestCode) {
            case LCConstant.REQUEST_CODE_VIEW_MEDIA:
                // A deletion in the viewer changes the server list, so the list is fetched again
                // from the network, skipping the cache, with the refresh header shown.
                if (resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
                    LogUtil.d(TAG, "Deleted some cloud grow up video, refresh.");
                    mPullRefreshListView.setRefreshing(true);
                    asyncWonderfulDayVideoList(mDeviceInfo);
                } else if (resultCode == LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE) {
                    LogUtil.d(TAG, "Share wonderful day video to time line.");
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Passes the share result up to the host activity so that its own caller
                        // receives it when the activity finishes.
                        getActivity().setResult(LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE);
                    }
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong request code: " + requestCode);
        }
    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        LogUtil.d(TAG, "[initView]");
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);
        txt_auto_record_off_tip = (TextView) view.findViewById(R.id.txt_auto_record_off_tip);

        rlLoadFail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
        rlLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "Click to reload");
                // isFastDoubleClick filters repeated taps, and isRequesting in the called method
                // still guards against overlapping requests.
                if (!Utils.isFastDoubleClick()) {
                    asyncWonderfulDayVideoList(mDeviceInfo);
                }
            }
        });

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mListViewFooter = LayoutInflater.from(getActivity())
                .inflate(R.layout.record_cloud_album_wonderful_day_list_footer, null);
        mPullRefreshListView.setVisibility(View.GONE);
        // Only pull-down is enabled, and the pull-up callback below does nothing but log.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull down");
                asyncWonderfulDayVideoList(mDeviceInfo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull up");
            }
        });
        // When the view is rebuilt, the kept adapter and its rows are attached to the new list.
        // initData then reloads the content.
        if (mAdapter != null) {
            mPullRefreshListView.setAdapter(mAdapter);
        }
    }

    private void initData() {
        LogUtil.d(TAG, "[initData]");
        getWonderfulDayVideoList(mDeviceInfo);
    }

    private void getWonderfulDayVideoList(DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "[getWonderfulDayVideoList]");
        if (getActivity() == null || !isAdded()) {
            LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
            return;
        }
        // Read before anything is drawn so that a cached list is shown with the current highlight
        // threshold.
        localLatestId = PreferencesHelper.getInstance(getActivity().getApplicationContext()).getLong("cloud_wonderful_day_video_local_latest_id_" + mDeviceInfo.getDeviceId());
        ArrayList<WonderfulDayVideoInfo> list =
                RecordModuleCacheManager.getInstance().getWonderfulDayVideoList(deviceInfo.getDeviceId());

        // Only a null result counts as "not cached". An empty cached list goes to
        // showWonderfulDayVideo and shows the no-data view without a network call.
        if (list == null) {
            LogUtil.d(TAG, "No wonderful day data cached, will get from network!");
            if (!checkPermission(mDeviceInfo)) {
                LogUtil.d(TAG, "No permission!");
                rlLoadFail.setVisibility(View.GONE);
                mPullRefreshListView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                txt_no_data.setText(R.string.cloud_album_no_permission);
                txt_auto_record_off_tip.setVisibility(View.GONE);
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // Ends any refresh state 100 ms later through the handler. onDestroy removes the
                // runnable if it has not run yet.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                },100);
            } else {
                asyncWonderfulDayVideoList(deviceInfo);
            }
        } else {
            LogUtil.d(TAG, "Use wonderful day data in cache");
            showWonderfulDayVideo(list);
        }
    }

    private void showWonderfulDayVideo(ArrayList<WonderfulDayVideoInfo> list) {
        LogUtil.d(TAG, "show info...");
        // Clearing first makes the adapter replace its rows rather than append to them. The
        // adapter holds its own copy, so the caller's list is not emptied.
        if (mAdapter != null && mAdapter.getDataSet() != null) {
            mAdapter.getDataSet().clear();
        }

        if (mAdapter == null) {
            // On the first call the adapter copies the list. Later calls refill that copy through
            // addAll.
            mAdapter = new WonderfulDayAdapter(getActivity(), list);
            mPullRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.getDataSet().addAll(list);
        }
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getDataSet().isEmpty()) {
            LogUtil.d(TAG, "No data!");
            mPullRefreshListView.setVisibility(View.GONE);
            // Any footer at all is taken as a sign that mListViewFooter was added, so it is
            // removed when the list becomes empty.
            if (mPullRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                mPullRefreshListView.getRefreshableView().removeFooterView(mListViewFooter);
            }
            ll_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText(R.string.cloud_album_no_data);
            // The tip text is set but stays hidden until asyncGetAutoRecordFlag reports that
            // auto-record is off.
            txt_auto_record_off_tip.setText(R.string.cloud_album_auto_record_off_tip);
            txt_auto_record_off_tip.setVisibility(View.GONE);
            asyncGetAutoRecordFlag(mDeviceInfo);
        } else {
            mPullRefreshListView.setVisibility(View.VISIBLE);
            // The footer is added only while the list holds fewer than two footer views, so
            // repeated calls do not stack copies of it.
            if (mPullRefreshListView.getRefreshableView().getFooterViewsCount() < 2) {
                mPullRefreshListView.getRefreshableView().addFooterView(mListViewFooter);
            }
            ll_no_data.setVisibility(View.GONE);
            // Saves the id of the item at index 0 as the last-seen id. Items marked new now are
            // compared against it on the next load.
            PreferencesHelper.getInstance(getActivity()).set(
                    "cloud_wonderful_day_video_local_latest_id_" + mDeviceInfo.getDeviceId(),
                    mAdapter.getDataSet().get(0).getId());
        }
        mPullRefreshListView.getRefreshableView().setSelection(mPullRefreshListView.getRefreshableView().getTop());
        mPullRefreshListView.onRefreshComplete();
    }

    @SuppressLint("HandlerLeak")
    private void asyncWonderfulDayVideoList(final DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "[asyncWonderfulDayVideoList]");
        // Without permission no request is made: the no-permission message replaces the list and
        // the refresh header is closed later through the handler.
        if (!checkPermission(mDeviceInfo)) {
            LogUtil.d(TAG, "No permission!");
            rlLoadFail.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText(R.string.cloud_album_no_permission);
            txt_auto_record_off_tip.setVisibility(View.GONE);
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            },100);
            return;
        }

        // Offline, the tappable load-failure panel is shown instead of the list, and the refresh
        // header is closed later.
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);

            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            },100);

            return;
        }
        if (isRequesting) {
            LogUtil.w(TAG, "Is requesting now!");
            return;
        }
        isRequesting = true;

        // Reloaded before the request so that rows of the reply are marked against the id saved by
        // the previous show.
        localLatestId = PreferencesHelper.getInstance(getActivity().getApplicationContext()).getLong("cloud_wonderful_day_video_local_latest_id_" + mDeviceInfo.getDeviceId());

        // The callback compares the captured deviceInfo with mDeviceInfo to detect a device switch
        // made while the request was running.
        RecordModuleProxy.getInstance().getWonderfulDayVideo(deviceInfo, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Cleared before the lifecycle check so that a dropped reply does not block every
                // later request.
                isRequesting = false;
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                    return;
                }
                // The device changed while this request was running, so its reply is dropped and
                // the list is loaded again for the current device.
                if (!TextUtils.equals(deviceInfo.getDeviceId(), mDeviceInfo.getDeviceId())) {
                    asyncWonderfulDayVideoList(mDeviceInfo);
                    return;
                }

                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    rlLoadFail.setVisibility(View.GONE);
                    // On success msg.obj is cast unchecked to the video list and passed on to
                    // showWonderfulDayVideo.
                    ArrayList<WonderfulDayVideoInfo> list = (ArrayList<WonderfulDayVideoInfo>)msg.obj;
                    showWonderfulDayVideo(list);
                } else {
                    APICodeInfo info = new APICodeInfo();
                    // APICodeInfo maps the API error code in msg.arg1 to a string resource, which
                    // is both logged and shown as a toast.
                    int errorResId = info.get(msg.arg1);
                    LogUtil.e(getString(errorResId));
                    toast(errorResId);
                    rlLoadFail.setVisibility(View.VISIBLE);
                    mPullRefreshListView.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.GONE);
                }
                // Runs in both branches. On success it follows the same call already made inside
                // showWonderfulDayVideo.
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetAutoRecordFlag(DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "[asyncGetAutoRecordFlag]");
        // Offline, only a toast is shown and the tip keeps the hidden state that
        // showWonderfulDayVideo gave it.
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else {
            DeviceModuleProxy.getInstance().AsynGetCloudConfig(deviceInfo.getDeviceId(), new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                        txt_auto_record_off_tip.setVisibility(View.GONE);
                        return;
                    }

                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        CloudConfigInfo cloudConfigInfo = (CloudConfigInfo) msg.obj;
                        LogUtil.d(TAG, "Is auto record: " + cloudConfigInfo.isStatus());
                        txt_auto_record_off_tip.setText(R.string.cloud_album_auto_record_off_tip);
                        // The tip is visible only when the cloud config status is false.
                        txt_auto_record_off_tip.setVisibility(cloudConfigInfo.isStatus() ? View.GONE : View.VISIBLE);
                    } else {
                        APICodeInfo info = new APICodeInfo();
                        LogUtil.e(getString(info.get(msg.arg1)));
                        txt_auto_record_off_tip.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Grants access if the device has the cloud album permission or the current baby is the main
     * baby. Because of short-circuit evaluation, currentBaby is dereferenced only when the device
     * flag is false.
     */
    private boolean checkPermission(DeviceInfo deviceInfo) {
        BabyInfo currentBaby = BabyModuleCacheManager.getInstance().getCurrentBaby();
        return deviceInfo.hasPermissionOfCloudAlbum() || currentBaby.isMainBaby();
    }

    public void onEventMainThread(@NonNull DeviceChangedEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event.toString());
        // Switches the fragment to the new device and, when it has a view, reloads from the
        // network, bypassing the cache; otherwise the next view loads the new device.
        mDeviceInfo = event.getDeviceInfo();
        if (getView() == null) {
            return;
        }
        asyncWonderfulDayVideoList(mDeviceInfo);
    }

    public void onEventMainThread(@NonNull NewWonderfulDayVideoEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event);
        // Reloads only for an event that concerns the device shown now and reports new videos.
        if (TextUtils.equals(event.getDeviceId(), mDeviceInfo.getDeviceId()) && event.isHasNew()) {
            asyncWonderfulDayVideoList(mDeviceInfo);
        }
    }

    /**
     * A non-static inner class, so getView reads the fragment's localLatestId and mDeviceInfo
     * directly.
     */
    class WonderfulDayAdapter extends BaseAdapter {

        /**
         * Holds a row's child views in the row's tag so that recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            private LinearLayout ll_item;
            private ImageView img_new;
            private TextView txt_date;
            private ImageView img_cover;
            private ImageView img_play;
        }

        private ArrayList<WonderfulDayVideoInfo> mDataSet;

        private Context mContext;

        public ArrayList<WonderfulDayVideoInfo> getDataSet() {
            return mDataSet;
        }

        WonderfulDayAdapter(Context context, ArrayList<WonderfulDayVideoInfo> dataSet) {
            LogUtil.d(TAG, "init WonderfulDayAdapter");
            mContext = context;
            // Copying gives the fragment's clear and addAll a list owned by the adapter alone.
            mDataSet = new ArrayList<WonderfulDayVideoInfo>(dataSet);
        }

        /**
         * Builds a CloudGrowUpVideoInfo list in the same order as mDataSet, so the position and id
         * sent to the viewer match entries in it. It returns null only when mDataSet is null,
         * which the constructor never leaves it.
         */
        private ArrayList<CloudGrowUpVideoInfo> getCloudGrowUpVideoList() {
            ArrayList<CloudGrowUpVideoInfo> cloudGrowUpVideoInfoArrayList = null;
            if (mDataSet != null) {
                cloudGrowUpVideoInfoArrayList = new ArrayList<>(mDataSet.size());
                for (WonderfulDayVideoInfo wonderfulDayVideoInfo : mDataSet) {
                    cloudGrowUpVideoInfoArrayList.add(wonderfulDayVideoInfo.getCloudGrowUpVideo());
                }
            }
            return cloudGrowUpVideoInfoArrayList;
        }

        @Override
        public int getCount() {
            return mDataSet == null ? 0 : mDataSet.size();
        }

        @Override
        public WonderfulDayVideoInfo getItem(int position) {
            return mDataSet == null ? null : mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id, so ids are not stable when the data changes.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.record_cloud_album_wonderful_day_list_item, null);
                viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                viewHolder.img_new = (ImageView) convertView.findViewById(R.id.img_new);
                viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHolder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
                viewHolder.img_play = (ImageView) convertView.findViewById(R.id.img_play);

                // Sized once per inflated row: the width comes from Utils.getThreeThirdWidth and
                // the height is 16:9 of it, rounded. For example, width 1080 gives 1080/16*9 =
                // 607.5, plus 0.5 and truncated to 608.
                ViewGroup.LayoutParams lp = viewHolder.img_cover.getLayoutParams();
                lp.width = Utils.getThreeThirdWidth(mContext);
                lp.height = (int) (lp.width / 16F * 9F + 0.5F);
                viewHolder.img_cover.setLayoutParams(lp);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final WonderfulDayVideoInfo wonderfulDayVideoInfo = mDataSet.get(position);
            // Both branches set the background and the icon because recycled rows keep whatever
            // state their previous item gave them.
            if (wonderfulDayVideoInfo.getId() > localLatestId) {
                viewHolder.ll_item.setBackgroundResource(R.color.record_list_item_bg_color_highlight);
                viewHolder.img_new.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_item.setBackgroundResource(R.color.record_list_item_bg_color);
                viewHolder.img_new.setVisibility(View.GONE);
            }

            viewHolder.txt_date.setText(Utils.convertToDateStr(wonderfulDayVideoInfo.getDateTime()));

            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, wonderfulDayVideoInfo.getThumbUrl(), viewHolder.img_cover, R.mipmap.public_pic_default16_9,null,false);


            // A new listener is attached on every bind, so a recycled row opens its current item
            // and position rather than its previous one.
            viewHolder.img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "Click play btn.");
                    Intent intent = new Intent(mContext, ViewImgAndVideoActivity.class);
                    intent.putExtra("type", ViewImgAndVideoActivity.TYPE_CLOUD_VIDEO_GROW_UP);
                    intent.putExtra("date", wonderfulDayVideoInfo.getDateTime());
                    intent.putExtra("device_info", mDeviceInfo);
                    // The viewer gets the whole list plus the tapped position and id.
                    // has_more_data is false, so the list is not paged further.
                    intent.putExtra("list", getCloudGrowUpVideoList());
                    intent.putExtra("id", wonderfulDayVideoInfo.getId());
                    intent.putExtra("position", position);
                    intent.putExtra("has_more_data", false);
                    // Started through the fragment, so the result comes back to this fragment's
                    // onActivityResult under REQUEST_CODE_VIEW_MEDIA.
                    startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
                }
            });

            return convertView;
        }
    }

}
