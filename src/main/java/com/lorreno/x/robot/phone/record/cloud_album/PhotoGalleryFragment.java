/*
 * Shows a device's cloud photos in a pull-to-refresh list, loaded in pages from RecordModuleProxy.
 * asyncGetPhotoGallery is the one load path: an empty date reloads from the newest photos, and a
 * non-empty date (mLoadMoreTime, taken from the last loaded group) appends older ones. Before
 * requesting, it checks album permission and the network, and allows only one request in flight.
 * Its callback switches between the list, the no-data panel and the retry panel. A
 * DeviceChangedEvent from EventBus swaps the device and reloads. The id of the newest photo is
 * kept per device in preferences and handed to the adapter on each reload.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PhotoGalleryInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.event.DeviceChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryFragment extends BaseFragment
{

	private static final String TAG = "29060-" + PhotoGalleryFragment.class.getSimpleName();

	/**
	 * Sent as the two size arguments of every gallery request, together with GET_NUM_PER_GROUP,
	 * for reloads and load-more alike.
	 */
	private static final int GET_GROUP_NUM = 8;

	private static final int GET_NUM_PER_GROUP = 5;

	private DeviceInfo mDeviceInfo;

	private LinearLayout ll_no_data;

	private TextView txt_no_data;

	private RelativeLayout rlLoadFail;

	private PullToRefreshListView mPullRefreshListView;

	private TextView txt_auto_record_off_tip;

	private View mListViewFooter;

	/**
	 * Set just before a request and cleared first thing in its callback. While it is true, further
	 * load calls are dropped with a warning.
	 */
	private boolean isRequesting = false;

	private VideoOrPhotoAdapter<PhotoGalleryInfo> mAdapter;

	// 监控设备回看云相册时，断点续拉的数据
	private String mLoadMoreTime;

	/**
	 * Created lazily and used only to post delayed onRefreshComplete calls. onDestroy clears
	 * whatever it still has pending.
	 */
	private Handler mHandler;

	/**
	 * Read from preferences at the start of each reload and handed to the adapter once that
	 * reload's data arrives.
	 */
	private long localLatestId;

    private static final String ARG_DEVICE = "device";

    /**
     * The device is read back in onCreate. initView calls mDeviceInfo.isRobot(), so a null device
     * here fails as soon as the view is built.
     */
    public static PhotoGalleryFragment newInstance(DeviceInfo deviceInfo) {
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, deviceInfo);
        fragment.setArguments(args);

        return fragment;
    }

    public PhotoGalleryFragment() {
		// Required empty public constructor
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
        if(getArguments() != null) {
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(ARG_DEVICE);
        }
        // Registration lasts until onDestroy, and DeviceChangedEvent is delivered to
        // onEventMainThread on the main thread during that time.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        LogUtil.d(TAG, "[onDestroy]");
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // A null token removes every pending runnable, so no delayed onRefreshComplete runs
            // after the fragment is destroyed.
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

        // Only the media viewer's request code is handled. A delete result reloads the list, and a
        // share result is passed on as the hosting activity's result.
        switch(requestCode) {
            case LCConstant.REQUEST_CODE_VIEW_MEDIA:
                if(resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
                    LogUtil.d(TAG, "Deleted some cloud photo, refresh.");

                    asyncGetPhotoGallery();
                } else if(resultCode == LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE) {
                    LogUtil.d(TAG, "Share cloud photo to time line.");

                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().setResult(LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE);
                    }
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
        txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);
        txt_auto_record_off_tip = (TextView) view.findViewById(R.id.txt_auto_record_off_tip);
        rlLoadFail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);

		rlLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "Click to reload");
                // Drops rapid repeated taps so that one tap starts at most one reload.
                if (!Utils.isFastDoubleClick()) {
                    asyncGetPhotoGallery();
                }
            }
        });

		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        // List Footer view
        mListViewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.record_cloud_album_wonderful_day_list_footer, null);
        ((TextView) mListViewFooter.findViewById(R.id.txt_7_day_desc))
				.setText(R.string.cloud_album_only_save_seven_day_photo);

        mPullRefreshListView.setVisibility(View.GONE);
        // Robot devices can also pull up to load older pages; other devices can only pull down to
        // reload.
        mPullRefreshListView.setMode(mDeviceInfo.isRobot() ? PullToRefreshBase.Mode.BOTH
                : PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d(TAG, "Pull down");

                asyncGetPhotoGallery();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.d(TAG, "Pull up");
                // For monitor devices, pull-up fetches nothing and only closes the refresh
                // indicator after 100 ms.
                if(mDeviceInfo.isMonitor()) {
                    LogUtil.d(TAG, "Mini only has 7 day photos!");
					if (mHandler == null) {
						mHandler = new Handler();
					}

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 100);
                } else {
					// Passes the date of the last loaded group so older photos are appended. If
					// mLoadMoreTime is still null, TextUtils.isEmpty treats the call as a full
					// reload.
					asyncGetPhotoGallery(mLoadMoreTime);
				}
            }
        });
        // When the view is recreated and an adapter already exists, the adapter is reattached so
        // earlier data shows before the new load returns.
        if (mAdapter != null) {
            mPullRefreshListView.setAdapter(mAdapter);
        }
    }

	private void initData() {
        LogUtil.d(TAG, "[initData]");
		asyncGetPhotoGallery();
	}

	private void asyncGetPhotoGallery() {
		// An empty date is the marker for a full reload from the newest photos.
		asyncGetPhotoGallery("");
	}

	@SuppressLint("HandlerLeak")
	private void asyncGetPhotoGallery(final String date) {
        LogUtil.d(TAG, "Get Photo Gallery...");

        // There are three outcomes: no album permission shows the no-data panel with the
        // permission text; no network shows the retry panel; otherwise a request is sent. In the
        // first two cases the pull indicator is closed after 100 ms.
        if(!checkPermission(mDeviceInfo)) {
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
			}, 100);
        } else if(!Utils.isNetworkAvailable(getContext())) {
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
			}, 100);
        } else {
            // A pull made while a request is running is ignored here, and that pull does not close
            // its own indicator.
            if(this.isRequesting) {
                LogUtil.w(TAG, "Is requesting now!");
            } else {
                this.isRequesting = true;
				// The device is captured so the callback can tell whether a DeviceChangedEvent
				// replaced mDeviceInfo while the request was running.
				final DeviceInfo requestDevice = mDeviceInfo;
				final boolean reLoad = TextUtils.isEmpty(date);

				// Only a reload reads the stored newest id; load-more keeps the value from the
				// last reload.
				if (reLoad) {
					localLatestId = PreferencesHelper.getInstance(getActivity().getApplicationContext())
							.getLong("cloud_photo_local_latest_id_" + mDeviceInfo.getDeviceId());
				}

                RecordModuleProxy.getInstance()
						.asyncGetPhotoGallery(mDeviceInfo,
                                date,
                                GET_GROUP_NUM,
                                GET_NUM_PER_GROUP, new XHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                isRequesting = false;

                                // The result is dropped once the fragment is detached.
                                // isRequesting was already cleared above, so later loads are not
                                // blocked.
                                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                                    LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                                    return;
                                }
                                // This is a reference comparison. If the device changed, the stale
                                // result is discarded and a fresh reload is started for the
                                // current device.
                                if (requestDevice != mDeviceInfo) {
                                    asyncGetPhotoGallery();
                                    return;
                                }

                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                    rlLoadFail.setVisibility(View.GONE);

                                    @SuppressWarnings("unchecked")
                                    ArrayList<PhotoGalleryInfo> photoGalleryInfoArrayList = (ArrayList<PhotoGalleryInfo>) msg.obj;

                                    // 第一次加载的时候，清空数据
                                    if (reLoad && mAdapter != null && mAdapter.getDataSet() != null) {
                                        mAdapter.getDataSet().clear();
										mLoadMoreTime = null;
                                    }

                                    // An empty page from load-more means there is nothing older to
                                    // fetch.
                                    if (!reLoad && photoGalleryInfoArrayList.isEmpty()) {
                                        LogUtil.d(TAG, "No more data");
                                        toast(R.string.common_no_more_data);
                                    }

                                    if (!photoGalleryInfoArrayList.isEmpty()) {
                                        // 记录断点续拉的时间
										mLoadMoreTime = Utils.convertToDateStr(photoGalleryInfoArrayList.get(photoGalleryInfoArrayList.size() - 1).getDateTime(), "");
									}

                                    // The first success creates the adapter around the received
                                    // list. Later successes append into the adapter's data set, so
                                    // the reload clear above affects that same set.
                                    if (mAdapter == null) {
                                        mAdapter = new VideoOrPhotoAdapter<>(getActivity(), PhotoGalleryFragment.this, mDeviceInfo, photoGalleryInfoArrayList);
                                        mPullRefreshListView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.getDataSet().addAll(photoGalleryInfoArrayList);
                                    }

									if (reLoad) {
                                        // 传入本地记录的最新照片ID
										mAdapter.setLocalLatestId(localLatestId);
									}

                                    mAdapter.notifyDataSetChanged();

                                    // With nothing to show, the list and its footer are hidden.
                                    // The auto-capture tip stays hidden until
                                    // asyncGetAutoRecordFlag decides whether to show it.
                                    if (mAdapter.getDataSet().isEmpty()) {
                                        LogUtil.d(TAG, "No data!");

                                        mPullRefreshListView.setVisibility(View.GONE);
                                        if(mDeviceInfo.isMonitor()) {
                                            if (mPullRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                                                mPullRefreshListView.getRefreshableView()
                                                        .removeFooterView(mListViewFooter);
                                            }
                                        }

                                        ll_no_data.setVisibility(View.VISIBLE);
                                        txt_no_data.setText(R.string.cloud_album_no_data);
                                        txt_auto_record_off_tip.setText(R.string.cloud_album_auto_photo_off_tip);
                                        // 查询下自动抓拍是否打开
                                        txt_auto_record_off_tip.setVisibility(View.GONE);
										asyncGetAutoRecordFlag(mDeviceInfo);
                                    } else {
                                        mPullRefreshListView.setVisibility(View.VISIBLE);
                                        if(mDeviceInfo.isMonitor()) {
                                            // The count check keeps repeated successful loads from
                                            // adding the footer again while it is in place.
                                            if (mPullRefreshListView.getRefreshableView().getFooterViewsCount() < 2) {
                                                mPullRefreshListView.getRefreshableView()
                                                        .addFooterView(mListViewFooter);
                                            }
                                        }

                                        ll_no_data.setVisibility(View.GONE);
										if (reLoad) {
											// On reload, the id of the first photo in the first
											// group is stored as the newest photo seen. The next
											// reload reads it back into localLatestId.
											PreferencesHelper.getInstance(getActivity())
													.set(
															"cloud_photo_local_latest_id_" + mDeviceInfo.getDeviceId(),
															mAdapter.getDataSet().get(0).getPhotoList().get(0).getId()
													);
										}
                                    }

                                    if (reLoad) {
                                        mPullRefreshListView.getRefreshableView().setSelection(mPullRefreshListView
                                                .getRefreshableView().getTop());
                                    }
                                } else {
                                    // On failure, msg.arg1 is mapped through APICodeInfo to a
                                    // string resource. The message is logged and toasted, and only
                                    // the retry panel is shown.
                                    int resId = new APICodeInfo().get(msg.arg1);
                                    LogUtil.e(getString(resId));
                                    toast(resId);

                                    rlLoadFail.setVisibility(View.VISIBLE);
                                    mPullRefreshListView.setVisibility(View.GONE);
                                    ll_no_data.setVisibility(View.GONE);
                                }

                                // Each result that gets past the two early returns closes the pull
                                // indicator here.
                                mPullRefreshListView.onRefreshComplete();
                            }
                        });
            }
        }
	}

    // 查询下自动抓拍是否被关闭
    @SuppressLint("HandlerLeak")
    private void asyncGetAutoRecordFlag(final DeviceInfo deviceInfo) {
        // Asks for the device's subscribed push types. The auto-capture-off tip is shown only when
        // a "FaceCapture" entry is absent or disabled. A failed query hides the tip, and with no
        // network the tip is left as the caller set it.
        LogUtil.d(TAG, "[asyncGetAutoRecordFlag]");

		if (!Utils.isNetworkAvailable(getContext())) {
			LogUtil.d(TAG, "Network is not available!");
			toast(R.string.common_net_connect);
		} else {
			DeviceModuleProxy.getInstance().AsynGetSubscribedType(deviceInfo.getDeviceId(), new XHandler() {
				@Override
				public void handleBusiness(Message msg) {
					if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
						LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
						txt_auto_record_off_tip.setVisibility(View.GONE);
						return;
					}

					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						@SuppressWarnings("unchecked")
						List<PushTypeInfo> pushTypeInfoList = (List<PushTypeInfo>) msg.obj;
						// The default is false, so a null list or a missing "FaceCapture" entry
						// both lead to the tip being shown.
						boolean isAutoBlackBox = false;
						if (pushTypeInfoList != null) {
							for (PushTypeInfo pushTypeInfo : pushTypeInfoList) {
								if (TextUtils.equals(pushTypeInfo.getType(), "FaceCapture")) {
									isAutoBlackBox = pushTypeInfo.isEnable();
									break;
								}
							}
						}

						LogUtil.d(TAG, "Is auto face capture: " + isAutoBlackBox);

						txt_auto_record_off_tip.setText(R.string.cloud_album_auto_photo_off_tip);
						txt_auto_record_off_tip.setVisibility(isAutoBlackBox ? View.GONE : View.VISIBLE);
					} else {
						int resId = new APICodeInfo().get(msg.arg1);
						LogUtil.e(getString(resId));
						txt_auto_record_off_tip.setVisibility(View.GONE);
					}
				}
			});
		}
    }

    // 设备共享用户不能进入相册功能
    private boolean checkPermission(DeviceInfo deviceInfo) {
        // Access is granted when the device allows cloud album access or when the currently
        // selected baby is the main baby.
        BabyInfo currentBaby = BabyModuleCacheManager.getInstance().getCurrentBaby();

        return deviceInfo.hasPermissionOfCloudAlbum() || currentBaby.isMainBaby();
    }

    public void onEventMainThread(@NonNull DeviceChangedEvent event){
        // The device is updated even when no view exists, so the next view build uses the new
        // device. With a view, monitor devices get pull-down only; other devices get both
        // directions, lose the footer, and reload. The reference check in the callback discards
        // any result still in flight for the old device.
        LogUtil.d(TAG, "[onEventMainThread] " + event.toString());

		mDeviceInfo = event.getDeviceInfo();
		if (mAdapter != null) {
			mAdapter.setDeviceInfo(mDeviceInfo);
		}
		if (getView() == null) {
			return;
		}

		if (mDeviceInfo.isMonitor()) {
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			if (mPullRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
				mPullRefreshListView.getRefreshableView().removeFooterView(mListViewFooter);
			}
		}

        asyncGetPhotoGallery();
    }
}
