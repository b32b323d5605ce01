/*
 * Shows one device's "wonderful day" videos in a pull-to-refresh list and lets the user pick some
 * of them for import into the hosting ImportCloudAlbumActivity. On view creation the list comes
 * from RecordModuleCacheManager when it holds data for the device, otherwise from
 * RecordModuleProxy over the network; a pull down or a DeviceChangedEvent always goes to the
 * network. Results pass through showWonderfulDayVideo, which fills WonderfulDayAdapter and
 * switches between the list and the empty-state layout. The selection itself lives in the
 * activity: the adapter reads it to draw check marks, edits it on tap, and posts the whole list on
 * EventBus after each change.
 */
package com.lorreno.x.robot.phone.record.import_record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudGrowUpVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.WonderfulDayVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.event.DeviceChangedEvent;
import com.lorreno.x.robot.phone.record.import_record.model.CloudAlbumInfo;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.lorreno.x.ui.widget.RatioImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ImportWonderfulDayFragment extends BaseFragment {
    private static final String TAG = "25341-" + ImportWonderfulDayFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the device and onCreate reads it back.
     */
    private static final String ARG_DEVICE = "device";

    private LinearLayout ll_no_data;
    private TextView txt_auto_record_off_tip;
    private RelativeLayout rlLoadFail;
    private PullToRefreshListView mPullRefreshListView;
    private WonderfulDayAdapter mAdapter;

    private DeviceInfo mDeviceInfo;
    /**
     * Set just before a network request and cleared first thing in its reply handler; guards
     * asyncWonderfulDayVideoList against overlapping calls.
     */
    private boolean isRequesting = false;

    /**
     * Host activity that owns the selected-item list; stays null when the fragment is attached to
     * any other activity, and the adapter then binds no rows.
     */
    private ImportCloudAlbumActivity mImportCloudAlbumActivity;

    public ImportWonderfulDayFragment() {
    }

    /**
     * Passes the device through fragment arguments rather than a field, so it is restored from the
     * Bundle when the system recreates the fragment.
     */
    public static ImportWonderfulDayFragment newInstance(DeviceInfo deviceInfo) {
        ImportWonderfulDayFragment fragment = new ImportWonderfulDayFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, deviceInfo);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d(TAG, "[onAttach]");


        // The cast below needs this exact host type; on mismatch only an error is logged and the
        // host field keeps its previous value.
        if (getActivity() == null || !(getActivity() instanceof ImportCloudAlbumActivity)) {
            VideoChatLog.e(TAG, "attach error activity");
            return;
        }

        mImportCloudAlbumActivity = (ImportCloudAlbumActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(ARG_DEVICE);
        }

        // Registered in onCreate and unregistered in onDestroy, so device changes are received
        // while the fragment has no view. Such a change only replaces the stored device, which
        // the next view loads.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateView]");

        View view = inflater.inflate(R.layout.record_import_cloud_album_fragment_wonderful_day, container, false);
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "[onDetach]");
    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        LogUtil.d(TAG, "[initView]");

        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        txt_auto_record_off_tip = (TextView) view.findViewById(R.id.txt_auto_record_off_tip);
        rlLoadFail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);

        // The list stays hidden until showWonderfulDayVideo decides between it and the empty-state
        // layout. PULL_FROM_START enables only the pull-down gesture, so onPullUpToRefresh just
        // logs.
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setVisibility(View.GONE);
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
        // The adapter outlives the view, so a recreated view gets the already loaded rows back
        // before initData runs.
        if (mAdapter != null) {
            mPullRefreshListView.setAdapter(mAdapter);
        }
    }

    private void initData() {
        LogUtil.d(TAG, "[initData]");
        getWonderfulDayVideoList(mDeviceInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check marks are read from the activity's selection only when a row is bound, so
        // redrawing here shows selection changes made while the fragment was paused.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示精彩一天
     * 先本地缓存
     * 缓存中无数据，则网络请求
     */
    private void getWonderfulDayVideoList(DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "[getWonderfulDayVideoList]");
        // Needs a non-null device, since its id is read directly for the cache lookup. A null
        // result means nothing is cached for that id; a cached empty list is shown as "no data"
        // without asking the network.
        if (getActivity() == null || !isAdded()) {
            LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
            return;
        }
        ArrayList<WonderfulDayVideoInfo> dataSet = RecordModuleCacheManager.getInstance().getWonderfulDayVideoList(deviceInfo.getDeviceId());
        if (dataSet == null) {
            LogUtil.d(TAG, "No wonderful day data cached, will get from network!");
            asyncWonderfulDayVideoList(deviceInfo);
        } else {
            LogUtil.d(TAG, "Use wonderful day data in cache");
            showWonderfulDayVideo(dataSet);
        }
    }

    /**
     * Replaces the adapter contents with dataSet. The first call copies dataSet into a new
     * adapter; later calls clear the existing list and add all of dataSet, so the adapter never
     * shares the caller's list.
     */
    private void showWonderfulDayVideo(ArrayList<WonderfulDayVideoInfo> dataSet) {
        LogUtil.d(TAG, "show info...");
        if (mAdapter != null && mAdapter.getDataSet() != null) {
            mAdapter.getDataSet().clear();
        }

        if (mAdapter == null) {
            mAdapter = new WonderfulDayAdapter(getActivity(), dataSet);
            mPullRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.getDataSet().addAll(dataSet);
        }

        mAdapter.notifyDataSetChanged();

        // An empty result hides the list and shows the no-data layout, and the tip is made visible
        // along with it; a non-empty one does the reverse.
        if (mAdapter.getDataSet().isEmpty()) {
            LogUtil.d(TAG, "No data!");
            mPullRefreshListView.setVisibility(View.GONE);

            ll_no_data.setVisibility(View.VISIBLE);

            boolean isAutoRecord = true;
            LogUtil.d(TAG, "Is auto record: " + isAutoRecord);
            txt_auto_record_off_tip.setVisibility(isAutoRecord ? View.VISIBLE : View.GONE);
        } else {
            mPullRefreshListView.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
        }

        // Ends the refresh indicator for both the cache path and the network path, since both
        // arrive here.
        mPullRefreshListView.onRefreshComplete();
    }


    @SuppressLint("HandlerLeak")
    private void asyncWonderfulDayVideoList(final DeviceInfo deviceInfo) {
        // With no network the pending pull-down spinner is stopped here, because no reply will
        // arrive to stop it.
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            mPullRefreshListView.onRefreshComplete();
            return;
        }

        // Only one request runs at a time; a pull or device change made while one is pending is
        // dropped, not queued, and a reply for an earlier device loads the current one instead.
        // The flag is cleared before the lifecycle check in the callback, so a reply arriving
        // after detach still allows the next request.
        if (isRequesting) {
            LogUtil.w(TAG, "Is requesting now!");
            return;
        }
        isRequesting = true;
        RecordModuleProxy.getInstance().getWonderfulDayVideo(deviceInfo, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                isRequesting = false;
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                    return;
                }
                // Reference comparison: if the stored device was replaced while this request ran,
                // the reply is dropped and a new request is made for the current device.
                if (deviceInfo != mDeviceInfo) {
                    asyncWonderfulDayVideoList(mDeviceInfo);
                    return;
                }
                // On success msg.obj holds the video list; otherwise msg.arg1 is an API code that
                // APICodeInfo maps to a string resource for the log, the failure layout is shown,
                // and the list keeps what it showed before.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    rlLoadFail.setVisibility(View.GONE);
                    ArrayList<WonderfulDayVideoInfo> dataSet = (ArrayList<WonderfulDayVideoInfo>) msg.obj;
                    showWonderfulDayVideo(dataSet);
                } else {
                    String errInfo = ImportWonderfulDayFragment.this.getString(new APICodeInfo().get(msg.arg1));

                    LogUtil.e(errInfo);
                    rlLoadFail.setVisibility(View.VISIBLE);
                }
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * A device change goes to the network when the view exists, skipping the cache, and the stored
     * device is replaced before the request so later pulls use it.
     */
    public void onEventMainThread(@NonNull DeviceChangedEvent deviceChangedEvent) {
        LogUtil.d(TAG, "[onEventMainThread] " + deviceChangedEvent.toString());
        mDeviceInfo = deviceChangedEvent.getDeviceInfo();
        if (getView() == null) {
            return;
        }
        asyncWonderfulDayVideoList(mDeviceInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the video list to rows showing date, cover image, a play button that opens a preview
     * and a check mark that toggles membership in the activity's selection.
     */
    class WonderfulDayAdapter extends BaseAdapter {
        private ArrayList<WonderfulDayVideoInfo> mDataSet;
        private Context mContext;


        public WonderfulDayAdapter(Context context, ArrayList<WonderfulDayVideoInfo> wonderfulDayVideoInfoArrayList) {
            LogUtil.d(TAG, "init WonderfulDayAdapter");
            mContext = context;
            // Copies the given list, so later clear and addAll calls in showWonderfulDayVideo
            // never change the caller's list.
            mDataSet = new ArrayList<>(wonderfulDayVideoInfoArrayList);
        }

        public ArrayList<WonderfulDayVideoInfo> getDataSet() {
            return mDataSet;
        }

        /**
         * Maps each item to its CloudGrowUpVideoInfo in the same order, so a row's position is
         * also its index in the preview list.
         */
        private ArrayList<CloudGrowUpVideoInfo> getCloudGrowUpVideoList() {
            if (mDataSet == null) {
                return null;
            }
            ArrayList<CloudGrowUpVideoInfo> cloudGrowUpVideoInfos = new ArrayList<CloudGrowUpVideoInfo>(mDataSet.size());
            for (WonderfulDayVideoInfo w : mDataSet) {
                cloudGrowUpVideoInfos.add(w.getCloudGrowUpVideo());
            }
            return cloudGrowUpVideoInfos;
        }

        public void setDataSet(ArrayList<WonderfulDayVideoInfo> wonderfulDayVideoInfoArrayList) {
            mDataSet = wonderfulDayVideoInfoArrayList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            return mDataSet == null ? 0 : mDataSet.size();
        }

        @Override
        public WonderfulDayVideoInfo getItem(int position) {
            return mDataSet == null ? null : mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.record_import_cloud_album_wonderful_day_list_item, null);
                viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHolder.img_cover = (RatioImageView) convertView.findViewById(R.id.img_cover);
                viewHolder.img_play = (ImageView) convertView.findViewById(R.id.img_play);
                viewHolder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Rows are bound only when the host is an ImportCloudAlbumActivity, because selection
            // state and both click actions go through it.
            if (mImportCloudAlbumActivity == null) {
                return null;
            }

            final WonderfulDayVideoInfo wonderfulDayVideoInfo = mDataSet.get(position);
            // getDateTime is in milliseconds, the same unit that the check-mark handler divides by
            // 1000 to get seconds.
            viewHolder.txt_date.setText(Utils.convertToDateStr(wonderfulDayVideoInfo.getDateTime()));

            ImageLoaderHelper.getInstance().GlideImageLoader(
                    mContext,
                    wonderfulDayVideoInfo.getThumbUrl(),
                    viewHolder.img_cover,
                    R.mipmap.public_pic_default16_9,
                    "",
                    true);

            // Selection is looked up by video id, so the mark stays correct when a recycled row
            // view shows a different item.
            viewHolder.img_check.setSelected(mImportCloudAlbumActivity.isSelected(wonderfulDayVideoInfo.getVideoId()));
            viewHolder.img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the preview list from every row, not just this one, and passes this
                    // row's position so the preview opens at the tapped video.
                    ArrayList<BaseMediaInfo> baseMediasInfos = new ArrayList<BaseMediaInfo>();
                    ArrayList<CloudGrowUpVideoInfo> cloudGrowUpVideoInfos = getCloudGrowUpVideoList();
                    for (CloudGrowUpVideoInfo cloudGrowUpVideoInfo : cloudGrowUpVideoInfos) {
                        baseMediasInfos.add(cloudGrowUpVideoInfo);
                    }

                    CloudAlbumPreviewActivity.startPreview(mImportCloudAlbumActivity, baseMediasInfos, mImportCloudAlbumActivity.getSelectedCloundList(), 10, position);
                }
            });
            viewHolder.img_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "onClick wonderfulDayVideoInfo = " + wonderfulDayVideoInfo);
                    ArrayList<CloudAlbumInfo> selectCloudList = mImportCloudAlbumActivity.getSelectedCloundList();
                    // Without a selection list in the activity the tap changes nothing and posts
                    // nothing.
                    if (selectCloudList == null) {
                        return;
                    }
                    // The check mark is updated directly on this row instead of by
                    // notifyDataSetChanged, since only this row's state changes.
                    if (mImportCloudAlbumActivity.isSelected(wonderfulDayVideoInfo.getVideoId())) {
                        mImportCloudAlbumActivity.removeSelectedItem(wonderfulDayVideoInfo.getVideoId());
                        viewHolder.img_check.setSelected(false);
                    } else {
                        // Adding is refused once ten items are selected: with 9 selected the tap
                        // adds a tenth, with 10 it only shows the limit toast and posts nothing.
                        if (selectCloudList.size() > 9) {
                            toast(R.string.record_import_local_media_max_media);
                            return;
                        }

                        viewHolder.img_check.setSelected(true);
                        CloudAlbumInfo cloudAlbumItem = new CloudAlbumInfo();
                        cloudAlbumItem.setBabyId(wonderfulDayVideoInfo.getBabyId());
                        //将之转为秒
                        cloudAlbumItem.setCreateDate((int) (wonderfulDayVideoInfo.getDateTime() / 1000L));
                        cloudAlbumItem.setResid(wonderfulDayVideoInfo.getVideoId());
                        cloudAlbumItem.setFrom("synopsisVideo");
                        selectCloudList.add(cloudAlbumItem);
                    }
                    // Posts the whole selection list after every add or remove, so subscribers
                    // always receive its current contents.
                    EventBus.getDefault().post(selectCloudList);
                }
            });

            return convertView;
        }

        /**
         * Holds a row's child views in the row's tag, so a recycled view skips the findViewById
         * lookups.
         */
        class ViewHolder {
            private TextView txt_date;
            private RatioImageView img_cover;
            private ImageView img_play;
            private ImageView img_check;
        }
    }
}
