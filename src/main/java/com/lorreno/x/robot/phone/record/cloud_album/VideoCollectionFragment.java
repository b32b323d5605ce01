/*
 * Shows the cloud video collections of one device, filtered by a cloud video type, as a
 * pull-to-refresh list with load-fail, no-data and no-permission states. Every load (first view,
 * pull down, reload tap, media deletion, device change) goes through asyncGetVideoCollection,
 * which posts a device-permission check through a ManulVideoStore. The store's result comes back
 * to checkDevicePermissionListener, which either shows an error or empty state or fetches the
 * collections through RecordModuleProxy and fills the adapter. The store and the EventBus
 * subscription are set up in onCreate and torn down in onDestroy. mDeviceInfo, isRequesting,
 * mAdapter and the lazily made mHandler are shared across these callbacks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudConfigInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoCollectionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.event.DeviceChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class VideoCollectionFragment extends BaseFragment {

    private static final String TAG = "29060-50339" + VideoCollectionFragment.class.getSimpleName();
    private static final String ARG_DEVICE = "device";
    private static final String ARG_CLOUD_VIDEO_TYPE = "cloud_video_type";
    /**
     * Passed with GET_NUM_PER_GROUP to getVideoCollection on every fetch, as the group count and
     * the per-group count.
     */
    private static final int GET_GROUP_NUM = 8;
    private static final int GET_NUM_PER_GROUP = 5;

    //View
    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout ll_no_data;
    private TextView txt_no_data;
    private ImageView tipImg;
    private RelativeLayout rlLoadFail;
    private TextView txt_auto_record_off_tip;
    private View mListViewFooter;
    private ImageView img_manual_video_collection;

    //Param
    private DeviceInfo mDeviceInfo;
    /**
     * Kept when the arguments carry no type; it decides the manual-entry icon and which
     * empty-state tip is shown.
     */
    private int mCloudVideoType = CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT;
    private Handler mHandler;
    /**
     * Set just before a collection fetch and cleared first in its callback; while it is true,
     * further permitted check results are dropped instead of starting a second fetch.
     */
    private boolean isRequesting = false;

    /**
     * Made lazily on the first successful fetch; it outlives the view, so initView reattaches it
     * when the view is recreated.
     */
    private VideoOrPhotoAdapter<VideoCollectionInfo> mAdapter;
    /**
     * Registered with LCController for this fragment's lifetime; permission-check actions posted
     * through it come back to checkDevicePermissionListener.
     */
    private ManulVideoStore manulVideoStore;

    /**
     * Puts the device and type in the argument bundle so onCreate can read them back, also after
     * the fragment is recreated.
     */
    public static VideoCollectionFragment newInstance(DeviceInfo deviceInfo, int type) {
        VideoCollectionFragment fragment = new VideoCollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, deviceInfo);
        args.putInt(ARG_CLOUD_VIDEO_TYPE, type);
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
        LogUtil.d(TAG, "[onCreate] add manual store ");
        super.onCreate(savedInstanceState);
        // Without arguments, mDeviceInfo stays null and mCloudVideoType keeps the default type.
        if (getArguments() != null) {
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(ARG_DEVICE);
            mCloudVideoType = getArguments().getInt(ARG_CLOUD_VIDEO_TYPE,CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT);
            LogUtil.d(TAG, "Cloud video type: " + mCloudVideoType);
        }

        // The store must be registered and the listener attached before onViewCreated, because
        // initData posts the first permission check through this store.
        manulVideoStore = new ManulVideoStore();
        LCController.addStore(ManulVideoStore.class.getSimpleName(), manulVideoStore);
        manulVideoStore.addActionListener(checkDevicePermissionListener);

        // Needed for onEventMainThread to receive DeviceChangedEvent; paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateView]");
        View view = inflater.inflate(R.layout.record_cloud_album_fragment_video_or_photo, container, false);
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
        // Removing the store and clearing the handler's queue stops late action results and the
        // delayed onRefreshComplete runnables from reaching a destroyed fragment.
        LCController.removeStore(manulVideoStore);
        LogUtil.d( TAG, "[onDestroy] remove manual video Store ");
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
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
        // Only the media-view request is handled: after a deletion the whole list is reloaded from
        // the start, and a share result is passed on to the host activity.
        switch (requestCode) {
            case LCConstant.REQUEST_CODE_VIEW_MEDIA:
                if (resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
                    LogUtil.d(TAG, "Deleted some cloud video, refresh.");
                    //Refresh.
                    asyncGetVideoCollection();
                } else if (resultCode == LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE) {
                    //Share.
                    LogUtil.d(TAG, "Share cloud video to time line.");
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().setResult(LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE);
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong request code: " + requestCode);
                break;
        }
    }


    @SuppressLint("InflateParams")
    private void initView(View view) {
        LogUtil.d(TAG, "[initView]");
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        tipImg = (ImageView) view.findViewById(R.id.tipImg);
        txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);
        txt_auto_record_off_tip = (TextView) view.findViewById(R.id.txt_auto_record_off_tip);
        rlLoadFail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
        rlLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "Click to reload");
                // isFastDoubleClick filters repeated taps so one tap on the fail view starts one
                // reload.
                if (!Utils.isFastDoubleClick()) {
                    asyncGetVideoCollection();
                }
            }
        });

        img_manual_video_collection = (ImageView) view.findViewById(R.id.img_manual_video_collection);
        // The manual-collection entry shows only for monitor devices and only when this list is
        // not already the manual type; onEventMainThread applies the same rule after a device
        // change.
        img_manual_video_collection.setVisibility(mDeviceInfo.isMonitor() && mCloudVideoType != CloudVideoInfo.CLOUD_VIDEO_TYPE_MANUAL?View.VISIBLE:View.GONE);
        img_manual_video_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_manual_video_collection:
                        if (getActivity() == null || getActivity().isFinishing()) {
                            LogUtil.w(TAG, "Activity is null or finishing!");
                            return;
                        }

                        Intent intent = new Intent(getActivity(), ManualVideoCollectionActivity.class);
                        intent.putExtra("device_info", mDeviceInfo);
                        startActivity(intent);
                        break;
                    default:
                        LogUtil.w(TAG, "Wrong view id: " + v.getId());

                }
            }
        });
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mListViewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.record_cloud_album_wonderful_day_list_footer, null);
        mPullRefreshListView.setVisibility(View.GONE);
        // Only pull-down refresh is enabled, so onPullUpToRefresh below only logs.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Reattaches an adapter kept from a previous view so the earlier data shows before the new
        // fetch returns.
        if (mAdapter != null) {
            mPullRefreshListView.setAdapter(mAdapter);
        }
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull down");
                asyncGetVideoCollection();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull up");
            }
        });

    }

    private void initData() {
        LogUtil.d(TAG, "[initData]");
        asyncGetVideoCollection();
    }

    /**
     * An empty date means a full reload: the listener clears the current data set before fetching.
     */
    private void asyncGetVideoCollection() {
        asyncGetVideoCollection("");
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetVideoCollection(String date) {
        LogUtil.d(TAG, "Get Video Collection... date : " + date);
        // Offline, no check is posted: the load-fail view replaces the list and empty views, and
        // the refresh indicator is closed 100 ms later through the shared handler.
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            rlLoadFail.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            if(mHandler == null){
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 100);

        } else {
                // The date rides in the action; the listener reads it back with getStringArg(1) to
                // tell a reload from a paged load.
                manulVideoStore.postCheckDevciePermissionAction(mDeviceInfo.getDeviceId(), date);
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetAutoRecordFlag(DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "[asyncGetAutoRecordFlag]");
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else {
            // Asks the server for the device's cloud config; the answer decides only the
            // auto-record-off tip shown under the empty state.
            DeviceModuleProxy.getInstance().AsynGetCloudConfig(deviceInfo.getDeviceId(), new XHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // The reply can arrive after the fragment is detached, so the tip is hidden
                    // and nothing else is touched.
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                        txt_auto_record_off_tip.setVisibility(View.GONE);
                        return;
                    }

                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        CloudConfigInfo cloudConfigInfo = (CloudConfigInfo) msg.obj;
                        LogUtil.d(TAG, "Is auto record: " + cloudConfigInfo.isStatus());
                        txt_auto_record_off_tip.setText(R.string.cloud_album_auto_record_off_tip);
                        // The tip is shown only when auto recording is off, that is when
                        // isStatus() is false.
                        txt_auto_record_off_tip.setVisibility(cloudConfigInfo.isStatus() ? View.GONE : View.VISIBLE);
                    } else {
                        // APICodeInfo maps the server error code in arg1 to a string resource;
                        // here it is only logged and the tip stays hidden.
                        int errStr = new APICodeInfo().get(msg.arg1);
                        LogUtil.e(getString(errStr));
                        txt_auto_record_off_tip.setVisibility(View.GONE);
                    }

                }
            });
        }
    }
    /**
     * 主宝宝直接拥有权限；否则设备需具备云相册能力集：
     * robot 类型需 robotCloud，其他类型需 babyMonitorCloud
     *
     * @return 是否有权限
     */
    private boolean checkPermission(DeviceInfo deviceInfo){
        boolean containCloud;
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        BabyResponse babyResponse = babyManager.getCurrentBaby();
        // A main baby gets permission at once, whatever the device.
        if(babyResponse.isMainBaby()){
            return true;
        }else{
            DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
            ArrayList<DeviceResponse> deviceResponses = deviceManager.getAllDeviceList();
            DeviceResponse mDeviceResponse = null;
            // Finds the device in the cached device list by id; TextUtils.equals also treats two
            // null ids as equal, and a device not in the list means no permission.
            for (DeviceResponse deviceResponse : deviceResponses) {
                if (TextUtils.equals(deviceResponse.getDeviceId(), deviceInfo.getDeviceId())) {
                    mDeviceResponse = deviceResponse;
                    break;
                }
            }

            LogUtil.d("50339"," checkPermission mDeviceResponse : "+mDeviceResponse);
            if (mDeviceResponse == null) {
                return false;
            }

            ArrayList<String> functions = mDeviceResponse.getFunctions();
            // Only a type equal to "robot" needs robotCloud; every other type, for example a
            // monitor, needs babyMonitorCloud.
            String deviceCloudFunction = mDeviceResponse.getDeviceType().equals("robot") ? "robotCloud" : "babyMonitorCloud";

            // A device with no functions list has no permission.
            containCloud = functions != null && functions.contains(deviceCloudFunction);
            return containCloud;
        }
    }

    /**
     * Reacts only to the check-permission action and always consumes it; its three outcomes are an
     * error, a refusal and a permitted fetch.
     */
    private DefaultActionListener checkDevicePermissionListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_check_device_permission".equals(action.getActionName());// 监听服务端返回的动作
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d("50339", " ACTION_CHECK_DEVICE_PERMISSION onHandled ");
            // A failed check shows the same load-fail state as the offline path, without the
            // network toast.
            if(action.hasError()){
                LogUtil.d("50339", " ACTION_CHECK_DEVICE_PERMISSION onHandled with error : "+action.getErrorCode());
                LogUtil.d("50339", "Network is not available!");
                rlLoadFail.setVisibility(View.VISIBLE);
                mPullRefreshListView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
                if(mHandler == null){
                    mHandler = new Handler();
                }
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 100);
                return true;
            }else{
                boolean checkResult = (boolean)action.getResult();
                LogUtil.d("50339", " ACTION_CHECK_DEVICE_PERMISSION onHandled checkResult : "+checkResult);
                // Refused: the no-data layout is reused with the permission message, and the tip
                // image and auto-record tip are hidden so only that message remains.
                if(checkResult == false){
                    LogUtil.d("50339", "No permission!");
                    rlLoadFail.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    tipImg.setVisibility(View.GONE);
                    txt_no_data.setText(R.string.cloud_album_no_permission);
                    txt_auto_record_off_tip.setVisibility(View.GONE);
                    if(mHandler == null){
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                }else{

                    // A check that arrives while a fetch is in flight is consumed and ignored; the
                    // in-flight callback's device comparison covers a device change that happened
                    // meanwhile.
                    if(isRequesting){
                        LogUtil.w(TAG, "Is requesting now!");
                        return true;
                    }
                    isRequesting = true;
                    String date = action.getStringArg(1);
                    // An empty date (every call shown here) clears the data set before fetching,
                    // so the response replaces the list; a non-empty date appends the response to
                    // what is there.
                    final boolean reLoad = TextUtils.isEmpty(date);
                    if (reLoad && mAdapter != null && mAdapter.getDataSet() != null) {
                        mAdapter.getDataSet().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Snapshot of the device this fetch is for; onEventMainThread may replace
                    // mDeviceInfo before the reply arrives.
                    final DeviceInfo requestDevice = mDeviceInfo;

                    RecordModuleProxy.getInstance().getVideoCollection(mDeviceInfo, date, GET_GROUP_NUM, GET_NUM_PER_GROUP,mCloudVideoType ,new XHandler() {

                        @Override
                        public void handleBusiness(Message msg) {
                            // Cleared before the lifecycle guard so a reply that lands after
                            // detaching does not block later fetches.
                            isRequesting = false;
                            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                                LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                                return;
                            }
                            // The comparison is by reference, so any new DeviceInfo from a change
                            // event drops this reply and starts a fresh load; this restart matters
                            // because the event's own reload was dropped while isRequesting was
                            // true.
                            if (requestDevice != mDeviceInfo) {
                                asyncGetVideoCollection();
                                return;
                            }
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                rlLoadFail.setVisibility(View.GONE);
                                ArrayList<VideoCollectionInfo> videoCollectionList = (ArrayList<VideoCollectionInfo>) msg.obj;
                                // An empty page is reported only when paging; on a reload the
                                // empty state below covers it.
                                if (!reLoad && videoCollectionList.isEmpty()) {
                                    LogUtil.d(TAG, "No more data");
                                    toast(R.string.common_no_more_data);
                                }

                                // The first success hands the received list to a new adapter;
                                // later ones append to the adapter's data set, which a reload has
                                // just emptied.
                                if (mAdapter == null) {
                                    mAdapter = new VideoOrPhotoAdapter<>(getActivity(),VideoCollectionFragment.this, mDeviceInfo, videoCollectionList);
                                    mPullRefreshListView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.getDataSet().addAll(videoCollectionList);
                                }
                                mAdapter.notifyDataSetChanged();
                                // The empty state is based on the whole data set, not on this
                                // response, so an empty page after earlier data keeps the list
                                // visible.
                                if (mAdapter.getDataSet().isEmpty()) {
                                    LogUtil.d(TAG, "No data!");
                                    mPullRefreshListView.setVisibility(View.GONE);
                                    if (mPullRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                                        mPullRefreshListView.getRefreshableView().removeFooterView(mListViewFooter);
                                    }
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    tipImg.setVisibility(View.VISIBLE);
                                    txt_no_data.setText(R.string.cloud_album_no_data);
                                    //判断是否是手动录制的内容类型
                                    if (mCloudVideoType == CloudVideoInfo.CLOUD_VIDEO_TYPE_MANUAL) {
                                        txt_auto_record_off_tip.setText(R.string.cloud_album_manual_record_off_tip);
                                        txt_auto_record_off_tip.setVisibility(View.VISIBLE);
                                    } else {
                                        txt_auto_record_off_tip.setText(R.string.cloud_album_auto_record_off_tip);
                                        txt_auto_record_off_tip.setVisibility(View.GONE);
                                        asyncGetAutoRecordFlag(mDeviceInfo);
                                    }
                                } else {
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    ll_no_data.setVisibility(View.GONE);
                                }
                                if (reLoad) {
                                    mPullRefreshListView.getRefreshableView().setSelection(mPullRefreshListView.getRefreshableView().getTop());
                                }
                            } else {
                                // On failure the error text is both logged and toasted, and the
                                // load-fail view lets the user retry.
                                int errStr = new APICodeInfo().get(msg.arg1);
                                LogUtil.e(getString(errStr));
                                toast(errStr);
                                rlLoadFail.setVisibility(View.VISIBLE);
                                mPullRefreshListView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.GONE);
                            }
                            // The refresh indicator is closed on success and failure alike, but
                            // not after the early returns above.
                            mPullRefreshListView.onRefreshComplete();
                        }
                    });
                }
            }

            return true;// 返回true 停止再传递回调
        }
    };


    /**
     * Called on the main thread for each DeviceChangedEvent; the device and adapter are updated
     * even without a view, while the icon update and the reload need the view.
     */
    public void onEventMainThread(@NonNull DeviceChangedEvent deviceChangedEvent) {
        LogUtil.d(TAG, "[onEventMainThread] " + deviceChangedEvent.toString());
        mDeviceInfo = deviceChangedEvent.getDeviceInfo();
        if (mAdapter != null) {
            mAdapter.setDeviceInfo(mDeviceInfo);
        }
        if (getView() == null) {
            return;
        }
        img_manual_video_collection.setVisibility(mDeviceInfo.isMonitor() && mCloudVideoType != CloudVideoInfo.CLOUD_VIDEO_TYPE_MANUAL?View.VISIBLE:View.GONE);
        asyncGetVideoCollection();
    }
}
