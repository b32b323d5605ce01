/*
 * Drives the timeline page: a pull-to-refresh list whose header is a TimelineView (best photos and
 * a cloud album strip) and whose rows come from a TimelineAdapter. Each view creation builds a
 * TimelineStore and registers it with LCController, and the work goes through Actions posted to
 * that store. Listeners matched to action names react by rebinding store data into views, showing
 * toasts or starting activities. Clicks from the header, adapter and buttons all reach one shared
 * listener that posts actions, and activity results come back in onActivityResult to be posted
 * again as import or refresh actions. A floating stretch-photo panel lives in a FrameLayout handed
 * in through setTimeLineFloatView.
 */
package com.lorreno.x.robot.phone.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineRecordResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.joinactivity.photoandvideo.PhotoAndVideoActivity;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudActivity;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudAlbumActionFactory;
import com.lorreno.x.robot.phone.common.commonDialog.addmedia.AddMediaDialog;
import com.lorreno.x.robot.phone.common.localAlbum.ImportLocalAlbumActivity;
import com.lorreno.x.robot.phone.common.localAlbum.business.LocalAlbumResponse;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;
import com.lorreno.x.robot.phone.record.ViewMoreRecordActivity;
import com.lorreno.x.robot.phone.timeline.viewWidget.TimeLineFloatView;
import com.lorreno.x.robot.phone.timeline.viewWidget.TimelineAdapter;
import com.lorreno.x.robot.phone.timeline.viewWidget.TimelineView;
import com.lorreno.x.ui.widget.common.KeyboardChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 时光轴Fragment
 */
public class TimelineFragment extends BaseFragment implements StoreUpdateListener {
    /**
     * Log tag made of a fixed prefix and the class's simple name; several log calls below pass the
     * bare prefix instead of this tag.
     */
    public static final String TAG = "50339" + TimelineFragment.class.getSimpleName();

    /**
     * Request code for the system write-settings screen; onActivityResult tests for it separately
     * from the media request codes so the local-album permission chain can continue.
     */
    private static int REQUEST_WRITE_SETTING_CODE = 0x87;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private static int REQUEST_READ_EXTERNAL_STORAGE = 0x88;

    /**
     * Pull-to-refresh wrapper around the ListView; timelineView is added as its header and
     * timelineAdapter supplies the rows.
     */
    private PullToRefreshListView pullToRefreshListView;
    private TimelineView timelineView;
    private TimelineAdapter timelineAdapter;

    private ImageView waitToClassify;
    private ImageView addMedia;

    /**
     * Created in initStore from onViewCreated, so it is null before the view exists;
     * setUserVisibleHint checks for that.
     */
    private TimelineStore timelineStore;

    /**
     * The hosting activity, stored in onAttach and used for intents, preferences, permission
     * checks and view construction.
     */
    private Context mContext;

    // 滑动后是否需要重启最佳相片动画
    private boolean needRestBestPhotoAnimation = false;

    // 键盘
    private KeyboardChangeListener keyboardChangeListener;
    /**
     * Null until onViewCreated; the keyboard checks read its root view to find the window.
     */
    private View rootView;

    /**
     * Keeps the activity as the context, so mContext is set before onCreateView and onViewCreated
     * use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Inflates the layout and attaches a KeyboardChangeListener to it; the listener it registers
     * only logs keyboard changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timeline_fragment_layout, container, false);
        keyboardChangeListener = new KeyboardChangeListener(view);
        keyboardChangeListener.setKeyBoardListener(mKeyboardListener);
        return view;
    }

    /**
     * Finds the views and attaches the one shared click listener to the root, both buttons, the
     * header and the list, then builds the store. initStore must run before initData because
     * initData calls into timelineStore.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.rootView);
        waitToClassify = (ImageView) view.findViewById(R.id.waitToClassify);
        addMedia = (ImageView) view.findViewById(R.id.addMedia);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setOnRefreshListener(mRefreshListener);
        // BOTH enables pull-down refresh and pull-up load-more, which go to the two callbacks of
        // mRefreshListener.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        timelineView = new TimelineView(mContext);
        rootView.setOnClickListener(timelineViewListener);

        waitToClassify.setOnClickListener(timelineViewListener);
        addMedia.setOnClickListener(timelineViewListener);
        timelineView.setTimelineViewListener(timelineViewListener);
        pullToRefreshListView.setOnScrollListener(onScrollListener);
        pullToRefreshListView.setOnClickListener(timelineViewListener);

        initStore();
        initData();
    }

    /**
     * Sets up the adapter and header, then starts the first load; its results reach the views
     * through the store listeners and onUpdate rather than through a return value.
     */
    private void initData() {
        timelineAdapter = new TimelineAdapter(mContext);
        timelineAdapter.setTimelineAdapterListener(timelineViewListener);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        pullToRefreshListView.getRefreshableView().addHeaderView(timelineView);
        pullToRefreshListView.setAdapter(timelineAdapter);
        timelineStore.loadBabyData();
    }

