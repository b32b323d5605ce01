/*
 * Shows the cloud album's photos grouped by date in a pull-to-refresh list, backed by a
 * PictureGroupStore built from the InitPatchConfiguration in the fragment arguments. onViewCreated
 * creates the store, registers it with LCController, attaches the action listeners, the refresh
 * handler and this fragment as update listener, then posts the initial load. Store results come
 * back two ways: per-action listeners handle errors and hand over Intents to open, while onUpdate
 * swaps between the empty state and the list. In mode 2 the fragment also drives the cloud photo
 * red point and stores a per-device latest photo id while the page is visible with data. onDestroy
 * removes the store from the controller.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.InitPatchConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection.VideoCollectionFragment;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.umeng.analytics.MobclickAgent;

public class PictureGroupFragment extends BaseFragment implements StoreUpdateListener {
    public static final String TAG = "50339" + PictureGroupFragment.class.getSimpleName();

    private Context mContext;
    private RelativeLayout errorLayout;
    private RelativeLayout loadFailedLayout;
    private TextView errorTip;
    private RelativeLayout contentLayout;
    private PullToRefreshListView pictureGroupListView;
    private PictureGroupStore pictureGroupStore;
    private PictureGroupAdapter pictureGroupAdapter;
    /**
     * Last value passed to setUserVisibleHint, kept separately so the next call can detect a
     * visible-to-hidden change before this field is overwritten.
     */
    private boolean isVisibleToUser = false;

    /**
     * Handles the controller action "refreshCloudPhotoList" by reloading only in mode 2, yet
     * returns true in every case, including when no reload is posted.
     */
    private UIHandler refreshCloudPhotoHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return action.getActionName().equals("refreshCloudPhotoList");
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d(TAG, "PictureGroupFragment handle refreshCloudPhotoList ");
            if (pictureGroupStore.getCurrentMode() == 2) {
                pictureGroupStore.postRefreshPictureGroupAction();
            }

            return true;
        }
    };

    /**
     * Callback handed to the store's noMorePic; msg.obj must be non-null because equals is called
     * on it, and only the value "noMore" raises the toast.
     */
    Handler noMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj.equals("noMore")) {
                toast(R.string.cloud_album_no_more);
            }
        }
    };

    /**
     * Pull down reloads from the start and pull up asks for the next page. The refresh indicator
     * is cleared on a fixed timer (500 ms and 1500 ms) rather than when the store answers, so it
     * stops even while a request is still running.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            pictureGroupStore.postRefreshPictureGroupAction();
            pictureGroupListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pictureGroupListView.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            pictureGroupStore.postGetMorePictureGroupAction();
            pictureGroupListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pictureGroupListView.onRefreshComplete();
                    // Runs after the 1.5 s delay, once the get-more request has had time to
                    // finish, so the store can report through noMoreHandler that nothing more was
                    // added.
                    pictureGroupStore.noMorePic(noMoreHandler);
                }
            }, 1500);
        }
    };
    /**
     * In the code shown only loadFailedLayout gets this listener, and tapping it retries the
     * initial load.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadFailedLayout:
                    pictureGroupStore.postGetInitPictureGroupAction();
                    break;
                default:
                    LogUtil.d(TAG, " PictureCollectionFragment unhandled click event ");
                    break;
            }
        }
    };

    private PictureGroupAdapter.PictureGroupAdapterListener pictureGroupAdapterListener = new PictureGroupAdapter.PictureGroupAdapterListener() {
        @Override
        public void onClickPicture(long date, int itemPosition) {
            pictureGroupStore.postClickItemAction(date, itemPosition);
        }

        @Override
        public void onClickMore(long date) {
            pictureGroupStore.postClickMoreAction(date);
        }
    };
    /**
     * Only reacts to a failed initial load. Error 15001 shows the no-permission text at 18 sp with
     * no icon and no retry layout; any other code shows the tap-to-retry layout. A successful load
     * needs nothing here because onUpdate fills the view.
     */
    private DefaultStoreListener getInitDataActionListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_get_init_picture_group".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (action.hasError()) {
                switch (action.getErrorCode()) {
                    case 15001:
                        errorLayout.setVisibility(View.VISIBLE);
                        loadFailedLayout.setVisibility(View.GONE);
                        errorTip.setVisibility(View.VISIBLE);
                        errorTip.setText(R.string.cloud_album_no_permission);
                        // Clears the empty-state icon that onUpdate may have set earlier.
                        errorTip.setCompoundDrawables(null, null, null, null);
                        errorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        errorTip.setTextColor(getResources().getColor(R.color.title_selected_color));
                        contentLayout.setVisibility(View.GONE);
                        break;
                    default:
                        errorLayout.setVisibility(View.VISIBLE);
                        loadFailedLayout.setVisibility(View.VISIBLE);
                        // errorTip is hidden here and shown again by the 15001 branch and onUpdate.
                        errorTip.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        break;
                }
            }
            return true;
        }
    };

    /**
     * Refresh and get-more share this listener, and errors only raise a toast, so the list already
     * on screen stays as it was.
     */
    private DefaultStoreListener refreshDataActionListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_refresh_picture_group".equals(action.getActionName())
                    || "action_get_more_picture_group".equals(action.getActionName());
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

    /**
     * The store's result for a picture tap is the Intent to open. Starting it with
     * REQUEST_CODE_VIEW_MEDIA lets onActivityResult reload the list after a deletion.
     */
    private DefaultStoreListener clickPictureActionListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_click_picture_group_item".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            Intent intent = action.getResult(Intent.class);
            startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
            return true;
        }
    };

    /**
     * Same flow as a picture tap, but for the "more" entry of a date group.
     */
    private DefaultStoreListener clickMoreActionListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_click_more_picture_group".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            Intent intent = action.getResult(Intent.class);
            startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
            return true;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Saved before super so later steps can use it as the Context for the adapter and
        // preferences, and cast it to Activity to finish the page.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.picture_group_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
        loadFailedLayout = (RelativeLayout) view.findViewById(R.id.loadFailedLayout);
        errorTip = (TextView) view.findViewById(R.id.errorTip);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        loadFailedLayout.setOnClickListener(onClickListener);
        pictureGroupListView = (PullToRefreshListView) view.findViewById(R.id.pictureGroupListView);
        // The adapter and pull listeners are set up before the store exists; the list stays empty
        // until onUpdate supplies data.
        pictureGroupAdapter = new PictureGroupAdapter(mContext);
        pictureGroupListView.setAdapter(pictureGroupAdapter);
        pictureGroupListView.setOnRefreshListener(onRefreshListener2);
        pictureGroupListView.setMode(PullToRefreshBase.Mode.BOTH);
        pictureGroupAdapter.setPictureGroupAdapterListener(pictureGroupAdapterListener);

        // Without arguments the hosting activity is finished and pictureGroupStore stays null,
        // which is why setUserVisibleHint, onResume, onPause and onDestroy check it for null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            InitPatchConfiguration initPatchConfiguration =
                    (InitPatchConfiguration) bundle.getSerializable("key_init_patch_configuration");
            pictureGroupStore = new PictureGroupStore(initPatchConfiguration, mContext);
            LCController.addStore(PictureGroupStore.class.getSimpleName(), pictureGroupStore);
            // All listeners and the handler are registered before the initial action is posted, so
            // its result reaches them.
            pictureGroupStore.addStoreListener(getInitDataActionListener);
            pictureGroupStore.addStoreListener(refreshDataActionListener);
            pictureGroupStore.addStoreListener(clickPictureActionListener);
            pictureGroupStore.addStoreListener(clickMoreActionListener);
            pictureGroupStore.addActionHandler(refreshCloudPhotoHandler);
            pictureGroupStore.addStoreUpdateListener(this);

            pictureGroupStore.postGetInitPictureGroupAction();
        } else {
            LogUtil.e(TAG, " bundle is null then finish current page ");
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // An empty list, for example after a reload that returns no groups, shows the empty state
        // and turns the red point off in any mode. A non-empty list hands the same list to the
        // adapter.
        if (pictureGroupStore.getPictureGroupItemList().size() == 0) {
            // 暂时没有照片
            errorLayout.setVisibility(View.VISIBLE);
            loadFailedLayout.setVisibility(View.GONE);
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(R.string.cloud_album_no_data);
            Drawable drawable = getResources().getDrawable(R.mipmap.time_pic_empty);
            // setCompoundDrawables draws the drawable with its bounds as set, so they are set to
            // its minimum size first; without bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorTip.setCompoundDrawables(null, drawable, null, null);
            // 14 dp is converted to pixels for the gap between the icon and the text.
            errorTip.setCompoundDrawablePadding(Utils.dip2px(mContext, 14));
            errorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            errorTip.setTextColor(getResources().getColor(R.color.emptyContentTextColor));
            contentLayout.setVisibility(View.GONE);
            LCController.post(new ActionBuilder().actionName("showCloudPhotoRedPoint").args(false).build());
        } else {
            // 顺利加载成功
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            loadFailedLayout.setVisibility(View.VISIBLE);
            pictureGroupAdapter.setDataSource(pictureGroupStore.getPictureGroupItemList());
            // Runs before the red point is posted so the latest photo id is saved when the user is
            // already looking at the list.
            resetCloudPhotoRedPoint();
            // The red point follows the store's flag only in mode 2; in other modes a non-empty
            // list posts no red point action.
            if (pictureGroupStore.getCurrentMode() == 2) {
                if (pictureGroupStore.showCloudPhotoRedPoint()) {
                    LCController.post(new ActionBuilder().actionName("showCloudPhotoRedPoint").args(true).build());
                } else {
                    LCController.post(new ActionBuilder().actionName("showCloudPhotoRedPoint").args(false).build());
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, "PictureGroupFragment setUserVisibleHint " + "isVisibleToUser " + isVisibleToUser);
        if (this.isVisibleToUser && !isVisibleToUser) {
            if (pictureGroupStore != null && pictureGroupStore.getCurrentMode() == 2) {
                LogUtil.d(TAG, "PictureGroupFragment setUserVisibleHint " + "resetCloudPhotoListNewFlag ");
                pictureGroupStore.resetCloudPhotoListNewFlag();
            }
        }
        this.isVisibleToUser = isVisibleToUser;
        if (pictureGroupStore != null) {
            resetCloudPhotoRedPoint();
        }
    }

    /**
     * Writes two per-device preferences only when all three hold: mode 2, visible to the user and
     * at least one group. The keys are a prefix plus the device id, so device id "abc" gives
     * "cloud_photo_local_latest_id_abc" and "cloud_photo_has_new_abc".
     */
    private void resetCloudPhotoRedPoint() {
        LogUtil.d(TAG, "PictureGroupFragment resetCloudPhotoRedPoint ");
        boolean isWatchMode = pictureGroupStore.getCurrentMode() == 2;
        boolean isVisiableToUser = getUserVisibleHint();
        boolean hasData = pictureGroupStore.getPictureGroupItemList().size() > 0 ? true : false;
        LogUtil.d(TAG, "PictureGroupFragment resetCloudPhotoRedPoint " + "isWatchMode " + isWatchMode + " isVisiableToUser " + isVisiableToUser + " hasData " + hasData);
        if (isWatchMode && isVisiableToUser && hasData) {
            LogUtil.d(TAG, "PictureGroupFragment resetCloudPhotoRedPoint update localLatestPictureId " + " ");
            PreferencesHelper.getInstance(mContext).set("cloud_photo_local_latest_id_" + pictureGroupStore.getCurrentDevice().getDeviceId(), pictureGroupStore.getLatestCloudPhotoId());
            PreferencesHelper.getInstance(mContext).set("cloud_photo_has_new_" + pictureGroupStore.getCurrentDevice().getDeviceId(), false);
        }
    }

    @Override
    public void onDestroy() {
        Log.i("50339", " picture group onDestroy remove wonderfulDayStore");
        // Skipped if the store was never created because arguments were missing.
        if (pictureGroupStore != null) {
            LCController.removeStore(pictureGroupStore);
        }
        super.onDestroy();
    }

    /**
     * Only REQUEST_CODE_VIEW_MEDIA is expected. A delete result shows the refresh indicator and
     * reloads from the start, a share result is only logged, and any other request code is logged
     * as a warning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);

        switch (requestCode) {
            case LCConstant.REQUEST_CODE_VIEW_MEDIA:
                if (resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
                    LogUtil.d(TAG, "Deleted some cloud photo, refresh.");

                    pictureGroupListView.setRefreshing(true);
                    pictureGroupStore.postRefreshPictureGroupAction();
                } else if (resultCode == LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE) {
                    LogUtil.d(TAG, "Share photo to time line.");

                }
                break;
            default:
                LogUtil.w(TAG, "Wrong request code: " + requestCode);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No store means no device type to read, so the analytics calls are skipped.
        if (pictureGroupStore == null) {
            return;
        }
        // The event and page name depend on whether the device type equals "monitor"; any other
        // type, including null, takes the second branch.
        if ("monitor".equals(pictureGroupStore.getCurrentDevice().getDeviceType())) {
            MobclickAgent.onEvent(getActivity(), "MobClick_Yunxiangce_Kanhuqi_Zhaopianji");
            MobclickAgent.onPageStart("monitor-" + VideoCollectionFragment.class.getSimpleName());
        } else {
            MobclickAgent.onEvent(getActivity(), "MobClick_Yunxiangce_Jiqiren_zhaopianji");
            MobclickAgent.onPageStart("robot-" + VideoCollectionFragment.class.getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume, using the same name derived from the device type.
        if (pictureGroupStore == null) {
            return;
        }
        if ("monitor".equals(pictureGroupStore.getCurrentDevice().getDeviceType())) {
            MobclickAgent.onPageEnd("monitor-" + VideoCollectionFragment.class.getSimpleName());
        } else {
            MobclickAgent.onPageEnd("robot-" + VideoCollectionFragment.class.getSimpleName());
        }
    }
}
