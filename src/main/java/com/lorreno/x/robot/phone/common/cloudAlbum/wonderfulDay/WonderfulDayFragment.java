/*
 * Shows one device's wonderful-day video list in a pull-to-refresh list backed by a
 * WonderfulDayStore. onViewCreated builds the store from the configuration in the arguments,
 * registers it with LCController, attaches listeners and posts the first load; onDestroy
 * unregisters it. Store updates reach onUpdate, which shows either an empty-state message or the
 * list, while two action listeners handle load and refresh failures. Taps, pulls and a media
 * viewer's delete result all become actions posted to the store. In mode 2 the fragment also
 * writes per-device preferences and posts red-point actions.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.wonderfulDay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.umeng.analytics.MobclickAgent;

public class WonderfulDayFragment extends BaseFragment implements StoreUpdateListener {

    public static final String TAG = "50339" + WonderfulDayFragment.class.getSimpleName();

    private PullToRefreshListView wonderfulDayListView;
    private WonderfulDayAdapter wonderfulDayAdapter;
    private RelativeLayout errorLayout;
    private RelativeLayout loadFailedLayout;
    private RelativeLayout contentLayout;
    private TextView errorTip;
    /**
     * Holds the last value passed to setUserVisibleHint, so the next call can detect a change from
     * visible to hidden.
     */
    private boolean isVisibleToUser = false;
    private WonderfulDayStore wonderfulDayStore;


    private Context mContext;

    @Override
    public void onAttach(Context context) {
        // The context is saved before super.onAttach. It is later used for inflating, image
        // loading and preferences, and, when arguments are missing, to finish the host, which the
        // cast requires to be an Activity.
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wonderful_day_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
        loadFailedLayout = (RelativeLayout) view.findViewById(R.id.loadFailedLayout);
        errorTip = (TextView) view.findViewById(R.id.errorTip);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        loadFailedLayout.setOnClickListener(onClickListener);
        wonderfulDayListView = (PullToRefreshListView) view.findViewById(R.id.wonderfulDayListView);
        wonderfulDayListView.setOnRefreshListener(onRefreshListener2);
        // Only pulling from the top is enabled; onPullUpToRefresh below only logs.
        wonderfulDayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        wonderfulDayListView.setDividerPadding(1);
        wonderfulDayListView.setDividerDrawable(new ColorDrawable(Color.WHITE));

        wonderfulDayAdapter = new WonderfulDayAdapter(mContext);
        wonderfulDayListView.setAdapter(wonderfulDayAdapter);
        wonderfulDayAdapter.setWonderfulDayAdapterListener(wonderfulDayAdapterListener);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The store is built from the configuration the caller placed under this key.
            InitPatchConfiguration initPatchConfiguration = (InitPatchConfiguration) bundle.getSerializable("key_init_patch_configuration");
            wonderfulDayStore = new WonderfulDayStore(initPatchConfiguration, mContext);
            // The store is registered under its class's simple name and removed in onDestroy. All
            // listeners and the handler are attached before the first load is posted, so they are
            // in place when its result arrives.
            LCController.addStore(WonderfulDayStore.class.getSimpleName(), wonderfulDayStore);
            wonderfulDayStore.addStoreListener(getInitDataActionListener);
            wonderfulDayStore.addStoreListener(refreshDataActionListener);
            wonderfulDayStore.addStoreUpdateListener(this);
            wonderfulDayStore.addActionHandler(refreshWonderfulDayHandler);
            wonderfulDayStore.postGetInitWonderfulAction();
        } else {
            // Without arguments no store exists, so the host activity is finished; the null checks
            // in setUserVisibleHint, onResume and onPause cover this case.
            LogUtil.e(TAG, " bundle is null then finish current page ");
            ((Activity)mContext).finish();
        }
    }


    private UIHandler refreshWonderfulDayHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            // Reacts to a refresh action posted elsewhere through the controller, but reloads only
            // while the store is in mode 2; it returns true either way.
            return action.getActionName().equals("refreshCloudWonderfulDayList");
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d(TAG, "WonderfulDayFragment handle refreshCloudWonderfulDayList ");
            if (wonderfulDayStore.getCurrentMode() == 2) {
                wonderfulDayStore.postRefreshWonderfulAction();
            }
            return true;
        }
    };

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            // The header is closed after 500 ms, no matter when the refresh action completes;
            // refreshDataActionListener schedules the same close once that action is handled.
            wonderfulDayStore.postRefreshWonderfulAction();
            wonderfulDayListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wonderfulDayListView.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            LogUtil.d(TAG, " WonderfulDayFragment doesn't need pull up to refresh ");
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadFailedLayout:
                    // Tapping the load-failed area retries the initial load rather than posting a
                    // refresh.
                    wonderfulDayStore.postGetInitWonderfulAction();
                    break;
                default:
                    LogUtil.d(TAG, " WonderfulDayFragment unhandled click event ");
                    break;
            }
        }
    };

    private WonderfulDayAdapter.WonderfulDayAdapterListener wonderfulDayAdapterListener = new WonderfulDayAdapter.WonderfulDayAdapterListener() {
        @Override
        public void onWonderfulDayVideoClick(int position) {
            // Both callbacks pass the adapter position through unchanged, so it indexes the same
            // list the store handed to the adapter in onUpdate.
            wonderfulDayStore.postPlayWonderfulAction(position);
        }

        @Override
        public void onWonderfulDaySelected(int position) {
            wonderfulDayStore.postSelectWonderfulAction(position);
        }
    };

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // An empty list takes the empty-state branch. The tip shows the empty picture above the
        // no-data text, the list is hidden, and the red point is switched off.
        if (wonderfulDayStore.getWonderfulDayItemList().size() == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            loadFailedLayout.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.mipmap.time_pic_empty);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first; without bounds the picture would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setCompoundDrawables(null, drawable, null, null);
            errorTip.setCompoundDrawablePadding(Utils.dip2px(mContext, 14));
            errorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            errorTip.setTextColor(getResources().getColor(R.color.emptyContentTextColor));
            errorTip.setText(R.string.cloud_album_no_data);
            contentLayout.setVisibility(View.GONE);
            LCController.post(new ActionBuilder().actionName("showCloudWonderfulDayRedPoint").args(false).build());
        } else {
            errorLayout.setVisibility(View.GONE);
            loadFailedLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            wonderfulDayAdapter.setDataSource(wonderfulDayStore.getWonderfulDayItemList());
            // This runs after the adapter gets the new items; it writes the preferences only when
            // mode 2, visibility and a non-empty list all hold.
            resetCloudWonderfuldayRedPoint();
            // Outside mode 2 this branch posts no red-point action.
            if (wonderfulDayStore.getCurrentMode() == 2) {
                if (wonderfulDayStore.showCloudWonderfulDayRedPoint()) {
                    LCController.post(new ActionBuilder().actionName("showCloudWonderfulDayRedPoint").args(true).build());
                } else {
                    LCController.post(new ActionBuilder().actionName("showCloudWonderfulDayRedPoint").args(false).build());
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, "WonderfulDayFragment setUserVisibleHint isVisibleToUser : " + isVisibleToUser);
        // The new flags are cleared only on the change from visible to hidden, and only in mode 2,
        // so they stay lit while the user is on this page. The field is updated afterwards so the
        // next call compares against this one.
        if (this.isVisibleToUser && !isVisibleToUser) {
            LogUtil.d(TAG, "WonderfulDayFragment setUserVisibleHint resetWonderfulDayListNewFlag ");
            if (wonderfulDayStore != null
                    && wonderfulDayStore.getCurrentMode() == 2) {
                wonderfulDayStore.resetWonderfulDayListNewFlag();
            }
        }
        this.isVisibleToUser = isVisibleToUser;
        // The store exists only after onViewCreated ran with arguments, and this hint can arrive
        // before that.
        if (wonderfulDayStore != null) {
            resetCloudWonderfuldayRedPoint();
        }
    }

    private DefaultStoreListener getInitDataActionListener = new DefaultStoreListener() {

        @Override
        public boolean isListening(Action action) {
            return "action_get_init_wonderful".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (action.hasError()) {
                switch (action.getErrorCode()) {
                    // Error 15001 shows the no-permission text with no picture and hides the retry
                    // area. Any other error shows only the retry area, whose tap repeats the
                    // initial load. When there is no error, nothing here changes.
                    case 15001:
                        errorLayout.setVisibility(View.VISIBLE);
                        loadFailedLayout.setVisibility(View.GONE);
                        errorTip.setVisibility(View.VISIBLE);
                        errorTip.setCompoundDrawables(null, null, null, null);
                        errorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        errorTip.setTextColor(getResources().getColor(R.color.title_selected_color));
                        errorTip.setText(R.string.cloud_album_no_permission);
                        contentLayout.setVisibility(View.GONE);
                        break;
                    default:
                        errorLayout.setVisibility(View.VISIBLE);
                        loadFailedLayout.setVisibility(View.VISIBLE);
                        errorTip.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        break;
                }
            }
            return true;
        }
    };

    private DefaultStoreListener refreshDataActionListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_refresh_wonderful".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            // The refresh header closes 500 ms after the refresh action is handled, whether or not
            // it failed. Failures are reported only by a toast, which leaves the current list on
            // screen.
            wonderfulDayListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wonderfulDayListView.onRefreshComplete();
                }
            }, 500);
            if (action.hasError()) {
                switch (action.getErrorCode()) {
                    case 15001:
                        toast(R.string.cloud_album_no_permission);
                        break;
                    default:
                        toast(R.string.refresh_fail);
                        break;
                }
            }
            return true;
        }
    };


    /**
     * Stores the store's latest id as the local latest id and clears the has-new flag, both keyed
     * by the current device id. This happens only when mode 2 holds, the fragment is visible and
     * the list is not empty; otherwise the stored values stay as they are.
     */
    private void resetCloudWonderfuldayRedPoint() {
        LogUtil.d(TAG, "WonderfulDayFragment resetCloudWonderfuldayRedPoint ");
        boolean isWatchMode = wonderfulDayStore.getCurrentMode() == 2;
        boolean isVisiableToUser = getUserVisibleHint();
        boolean hasData = wonderfulDayStore.getWonderfulDayItemList().size() > 0;
        LogUtil.d(TAG, "WonderfulDayFragment resetCloudWonderfuldayRedPoint isWatchMode " + isWatchMode
                + " isVisiableToUser " + isVisiableToUser + " hasData " + hasData);
        if (isWatchMode && isVisiableToUser && hasData) {
            LogUtil.d("50339", "WonderfulDayFragment resetCloudWonderfuldayRedPoint update localLatestWonderfulDayIdOfCurrentDevice ");
            PreferencesHelper.getInstance(mContext).set(
                    "cloud_wonderful_day_video_local_latest_id_" + wonderfulDayStore.getCurrentDevice().getDeviceId(),
                    wonderfulDayStore.getLatestCloudWonderfulDayId());
            PreferencesHelper.getInstance(mContext).set(
                    "cloud_wonderful_day_video_has_new_" + wonderfulDayStore.getCurrentDevice().getDeviceId(), false);
        }
    }

    @Override
    public void onDestroy() {
        Log.i("50339", " wonderful day onDestroy remove wonderfulDayStore");
        if (wonderfulDayStore != null) {
            // Undoes the registration from onViewCreated, and is skipped when no store was
            // created.
            LCController.removeStore(wonderfulDayStore);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
        switch (requestCode) {
            case LCConstant.REQUEST_CODE_VIEW_MEDIA:
                if (resultCode == LCConstant.RESULT_CODE_DELETE_MEDIA) {
                    LogUtil.d(TAG, "Deleted some cloud grow up video, refresh.");
                    // setRefreshing shows the header as if the user had pulled, and
                    // refreshDataActionListener closes it once the refresh action is handled.
                    wonderfulDayListView.setRefreshing(true);
                    wonderfulDayStore.postRefreshWonderfulAction();
                } else if (resultCode == LCConstant.RESULT_CODE_SHARE_MEDIA_TO_TIME_LINE) {
                    // Sharing to the time line needs no reload, so it is only logged.
                    LogUtil.d(TAG, "Share wonderful day video to time line.");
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
        if (wonderfulDayStore == null) {
            return;
        }
        // Device type "monitor" selects the monitor page name and event id, and any other type
        // selects the robot ones. onPause makes the same choice, so each onPageStart is matched by
        // an onPageEnd with the same name.
        if ("monitor".equals(wonderfulDayStore.getCurrentDevice().getDeviceType())) {
            MobclickAgent.onEvent(getActivity(), "MobClick_Yunxiangce_Kanhuqi_Jincaiyitian");
            MobclickAgent.onPageStart("monitor-" + WonderfulDayFragment.class.getSimpleName());
        } else {
            MobclickAgent.onEvent(getActivity(), "MobClick_Yunxiangce_Jiqiren_Jincaiyitian");
            MobclickAgent.onPageStart("robot-" + WonderfulDayFragment.class.getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wonderfulDayStore == null) {
            return;
        }
        if ("monitor".equals(wonderfulDayStore.getCurrentDevice().getDeviceType())) {
            MobclickAgent.onPageEnd("monitor-" + WonderfulDayFragment.class.getSimpleName());
        } else {
            MobclickAgent.onPageEnd("robot-" + WonderfulDayFragment.class.getSimpleName());
        }
    }
}
