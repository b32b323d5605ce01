/*
 * Shows the cloud album's video collection for one device, driven by a VideoCollectionStore built
 * from the InitPatchConfiguration in the fragment arguments. onViewCreated wires the views,
 * registers the store with LCController, attaches four action listeners plus the fragment itself
 * as update listener, then posts the first load. Taps, retries and pull-downs become store
 * actions. The action listeners report errors or open viewer activities from the Intent the store
 * returns, while onUpdate redraws either the empty tip or the grouped list from the store's data.
 * onDestroy unregisters the store, and onResume/onPause tag analytics pages by monitor versus
 * robot device.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumActionFactory;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.InitPatchConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.wonderfulDay.WonderfulDayFragment;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;
import com.lorreno.x.robot.phone.record.ViewMoreRecordActivity;
import com.lorreno.x.robot.phone.record.cloud_album.ManualVideoCollectionActivity;
import com.umeng.analytics.MobclickAgent;

public class VideoCollectionFragment extends BaseFragment implements StoreUpdateListener{
	public static final String TAG = "50339" + WonderfulDayFragment.class.getSimpleName();
	private RelativeLayout errorLayout;
	private RelativeLayout loadFailedLayout;
	private TextView errorTip;
	private RelativeLayout contentLayout;
	private ImageView manualVideo;
	private PullToRefreshListView videoCollectionListView;

	private VideoCollectionAdapter videoCollectionAdapter;

	private VideoCollectionStore videoCollectionStore;

	/**
	 * Set to the host Activity in onAttach and used for the adapter, intents, dip conversion and
	 * the finish() cast, so it must be assigned before onViewCreated runs.
	 */
	private Context mContext;


	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.video_collection_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
		loadFailedLayout = (RelativeLayout) view.findViewById(R.id.loadFailedLayout);
		errorTip = (TextView) view.findViewById(R.id.errorTip);
		contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
		manualVideo = (ImageView) view.findViewById(R.id.manualVideo);
		// Both clickable views share one listener that dispatches on the view id.
		loadFailedLayout.setOnClickListener(onClickListener);
		manualVideo.setOnClickListener(onClickListener);

		videoCollectionListView = (PullToRefreshListView) view.findViewById(R.id.videoCollectionListView);
		videoCollectionAdapter = new VideoCollectionAdapter(mContext);
		videoCollectionListView.setAdapter(videoCollectionAdapter);
		videoCollectionListView.setOnRefreshListener(onRefreshListener2);
		// Only pull-from-start is enabled, so onPullUpToRefresh is never expected to do work
		// beyond logging.
		videoCollectionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		videoCollectionAdapter.setVideoCollectionAdapterListener(videoCollectionAdapterListener);

		// get params from outer component
		Bundle bundle = getArguments();
		// Without arguments no store is created and the host activity is finished; onDestroy and
		// isMonitorDevice null-check the store for this case.
		if (null != bundle) {
			InitPatchConfiguration initPatchConfiguration = (InitPatchConfiguration) bundle
					.getSerializable("key_init_patch_configuration");
			this.videoCollectionStore = new VideoCollectionStore(initPatchConfiguration);

			// Registered under the store class's simple name; onDestroy removes it by instance.
			LCController.addStore(VideoCollectionStore.class.getSimpleName(), videoCollectionStore);
			// All listeners are attached before postGetInitVideoAction so the outcome of the first
			// load reaches them.
			videoCollectionStore.addStoreListener(getInitDataActionListener);
			videoCollectionStore.addStoreListener(refreshDataActionListener);
			videoCollectionStore.addStoreListener(clickPlayLIstener);
			videoCollectionStore.addStoreListener(clickMoreLIstener);
			videoCollectionStore.addStoreUpdateListener(this);
			// Load errors come back through getInitDataActionListener; loaded data arrives via
			// onUpdate.
			videoCollectionStore.postGetInitVideoAction();
		} else {
			LogUtil.e(TAG, " bundle is null then finish current page ");
			((Activity) mContext).finish();
		}
	}

	private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			videoCollectionStore.postRefreshVideoAction();
			// The spinner is cleared after a fixed 500 ms whether or not the refresh has finished;
			// failures show later as toasts and new data through onUpdate.
			videoCollectionListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					videoCollectionListView.onRefreshComplete();
				}
			}, 500);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// VideoCollection 不支持上拉加载
			LogUtil.d(TAG, " videoCollectionFragment doesn't need pull up to load");
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.loadFailedLayout: {
					// The retry area re-runs the same initial-load action rather than a refresh.
					videoCollectionStore.postGetInitVideoAction();
					break;
				}
				case R.id.manualVideo: {
					// Repeated quick taps are dropped before any network check or navigation.
					if (!Utils.isFastDoubleClick()) {
						if (Utils.isNetworkAvailable(getActivity())) {
							DeviceResponse deviceResponse = videoCollectionStore.getCurrentDevice();
							// Builds a DeviceInfo from the store's current device and hands it to
							// the manual video screen under the "device_info" extra.
							DeviceInfo mDeviceInfo = new DeviceInfo(deviceResponse.getBabyId(), deviceResponse.getDeviceType(), deviceResponse.getDeviceId(), deviceResponse.getModel(), deviceResponse.getDeviceName(), deviceResponse.getCoverUrl(), "");
							Intent intent = new Intent(getActivity(), ManualVideoCollectionActivity.class);
							intent.putExtra("device_info", mDeviceInfo);
							startActivity(intent);
						} else {
							toast(R.string.common_network_connect_fail);
						}
					}
					break;
				}
				default: {
					LogUtil.d(TAG, " videoCollectionFragment unhandled click event ");
					break;
				}
			}
		}
	};

	/**
	 * Adapter positions are forwarded unchanged as action arguments; the store turns them into an
	 * Intent that clickPlayLIstener or clickMoreLIstener then launches.
	 */
	private VideoCollectionAdapter.VideoCollectionAdapterListener videoCollectionAdapterListener
			= new VideoCollectionAdapter.VideoCollectionAdapterListener() {
		@Override
		public void onClickItem(int groupPosition, int itemPosition) {
			Action playVideoAction = CloudAlbumActionFactory
					.createAction("action_play_video", groupPosition, itemPosition);
			videoCollectionStore.post(playVideoAction);
		}

		@Override
		public void onClickMore(int groupPosition) {
			Action playVideoAction = CloudAlbumActionFactory
					.createAction("action_more_video", groupPosition);
			videoCollectionStore.post(playVideoAction);
		}
	};

	/**
	 * Only failures of the initial load are handled here; a successful load is drawn by onUpdate.
	 */
	private DefaultStoreListener getInitDataActionListener = new DefaultStoreListener() {
		@Override
		public boolean isListening(Action action) {
			return "action_get_init_video".equals(action.getActionName());
		}

		@Override
		public boolean onHandled(Action action) {
			if (action.hasError()) {
				switch (action.getErrorCode()) {
					// Error code 15001 shows a plain 18sp no-permission message with no icon and
					// no retry area; any other code shows the tap-to-retry layout instead.
					case 15001:
						errorLayout.setVisibility(View.VISIBLE);
						loadFailedLayout.setVisibility(View.GONE);
						errorTip.setVisibility(View.VISIBLE);
						errorTip.setText(R.string.cloud_album_no_permission);
						errorTip.setCompoundDrawables(null, null, null, null);
						errorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						errorTip.setTextColor(getResources().getColor(R.color.title_selected_color));
						contentLayout.setVisibility(View.GONE);
						break;
					default:
						errorLayout.setVisibility(View.VISIBLE);
						loadFailedLayout.setVisibility(View.VISIBLE);
						// errorTip is hidden here and shown again by onUpdate when the list is empty,
						// or by the no-permission branch.
						errorTip.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						break;
				}
			}
			// Returns true whether or not the action failed.
			return true;
		}
	};

	/**
	 * Refresh failures only toast, leaving the list already on screen, unlike initial-load
	 * failures which replace the content.
	 */
	private DefaultStoreListener refreshDataActionListener = new DefaultStoreListener() {
		@Override
		public boolean isListening(Action action) {
			return "action_refresh_video".equals(action.getActionName());
		}

		@Override
		public boolean onHandled(Action action) {
			if (action.hasError()) {
				switch (action.getErrorCode()) {
					case 15001:
						toast(R.string.cloud_album_no_permission);
						break;
					default:
						toast(R.string.common_load_fail);
						break;
				}
			}
			return true;
		}
	};

	private DefaultStoreListener clickPlayLIstener = new DefaultStoreListener() {
		@Override
		public boolean isListening(Action action) {
			return "action_play_video".equals(action.getActionName());
		}

		@Override
		public boolean onHandled(Action action) {
			// Expects the store to have put an Intent as the action result; only its target class
			// is set here, and the shared request code lets onActivityResult refresh after a
			// delete.
			Intent intent = action.getResult(Intent.class);
			intent.setClass(mContext, ViewImgAndVideoActivity.class);
			startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
			return true;
		}
	};

	private DefaultStoreListener clickMoreLIstener = new DefaultStoreListener() {
		@Override
		public boolean isListening(Action action) {
			return "action_more_video".equals(action.getActionName());
		}

		@Override
		public boolean onHandled(Action action) {
			Intent intent = action.getResult(Intent.class);
			intent.setClass(mContext, ViewMoreRecordActivity.class);
			startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
			return true;
		}
	};

	/**
	 * Runs on every store update: first toggles the manual-video button for "monitor" devices,
	 * then picks the empty state or the list.
	 */
	@Override
	public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
		DeviceResponse deviceResponse = videoCollectionStore.getCurrentDevice();
		manualVideo.setVisibility((deviceResponse != null && deviceResponse.getDeviceType().equals("monitor")) ? View.VISIBLE : View.GONE);

		// An empty group list shows the no-data tip in the error area styled at 13sp with an icon
		// above the text, which also overrides any earlier no-permission styling of errorTip.
		if (videoCollectionStore.getVideoCollectionGroupList().size() == 0) {
			errorLayout.setVisibility(View.VISIBLE);
			loadFailedLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			errorTip.setVisibility(View.VISIBLE);
			errorTip.setText(R.string.cloud_album_no_data);
			Drawable drawable = getResources().getDrawable(R.mipmap.time_pic_empty);
			// setCompoundDrawables draws with the drawable's current bounds, so without setBounds
			// the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			errorTip.setCompoundDrawablePadding(Utils.dip2px(mContext, 14));
			errorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			errorTip.setTextColor(getResources().getColor(R.color.emptyContentTextColor));
			errorTip.setCompoundDrawables(null, drawable, null, null);
		} else {
			errorLayout.setVisibility(View.GONE);
			loadFailedLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			// The adapter receives the store's group list each time; the list is not copied here.
			videoCollectionAdapter.setDataSource(videoCollectionStore.getVideoCollectionGroupList());
		}
	}

	@Override
	public void onDestroy() {
		Log.i("50339", " video collection onDestroy remove wonderfulDayStore");
		// The store is null when the fragment was opened without arguments.
		if (videoCollectionStore != null) {
			LCController.removeStore(videoCollectionStore);
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
		switch (requestCode) {
			case LCConstant.REQUEST_CODE_VIEW_MEDIA:
				// After a viewer reports a deletion, the spinner is shown and the list reloaded so
				// removed videos disappear.
				if (resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
					LogUtil.d(TAG, "Deleted some cloud video, refresh.");
					// Unlike a pull-down, this path has no delayed onRefreshComplete.
					videoCollectionListView.setRefreshing(true);
					videoCollectionStore.postRefreshVideoAction();
				} else if (resultCode == LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE) {
					// 分享到时间轴
					LogUtil.d(TAG, "Share video to time line.");
				}
				break;
			default:
				LogUtil.w(TAG, "Wrong request code: " + requestCode);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A missing store or device is treated as a non-monitor device, as in onUpdate.
		if (isMonitorDevice()) {
			MobclickAgent.onEvent(getActivity(), "MobClick_Yunxiangce_Kanhuqi_Shipinji");
			// The page name started here must match the one ended in onPause, which is why both
			// use the same monitor/robot choice.
			MobclickAgent.onPageStart("monitor-" + VideoCollectionFragment.class.getSimpleName());
		} else {
			MobclickAgent.onEvent(getActivity(), "MobClick_Yunxiangce_Jiqiren_Shipinji");
			MobclickAgent.onPageStart("robot-" + VideoCollectionFragment.class.getSimpleName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the same isMonitorDevice check as onResume so the ended page name pairs with the
		// started one.
		if (isMonitorDevice()) {
			MobclickAgent.onPageEnd("monitor-" + VideoCollectionFragment.class.getSimpleName());
		} else {
			MobclickAgent.onPageEnd("robot-" + VideoCollectionFragment.class.getSimpleName());
		}
	}

	/**
	 * Returns false when there is no store or no current device; comparing from the "monitor"
	 * literal also yields false for a null device type.
	 */
	private boolean isMonitorDevice() {
		DeviceResponse device = videoCollectionStore != null ? videoCollectionStore.getCurrentDevice() : null;
		return device != null && "monitor".equals(device.getDeviceType());
	}
}