    /**
     * Registers the store with LCController under the class's simple name so actions posted
     * through the controller can reach it. The fragment is added as a general update listener, and
     * its onUpdate rebinds everything. Each DefaultStoreListener then filters the store's actions
     * by name in isListening.
     */
    private void initStore() {
        timelineStore = new TimelineStore();
        LCController.addStore(TimelineStore.class.getSimpleName(), timelineStore);
        timelineStore.addStoreUpdateListener(this);
        timelineStore.addStoreListener(mRefreshBestPhotoListener);
        timelineStore.addStoreListener(mRefreshStretchPhotoListener);
        timelineStore.addStoreListener(mMixTimelineListener);
        timelineStore.addStoreListener(editTextListener);
        timelineStore.addStoreListener(loadFloatListener);
        timelineStore.addStoreListener(addMediaListener);
        timelineStore.addStoreListener(moreAlbumListener);
        //监听本地相册上传事件
        timelineStore.addStoreListener(importLocalListener);
        //监听云相册上传事件
        timelineStore.addStoreListener(importCloudListener);
        //监听拍摄相册上传事件
        timelineStore.addStoreListener(takePhotoListener);
        //监听时光机图片查看事件
        timelineStore.addStoreListener(clickPhotoListener);
        //加载更多
        timelineStore.addStoreListener(mLoadMoreTimelineListener);
        // The red-point check goes in as an action handler rather than a store listener; it reacts
        // to the action itself and not to a store update.
        timelineStore.addActionHandler(mCloudAlbumRedPointHandler);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d("50339", " setUserVisibleHint isVisibleToUser : " + isVisibleToUser);
        // Float data is requested only when the page becomes visible, the network is up and the
        // store allows it. timelineStore is created in onViewCreated, so a visible hint before
        // that is skipped.
        if (isVisibleToUser && timelineStore != null && Utils.isNetworkAvailable(mContext) && timelineStore.loadFloat()) {
            timelineStore.postLoadFloat();
        }

        // When the page is hidden while the soft keyboard is open, the keyboard is closed. The
        // rootView check skips this before the view exists.
        if (!isVisibleToUser && rootView != null && Utils.isKeyboardShown(getActivity(), rootView.getRootView())) {
            hideInputKeygruard();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Shows the cloud album red point when any eligible device of the current baby has a
     * new-content flag in preferences. Without a current baby or a device list, the point is
     * hidden. timelineView is null before onViewCreated, and in that case nothing is done.
     */
    private void checkCloudAlbumRedPoint() {
        LogUtil.d(TAG, "TimelineFragment checkCloudAlbumRedPoint timelineView " + timelineView);
        if (timelineView != null) {
            boolean showCloudAlbumRedPoint = false;
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            BabyResponse currentBaby = babyManager.getCurrentBaby();
            LogUtil.d(TAG, "TimelineFragment checkCloudAlbumRedPoint  currentBaby " + currentBaby);
            if (currentBaby != null) {
                DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
                ArrayList<DeviceResponse> deviceResponses = deviceManager.getBabyDeviceList(currentBaby.getBabyId());
                LogUtil.d(TAG, "TimelineFragment checkCloudAlbumRedPoint  deviceResponses " + deviceResponses);
                if (deviceResponses != null) {
                    for (DeviceResponse deviceResponse : deviceResponses) {
                        // For a baby that is not the main baby, a device counts only when its
                        // functions list contains the cloud function for its type: "robotCloud"
                        // for type "robot", "babyMonitorCloud" for any other type. For the main
                        // baby every device is checked.
                        if (!currentBaby.isMainBaby()) {
                            String s = deviceResponse.getDeviceType().equals("robot") ? "robotCloud" : "babyMonitorCloud";
                            if (!deviceResponse.getFunctions().contains(s)) {
                                // 没有云存储就直接跳过
                                continue;
                            }
                        }
                        String deviceId = deviceResponse.getDeviceId();
                        // The flags are stored per device id and default to false. For example, if
                        // device "A" has cloud_photo_has_new_A set to true, the loop stops at that
                        // device and the point is shown.
                        boolean cloudPhotoHasNew = PreferencesHelper.getInstance(mContext).getBoolean("cloud_photo_has_new_" + deviceId, false);
                        boolean cloudWonderfulDayNew = PreferencesHelper.getInstance(mContext).getBoolean("cloud_wonderful_day_video_has_new_" + deviceId, false);
                        if (cloudPhotoHasNew || cloudWonderfulDayNew) {
                            // 有任意一个设备有最新云照片 或者 精彩瞬间 就算云存储有最新内容
                            LogUtil.d(TAG, "TimelineFragment checkCloudAlbumRedPoint find a device has new about cloud album ");
                            showCloudAlbumRedPoint = true;
                            break;
                        }
                    }
                }
            }
            LogUtil.d(TAG, "TimelineFragment checkCloudAlbumRedPoint showCloudAlbumRedPoint " + showCloudAlbumRedPoint);
            // The visibility is set on every call, so a point shown earlier is cleared once no
            // device reports new content.
            timelineView.setCloudAlbumRedPointVisible(showCloudAlbumRedPoint);
        }
    }


    /**
     * Both directions only trigger a store request. The spinner is closed by a fixed 500 ms timer,
     * not when the data arrives; the data shows up later through the store listeners.
     */
    private PullToRefreshBase.OnRefreshListener2 mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            timelineStore.refreshTimelineData();
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            timelineStore.loadMoreTimelineData();
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 500);
        }
    };

    /**
     * Rebinds the header's best photos when the best-photo refresh action updates the store.
     */
    private DefaultStoreListener mRefreshBestPhotoListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            // Matched by exact string equality, including the spaces inside and around the name,
            // so the action posted by the store must carry exactly this string.
            return "lorreno.action.timeline. ACTION_REFRESH_BEST_PHOTO ".equals(action.getActionName());
        }

        @Override
        public void onUpdate(StoreUpdateEvent event) {
            timelineView.bindBestPhotoData(timelineStore.getBestPhotoGroup());
        }
    };

    /**
     * Rebinds the header's cloud album strip with the store's stretch-photo group and its flag for
     * whether to show the photo list. onActivityResult also posts this action after media is
     * deleted in the viewer.
     */
    private DefaultStoreListener mRefreshStretchPhotoListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_REFRESH_STRETCH_PHOTO ".equals(action.getActionName());
        }

        @Override
        public void onUpdate(StoreUpdateEvent event) {
            LogUtil.d("50339", " ACTION_REFRESH_STRETCH_PHOTO onUpdate showPhotoList : " + timelineStore.showPhotoList());
            timelineView.bindCloudAlbumData(timelineStore.getStretchPhotoGroup(), timelineStore.showPhotoList());
        }
    };


    /**
     * Feedback for pull-up loading: a failure toast on error, a no-more-data toast when the result
     * list is null or empty, and nothing when new items arrive. The list itself is refreshed
     * elsewhere through the store's updates.
     */
    private DefaultStoreListener mLoadMoreTimelineListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_LOAD_MORE".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (action.hasError()) {
                toast(R.string.common_load_fail);
            } else {
                //成功
                ArrayList<TimelineResponse> timelineResponses = action.getResult(ArrayList.class);
                if (timelineResponses == null || timelineResponses.isEmpty()) {
                    toast(R.string.common_no_more_data);
                }
            }
            return true;
        }
    };

    /**
     * 监听ACTION_CHECK_LOCAL_TIMELINE事件
     */
    private DefaultStoreListener mMixTimelineListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE".equals(action.getActionName());
        }

        @Override
        public void onUpdate(StoreUpdateEvent event) {
            LogUtil.d("50339", " ACTION_CHECK_LOCAL_TIMELINE onUpdate ");
            timelineAdapter.setDataSource(timelineStore.getTimelineTree().getTimelineGroupList());
        }
    };


    /**
     * Handles committing a timeline text edit started from onEditFinish. An error shows a toast,
     * and a store update rebinds the list so the edited text appears.
     */
    private DefaultStoreListener editTextListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_COMMIT_EIDT_TIMELINE".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (action.hasError()) {
                toast(R.string.edit_fail);
            }
            return true;
        }

        @Override
        public void onUpdate(StoreUpdateEvent event) {
            timelineAdapter.setDataSource(timelineStore.getTimelineTree().getTimelineGroupList());
        }
    };

    /**
     * Runs the floating stretch-photo panel through three phases. Before the store handles the
     * action, the panel is shown with a loading state. After handling, an error or an empty result
     * tears it down. On update, the current page of data is shown. timeLineFloatLayout must have
     * been supplied through setTimeLineFloatView before this action fires, because each phase uses
     * it directly.
     */
    private DefaultStoreListener loadFloatListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.timeline. ACTION_LOAD_FLOAT_DATA".equals(action.getActionName());
        }

        @Override
        public boolean onWillHandle(Action action) {
            // The float view is created once and then reused while the field is non-null. It is
            // removed and added again so the layout holds exactly one child.
            if (timeLineFloatLayout.getVisibility() != View.VISIBLE) {
                timeLineFloatLayout.setVisibility(View.VISIBLE);
            }
            timeLineFloatLayout.removeAllViews();
            if (timeLineFloatView == null) {
                timeLineFloatView = new TimeLineFloatView(getContext());
                timeLineFloatView.setCallBack(addPhotoToTimeLineCallBack);
                LogUtil.i("25837", " timeLineFloatView create : ");
            }
            timeLineFloatLayout.addView(timeLineFloatView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            timeLineFloatView.showFloatLoading();
            return true;
        }

        @Override
        public boolean onHandled(Action action) {
            // Teardown stops the loading animation, detaches the callback and clears the field, so
            // the next float load builds a fresh view.
            if (action.hasError()) {//失败
                if (timeLineFloatView != null) {
                    timeLineFloatView.stopLoadingAnimator();
                    timeLineFloatView.setCallBack(null);
                    timeLineFloatView = null;
                }
                timeLineFloatLayout.removeAllViews();
                timeLineFloatLayout.setVisibility(View.GONE);
                LogUtil.i("25837", " timeLineFloatView destroy : error");
            } else {//成功
                StretchPhotoInfo stretchPhotoInfo = action.getResult(StretchPhotoInfo.class);
                // A successful result with no stretch photos is handled like a failure: the panel
                // is removed and hidden.
                if (stretchPhotoInfo == null || stretchPhotoInfo.getStretchPhotoResponseList() == null || stretchPhotoInfo.getStretchPhotoResponseList().isEmpty()) {
                    LogUtil.d("50339", " stretchPhotoInfo : " + stretchPhotoInfo);
                    if (timeLineFloatView != null) {
                        timeLineFloatView.stopLoadingAnimator();
                        timeLineFloatView.setCallBack(null);
                        timeLineFloatView = null;
                    }
                    timeLineFloatLayout.removeAllViews();
                    timeLineFloatLayout.setVisibility(View.GONE);
                    LogUtil.i("25837", " timeLineFloatView destroy : over");
                }
            }
            return true;
        }

        @Override
        public void onUpdate(StoreUpdateEvent event) {
            // Data is shown only if the panel is still visible and has a view. The page index is
            // read before setShowIndexPage advances it, so the next update shows the following
            // page.
            if (timeLineFloatLayout.getVisibility() == View.VISIBLE && timeLineFloatView != null) {
                LogUtil.i("25837", " timeLineFloatView show data ");
                timeLineFloatView.showFloatDatas(timelineStore.showIndexPage(), timelineStore.getFloatData().getStretchPhotoResponseList());
                timelineStore.setShowIndexPage();
                MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangji_Fuceng");
            }
        }
    };

    /**
     * 监听更多cloud相册事件
     */
    private DefaultStoreListener moreAlbumListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_more_album".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (action.hasError()) {
                toast(R.string.noDevice);
            } else {
                //成功
                MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangjijia_Yunxiangce");
                Intent intent = action.getResult(Intent.class);
                intent.setClass(mContext, CloudActivity.class);
                startActivity(intent);
            }
            return true;
        }
    };

    /**
     * 添加Media监听
     */
    private DefaultStoreListener addMediaListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_add_media".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            AddMediaDialog.Builder builder = action.getResult(AddMediaDialog.Builder.class);
            builder.setSelectEntryListener(selectEntryListener).build().show(getFragmentManager());
            return true;
        }
    };

    /**
     * 监听import相册事件
     */
    private DefaultStoreListener importLocalListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_import_local".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangji_Bendixiangce");
            Intent intent = action.getResult(Intent.class);
            intent.setClass(mContext, ImportLocalAlbumActivity.class);
            TimelineFragment.this.startActivityForResult(intent, 52);
            return true;
        }
    };


    /**
     * 监听importCloud相册事件
     */
    private DefaultStoreListener importCloudListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_import_cloud_album".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangji_Yunxiangce");
            Intent intent = action.getResult(Intent.class);
            intent.setClass(mContext, CloudActivity.class);
            TimelineFragment.this.startActivityForResult(intent, 36);
            return true;
        }
    };

    /**
     * 监听importTake相册事件
     */
    private DefaultStoreListener takePhotoListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_take_photo".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangji_Paishe");
            Intent intent = action.getResult(Intent.class);
            intent.setClass(mContext, PhotoAndVideoActivity.class);
            // The request code is matched in onActivityResult together with RESULT_MEDIAINFO_CODE.
            TimelineFragment.this.startActivityForResult(intent, PhotoAndVideoActivity.REQUEST_MEDIAINFO_CODE);
            return true;
        }
    };


    /**
     * 监听查看照片事件
     */
    private DefaultStoreListener clickPhotoListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_click_photo".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            Intent intent = action.getResult(Intent.class);
            intent.setClass(mContext, ViewImgAndVideoActivity.class);
            TimelineFragment.this.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
            return true;
        }
    };


    /**
     * 时光轴列表各事件回调
     */
    private TimelineView.TimelineViewListener timelineViewListener = new TimelineView.TimelineViewListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                if (Utils.isKeyboardShown(getActivity(), rootView.getRootView())) {
                    hideInputKeygruard();
                }
            }
            switch (v.getId()) {
                case R.id.waitToClassify:
                    break;
                case R.id.addMedia:
                    // The add button posts action_add_media with clickAddMedia true and position
                    // -1. onClickModelAdd posts the same action with false and the template's tag
                    // as the position, so the store can tell the two entry points apart.
                    int addMediaPosition = -1;
                    boolean clickAddMedia = true;
                    Action addMediaAction = TimelineActionFactory.createAction("action_add_media", clickAddMedia, addMediaPosition);
                    timelineStore.post(addMediaAction);
                    break;
                case R.id.moreCloudAlbum:
                    MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangji_Yunxiangce");
                    // When the stretch-photo group reports status 2, a no-permission toast is
                    // shown and the method returns before any action is posted.
                    if (timelineStore.getStretchPhotoGroup() != null && timelineStore.getStretchPhotoGroup().getStatus() == 2) {
                        toast(R.string.have_not_permission);
                        return;
                    }
                    Action moreCloudAlbumAction = CloudAlbumActionFactory.createAction("action_more_album");
                    timelineStore.post(moreCloudAlbumAction);
                    break;
                default:
                    LogUtil.d(TAG, " onClick unhandled click event ");
                    break;
            }
        }

        @Override
        public void onPhotoClick(View v, int position) {
            MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangji_Baobaoderichang");
            Action clickPhotoAction = CloudAlbumActionFactory.createAction("action_click_photo", v, position);
            timelineStore.post(clickPhotoAction);
        }

        @Override
        public void onClickModelAdd(int tag) {
            if (Utils.isKeyboardShown(getActivity(), rootView.getRootView())) {
                hideInputKeygruard();
            }
            MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangji_Shiguangzhou_Mobantianjiazhaopian");
            int addMediaPosition = tag;
            boolean clickAddMedia = false;
            Action addMediaAction = TimelineActionFactory.createAction("action_add_media", clickAddMedia, addMediaPosition);
            timelineStore.post(addMediaAction);
        }

        // parentPosition indexes the store's timeline response list (one day), and childPosition
        // indexes that day's records.
        @Override
        public void onTimelineNormalItemClick(int parentPosition, int childPosition) {
            if (Utils.isKeyboardShown(getActivity(), rootView.getRootView())) {
                hideInputKeygruard();
            }
            ArrayList<TimelineResponse> timelineResponses = timelineStore.getTimelineResponseList();
            TimelineResponse timelineResponse = timelineResponses.get(parentPosition);
            ArrayList<TimelineRecordResponse> timelineRecordResponses = timelineResponse.getTimelineRecordResponseList();
            // With more than 4 records, child 3 is the "more" tile, and tapping it opens the day's
            // full record list. For example, with 6 records, tapping 3 opens the more page and
            // tapping 2 opens the viewer at position 2. With 4 or fewer records, tapping 3 is an
            // ordinary record.
            if (timelineRecordResponses.size() > 4 && childPosition == 3) {
                //走最后一个逻辑，查看更多活动
                Intent intent = new Intent(mContext, ViewMoreRecordActivity.class);
                intent.putExtra("date", Utils.convertDateStrToLong(timelineStore.getTimelineResponseList().get(parentPosition).getDate()));
                intent.putExtra("type", ViewMoreRecordActivity.TYPE_RECORD);
                startActivity(intent);
            } else {
                // Every record of the day is converted, not only the visible ones, so the viewer
                // can page through them all.
                ArrayList<RecordInfo> recordInfos = new ArrayList();
                for (TimelineRecordResponse timelineRecordResponse : timelineRecordResponses) {
                    // createTime is multiplied by 1000L, so the product is computed in long
                    // arithmetic.
                    RecordInfo recordInfo = new RecordInfo(timelineStore.getCurrentBabyId(),
                            timelineRecordResponse.getRecordId(), timelineRecordResponse.getType(),
                            timelineRecordResponse.getCreateTime() * 1000L,
                            timelineRecordResponse.getBeginTime(),
                            timelineRecordResponse.getEndTime(),
                            timelineRecordResponse.getThumbUrl(),
                            timelineRecordResponse.getSrcUrl(),
                            timelineRecordResponse.getDecCode());
                    recordInfo.setLocal(timelineRecordResponse.isLocal());
                    recordInfos.add(recordInfo);
                }

                // The viewer gets the day, the start position, the record count and a
                // has_more_data flag that is true when there are more than 4 records.
                // is_load_next_day is set to true. The viewer is started for
                // REQUEST_CODE_VIEW_MEDIA, so a deletion reply triggers the refresh in
                // onActivityResult.
                Intent intent = new Intent(mContext, ViewImgAndVideoActivity.class);
                intent.putExtra("type", ViewImgAndVideoActivity.TYPE_RECORD);
                intent.putExtra("is_load_next_day", true);
                intent.putExtra("date", Utils.convertDateStrToLong(timelineResponse.getDate()));
                intent.putExtra("position", childPosition);
                intent.putExtra("last_count", timelineRecordResponses.size());
                intent.putExtra("has_more_data", timelineRecordResponses.size() > 4);
                intent.putExtra("list", recordInfos);
                TimelineFragment.this.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
            }
        }

        // Opens the same full record list as the "more" tile, for the day at position in the
        // store's response list.
        @Override
        public void onTimelineMoreNormalItemClick(int position) {
            if (Utils.isKeyboardShown(getActivity(), rootView.getRootView())) {
                hideInputKeygruard();
            }
            Intent intent = new Intent(mContext, ViewMoreRecordActivity.class);
            intent.putExtra("date", Utils.convertDateStrToLong(timelineStore.getTimelineResponseList().get(position).getDate()));
            intent.putExtra("type", ViewMoreRecordActivity.TYPE_RECORD);
            startActivity(intent);
        }

        // The store commits the text. The outcome arrives through editTextListener, which shows a
        // toast on failure and rebinds the list on update.
        @Override
        public void onEditFinish(int tag, String content) {
            timelineStore.editTimelineText(tag, content);
        }
    };


    /**
     * 时光轴列表的 ScrollListener
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            LogUtil.d(TAG, "TimelineFragment onScrollStateChanged scrollState : " + scrollState);
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {// 主要为了点击列表页时带动键盘关闭
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the focused view's token, so nothing happens when
                // no view has focus.
                boolean isOpen = Utils.isKeyboardShown(getActivity(), getView().getRootView());
                View focusView = getActivity().getCurrentFocus();
                LogUtil.d(TAG, "TimelineFragment onScroll isOpen : " + isOpen + " focusView : " + focusView);
                if (isOpen && focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }

            // height equals bottom minus top, so bottom differs from height only when the visible
            // frame's top is not 0. A call that does not restart sets the flag, which arms the
            // next call. For example, if top is 0 the flag becomes true, and on a later call with
            // top 72 the animation restarts and the flag clears.
            Rect rect = new Rect();
            timelineView.getWindowVisibleDisplayFrame(rect);
            if (rect.bottom != rect.height() && needRestBestPhotoAnimation) {
                needRestBestPhotoAnimation = false;
                timelineView.checkAndreStartAnimation();
            } else {
                needRestBestPhotoAnimation = true;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogUtil.d(TAG, "TimelineFragment onScroll  ");
        }
    };


    /**
     * 选择入口回调
     */
    private AddMediaDialog.SelectEntryListener selectEntryListener = new AddMediaDialog.SelectEntryListener() {
        @Override
        public void onSelectLocalAlbum() {
            // On API 23 and above the local album needs two things in turn: the write-settings
            // grant, which is obtained on the system settings screen, and then the storage
            // permission. Each missing step returns here, and the chain resumes in
            // onActivityResult or onRequestPermissionsResult. Below API 23 the import is posted at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(mContext);
                LogUtil.d(TAG, "onSelctFromAlbum canWrite : " + canWrite);
                if (!canWrite) {
                    LogUtil.d(TAG, "open setting to open WRITE_SETTINGS");
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri
                            .parse("package:" + AmsGlobalHolder.getPackageName()));
                    startActivityForResult(intent, REQUEST_WRITE_SETTING_CODE);
                    return;
                }
                String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
                if (ContextCompat.checkSelfPermission(mContext, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "open READ_EXTERNAL_STORAGE");
                    // The request goes through this fragment, so this fragment receives the
                    // callback. onRequestPermissionsResult below re-checks the grant
                    // itself instead of reading grantResults.
                    requestPermissions(permissions, REQUEST_READ_EXTERNAL_STORAGE);
                    return;
                }
            }

            Action importLocalAlbumAction = TimelineActionFactory.createAction("action_import_local");
            timelineStore.post(importLocalAlbumAction);
        }

        @Override
        public void onSelectCloudAlbum() {
            Action importCloudAlbumAction = TimelineActionFactory.createAction("action_import_cloud_album");
            timelineStore.post(importCloudAlbumAction);
        }

        @Override
        public void onSelectTakePhoto() {
            Action takePhotoAction = TimelineActionFactory.createAction("action_take_photo");
            timelineStore.post(takePhotoAction);
        }
    };

    /**
     * Registered in onCreateView; it only logs the keyboard's state and height.
     */
    private KeyboardChangeListener.KeyBoardListener mKeyboardListener = new KeyboardChangeListener.KeyBoardListener() {
        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight) {
            LogUtil.d("50339", " TimelineFragment onKeyboardChange isShow : " + isShow + " keyboardHeight : " + keyboardHeight);
        }
    };


    /**
     * Recomputes the cloud album red point when a cloudAlbumRedPoint action reaches the store, and
     * returns true to mark the action as handled.
     */
    private UIHandler mCloudAlbumRedPointHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return action.getActionName().equals("cloudAlbumRedPoint");
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d(TAG, "TimelineFragment handle cloudAlbumRedPoint ");
            checkCloudAlbumRedPoint();
            return true;
        }
    };

    /**
     * General store update: it rebinds the header's best photos and cloud album, resets the list
     * data and recomputes the red point, so every view reflects the store's current state.
     */
    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        timelineView.bindBestPhotoData(timelineStore.getBestPhotoGroup());
        timelineView.bindCloudAlbumData(timelineStore.getStretchPhotoGroup(), timelineStore.showPhotoList());
        timelineAdapter.setDataSource(timelineStore.getTimelineTree().getTimelineGroupList());
        checkCloudAlbumRedPoint();
    }

    /**
     * Unregisters the store from LCController so its actions no longer reach it after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LCController.removeStore(timelineStore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("50339", " onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        // The request and result code pairs must match the values used when starting the
        // activities above: 52 with the album list for the local album, the media info codes for
        // shooting, and the media viewer's codes. The source type passed with the import tells
        // the store the media source.
        if (requestCode == 52 && resultCode == ImportLocalAlbumActivity.RESULT_CODE_SELECT_ALBUM_LIST) {
            //处理本地选取相册事件
            ArrayList<LocalAlbumResponse> localAlbumResponseList = (ArrayList) data.getSerializableExtra("key_select_album_list");
            // TYPE_LOCAL tells the store that the media comes from the local album. The shooting
            // branch below passes TYPE_LIVE with a single MediaInfo instead of a list.
            Action importMediaToTimeline = TimelineActionFactory.createAction("action_import_media_to_timeline", TimelineStore.TYPE_LOCAL, localAlbumResponseList);
            timelineStore.post(importMediaToTimeline);
        } else if (requestCode == PhotoAndVideoActivity.REQUEST_MEDIAINFO_CODE && resultCode == PhotoAndVideoActivity.RESULT_MEDIAINFO_CODE) {
            //处理拍摄事件
            MediaInfo mediaInfo = (MediaInfo) data.getSerializableExtra("result_key_mediainfo");
            Action importMediaToTimeline = TimelineActionFactory.createAction("action_import_media_to_timeline", TimelineStore.TYPE_LIVE, mediaInfo);
            timelineStore.post(importMediaToTimeline);
        } else if (requestCode == LCConstant.REQUEST_CODE_VIEW_MEDIA && resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
            //处理查看照片后的操作
            Action refreshStretchPhotoAction = new ActionBuilder()
                    .actionName("lorreno.action.timeline. ACTION_REFRESH_STRETCH_PHOTO ")
                    .args(timelineStore.getCurrentBabyId())
                    .build();
            timelineStore.post(refreshStretchPhotoAction);
        }

        // Checked in its own if, outside the chain above. The settings screen's result code is not
        // used: canWrite is queried again, and if the grant is still missing nothing happens.
        if (requestCode == REQUEST_WRITE_SETTING_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtil.d(TAG, "REQUEST_WRITE_SETTING_CODE");
                if (Settings.System.canWrite(mContext)) {
                    LogUtil.d(TAG, " REQUEST_WRITE_SETTING_CODE get success ! ");
                    String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
                    // The chain continues as in onSelectLocalAlbum: the storage permission is
                    // requested if missing; otherwise the local import is posted.
                    if (ContextCompat.checkSelfPermission(mContext, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d(TAG, "open READ_EXTERNAL_STORAGE");
                        requestPermissions(permissions, REQUEST_READ_EXTERNAL_STORAGE);
                    } else {
                        Action importLocalAlbumAction = TimelineActionFactory.createAction("action_import_local");
                        timelineStore.post(importLocalAlbumAction);
                    }
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.d(TAG, "onRequestPermissionsResult");
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // Below API 23 nothing is posted here, because the storage prompt is only requested on
            // API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] myPermissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
                if (ContextCompat.checkSelfPermission(mContext, myPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "EXTERNAL_STORAGE get success");
                    Action importLocalAlbumAction = TimelineActionFactory.createAction("action_import_local");
                    timelineStore.post(importLocalAlbumAction);
                } else {
                    LogUtil.d(TAG, "EXTERNAL_STORAGE get failed");
                }
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Host for the floating stretch-photo panel, supplied from outside through
     * setTimeLineFloatView. The listeners use it without a null check.
     */
    private FrameLayout timeLineFloatLayout;
    /**
     * Created lazily in loadFloatListener and set back to null when the panel is torn down.
     */
    private TimeLineFloatView timeLineFloatView;

    public void setTimeLineFloatView(FrameLayout timeLineFloatLayout) {
        this.timeLineFloatLayout = timeLineFloatLayout;
    }


    /**
     * Callbacks from the floating panel. Adding a photo posts an import of that stretch photo for
     * the current baby. Dismissing runs the same teardown as a failed load, but without stopping
     * the loading animation.
     */
    private AddPhotoToTimeLineCallBack addPhotoToTimeLineCallBack = new AddPhotoToTimeLineCallBack() {
        @Override
        public void onAddPhoto(int index) {
            // index must be within the float data's current stretch-photo list, or get throws.
            StretchPhotoResponse stretchPhotoResponse = timelineStore.getFloatData().getStretchPhotoResponseList().get(index);
            LogUtil.d("50339", " onAddPhoto stretchPhotoResponse : " + stretchPhotoResponse);
            Action importStretchPhotoToTimeline = TimelineActionFactory.createAction("import_stretch_photo_to_timeline", timelineStore.getCurrentBabyId(), stretchPhotoResponse);
            timelineStore.post(importStretchPhotoToTimeline);
        }

        @Override
        public void onDismiss() {
            if (timeLineFloatView != null) {
                timeLineFloatView.setCallBack(null);
                timeLineFloatView = null;
            }
            timeLineFloatLayout.removeAllViews();
            timeLineFloatLayout.setVisibility(View.GONE);
            LogUtil.i("25837", " timeLineFloatView destroy : dismiss");
        }
    };

    /**
     * Records a page-view analytics event, and starts the page timer that onPause ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "MobClick_Shiguangji_Zhuye");
        MobclickAgent.onPageStart(TimelineFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TimelineFragment.class.getSimpleName());
    }

    /**
     * Hides the soft keyboard using the decor view's window token. peekDecorView returns null when
     * the decor has not been created yet, and in that case, or when there is no token, nothing is
     * done.
     */
    private void hideInputKeygruard() {
        View v = getActivity().getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
