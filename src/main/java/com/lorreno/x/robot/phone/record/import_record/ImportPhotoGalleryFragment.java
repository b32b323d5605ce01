/*
 * Shows one device's cloud photos in a pull-to-refresh grid, fetched page by page from
 * RecordModuleProxy. The device comes from the newInstance arguments. A DeviceChangedEvent from
 * EventBus can replace it; the fragment is registered in onCreate and unregistered in onDestroy.
 * asyncGetCloudPhotoList is the single loading path. A reload resets the paging cursor and clears
 * the list when the page arrives, while a load-more continues from mLastId. The
 * isRequestingCloudPhoto flag lets one request run at a time. The response handler appends pages
 * through setDataSet, which creates the adapter on first data, and reissues the request when the
 * device changed while it was in flight.
 */
package com.lorreno.x.robot.phone.record.import_record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshGridView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.event.DeviceChangedEvent;
import com.lorreno.x.robot.phone.record.import_record.adpter.CloudAlbumAdapter;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ImportPhotoGalleryFragment extends BaseFragment {
    private static final String TAG = "25341-" + ImportPhotoGalleryFragment.class.getSimpleName();

    private static final String ARG_DEVICE = "device";
    /**
     * Page size sent with each request; a page shorter than this ends paging.
     */
    public static final int GET_PER_NUM = 30;

    private TextView txt_no_data;
    private RelativeLayout rlLoadFail;
    private PullToRefreshGridView mPullRefreshGridView;
    /**
     * Cleared when a page comes back short and set again on reload; pull-up checks it before
     * asking for another page.
     */
    private boolean hasMoreData = true;

    private DeviceInfo mDeviceInfo;

    /**
     * Paging cursor: id of the last item of the last full page, reset to 0 on reload.
     */
    private long mLastId;

    /**
     * Host activity, set only when attached to ImportCloudAlbumActivity; it is the context given
     * to the adapter and otherwise stays null.
     */
    private ImportCloudAlbumActivity mImportCloudAlbumActivity;

    private CloudAlbumAdapter mAdapter = null;

    /**
     * Set just before a request is sent and cleared first thing in its handler, so even ignored
     * responses release it.
     */
    private boolean isRequestingCloudPhoto = false;

    public ImportPhotoGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ImportPhotoGalleryFragment.
     */
    public static ImportPhotoGalleryFragment newInstance(DeviceInfo deviceInfo) {
        ImportPhotoGalleryFragment fragment = new ImportPhotoGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, deviceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d(TAG, "[onAttach]");

        if (getActivity() != null && getActivity() instanceof ImportCloudAlbumActivity) {
            mImportCloudAlbumActivity = (ImportCloudAlbumActivity) getActivity();
        } else {
            VideoChatLog.e(TAG, "attach error activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(ARG_DEVICE);
        }

        // Registration lets onEventMainThread receive device changes until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateView]");
        View view = inflater.inflate(R.layout.record_import_cloud_album_fragment_video_or_photo, container, false);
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

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        LogUtil.d(TAG, "[initView]");

        txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);
        rlLoadFail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);

        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down, which reloads, and pull-up, which asks for the next page.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //主动刷新列表
                LogUtil.d(TAG, "Pull down");
                asyncGetCloudPhotoList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtil.d(TAG, "Pull up");
                // With no more pages no request is made. The toast tells no network apart from end
                // of data, and onRefreshComplete stops the spinner here because no handler will.
                if (hasMoreData) {
                    asyncGetCloudPhotoList(false);
                } else {
                    if (!Utils.isNetworkAvailable(getContext())) {
                        LogUtil.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        LogUtil.d(TAG, "No more data");
                        toast(R.string.common_no_more_data);
                    }
                    mPullRefreshGridView.onRefreshComplete();
                }
            }
        });
        // Reattaches an adapter kept by the fragment when its view is rebuilt.
        if (mAdapter != null) {
            mPullRefreshGridView.setAdapter(mAdapter);
        }
    }

    private void initData() {
        LogUtil.d(TAG, "[initData]");

        // The first load is a reload, so it starts from cursor 0.
        asyncGetCloudPhotoList(true);
    }

    private void asyncGetCloudPhotoList(final boolean isReload) {
        LogUtil.d(TAG, "asyncGetCloudPhotoList...");

        // Exits early on no network, a request already in flight, or no current baby. The
        // in-flight case leaves the spinner to the running request's handler.
        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);

            mPullRefreshGridView.onRefreshComplete();
            return;
        }

        if (isRequestingCloudPhoto) {
            LogUtil.w(TAG, "Is requesting now!");
            return;
        }

        if (BabyModuleCacheManager.getInstance().getCurrentBaby() == null) {
            LogUtil.w(TAG, "Has no current baby!");
            toast(R.string.common_load_fail_title);

            mPullRefreshGridView.onRefreshComplete();
            return;
        }

        showLoading();

        isRequestingCloudPhoto = true;

        // Reset before the call so the request itself uses cursor 0.
        if (isReload) {
            hasMoreData = true;
            mLastId = 0;
        }

        // Start of the time window is the converted date divided by 1000 and rounded; both bounds
        // are cast to int for the call.
        final long startTime = Math.round(Utils.convertDateStrToLong("2015-1-1") / 1000L);
        final long endTime = Utils.getLongTomorrow();

        // The device at send time, compared in the handler with the field, which a
        // DeviceChangedEvent may have replaced.
        final DeviceInfo requestDevice = mDeviceInfo;
        RecordModuleProxy.getInstance().asyncGetPhotoList(mDeviceInfo, (int) startTime, (int) endTime, mLastId, GET_PER_NUM, "desc", new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                isRequestingCloudPhoto = false;

                // When the activity is gone or finishing the response is ignored, and the loading
                // indicator and spinner are left as they are.
                if (getActivity() == null || getActivity().isFinishing()) {
                    LogUtil.w(TAG, "Activity is finishing, abort it!");
                    return;
                }

                // A device change during the request also hits the in-flight guard in
                // onEventMainThread, so the reload for the new device starts here and the stale
                // page is dropped.
                if (requestDevice != mDeviceInfo) {
                    dissmissLoading();
                    asyncGetCloudPhotoList(true);
                    return;
                }

                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    rlLoadFail.setVisibility(View.GONE);
                    ArrayList<CloudPhotoInfo> photoList = (ArrayList<CloudPhotoInfo>) msg.obj;

                    LogUtil.d(TAG, "photoList == " + photoList.size());

                    // Clearing happens only on success, so a failed reload keeps the old items.
                    if (isReload) {
                        if (mAdapter != null && mAdapter.getDataSet() != null) {
                            mAdapter.getDataSet().clear();
                        }
                    }

                    if (!isReload && photoList.isEmpty()) {
                        toast(R.string.common_no_more_data);
                    }

                    // Example: 30 items keep paging on and set the cursor to the 30th item's id;
                    // 12 items stop paging and leave the cursor unchanged.
                    if (photoList.size() < GET_PER_NUM) {
                        hasMoreData = false;
                    } else {
                        hasMoreData = true;
                        mLastId = photoList.get(photoList.size() - 1).getId();
                    }

                    setDataSet(photoList);

                    // The empty-state text follows the adapter's whole list, not just this page.
                    if (mAdapter.getDataSet().isEmpty()) {
                        LogUtil.w(TAG, "No Record, should not existed!");
                        txt_no_data.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_data.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the error code is mapped to a string for the log, and the
                    // load-fail layout is shown.
                    LogUtil.e(TAG, getString(new APICodeInfo().get(msg.arg1)));
                    rlLoadFail.setVisibility(View.VISIBLE);
                }
                mPullRefreshGridView.onRefreshComplete();
                dissmissLoading();
            }
        });

    }

    /**
     * The first non-null list builds the adapter and attaches it to the grid; later lists are
     * appended to the adapter's data set.
     */
    private void setDataSet(ArrayList<CloudPhotoInfo> list) {
        LogUtil.d(TAG, "setDataSet");
        if (list != null) {
            if (mAdapter == null) {
                mAdapter = new CloudAlbumAdapter(mImportCloudAlbumActivity, list);
                mPullRefreshGridView.setAdapter(mAdapter);
            } else {
                mAdapter.getDataSet().addAll(list);
            }

            mAdapter.notifyDataSetChanged();
        } else {
            LogUtil.w(TAG, "List is null or empty!!");
        }
    }

    /**
     * The device is stored even without a view, so the load started from onViewCreated uses the
     * latest one.
     */
    public void onEventMainThread(@NonNull DeviceChangedEvent deviceChangedEvent) {
        LogUtil.d(TAG, "[onEventMainThread] " + deviceChangedEvent.toString());

        mDeviceInfo = deviceChangedEvent.getDeviceInfo();
        if (getView() == null) {
            return;
        }

        asyncGetCloudPhotoList(true);
    }
}
