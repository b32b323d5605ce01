/*
 * Screen that shows the activity list. It talks to an ActivityListStore by posting named actions
 * and reacting to them. onCreate wires the views, then the adapter, then the store, and only after
 * that posts the first action, because the listeners must already be registered when the store
 * answers. Loading the first list from cache puts the list into its refreshing state. Each refresh
 * result then shows one of three views: the list, the no-data layout or the error layout. Store
 * updates always switch back to the list and rebind the adapter to the store's list. Tapping a row
 * posts another action, and the store's handling of it produces an Intent that this screen
 * completes and starts.
 */
package com.lorreno.x.robot.phone.activity.activitylist;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionActivity;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.rear.AlreadyInActivity;
import com.lorreno.x.ui.widget.CommonTitle;

public class ActivityListActivity extends BaseFragmentActivity implements StoreUpdateListener {

    /**
     * The adapter also logs under this tag.
     */
    public static final String TAG = "50339" + ActivityListActivity.class.getSimpleName();

    private PullToRefreshListView activityListPullToRefresh;

    private View noDataLayout;
    private View exceptionLayout;
    private ActivityListAdapter activityListAdapter;
    private ActivityListStore activityListStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[ActivityListActivity onCreate]");
        setContentView(R.layout.activitylist_activity_layout);
        initView();
        initData();
        initStore();
        loadData();
    }

    private void initView() {
        CommonTitle mCommonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        mCommonTitle.setCommonTitleText(R.string.rear_activity_activitylist_title_center_text);
        mCommonTitle
                .setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));

        mCommonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);

        mCommonTitle.setRightText(R.string.rear_activity_activitylist_title_right_text);
        mCommonTitle.setRightVisiable(View.VISIBLE);
        mCommonTitle.setRightTextColor(getResources().getColor(R.color.title_selected_color));

        noDataLayout = findViewById(R.id.noDataLayout);
        exceptionLayout = findViewById(R.id.exceptionLayout);
        activityListPullToRefresh = (PullToRefreshListView) findViewById(R.id.activityListPullToRefresh);
        activityListPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mCommonTitle.setOnTitleClickListener(titleClickListener);

        exceptionLayout.setOnClickListener(exceptionOnCLickListener);

        activityListPullToRefresh.setOnRefreshListener(refreshListener);
    }

    private void initData() {
        activityListAdapter = new ActivityListAdapter(this);
        activityListPullToRefresh.setAdapter(activityListAdapter);
        activityListAdapter.setOnActivityListItemClickListener(activityListItemClickListener);
    }

    /**
     * The store is registered with LCController under its simple class name and removed again in
     * onDestroy. Each listener below picks the actions it handles by exact name.
     */
    private void initStore() {
        activityListStore = new ActivityListStore();
        LCController.addStore(ActivityListStore.class.getSimpleName(), activityListStore);
        activityListStore.addStoreUpdateListener(this);
        activityListStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // This name must match the one posted in loadData exactly, including its embedded
                // space, or the cache-finished handler never runs.
                return "lorreno.action.activity. ACTION_GET_INIT_ACTIVITY_LIST"
                        .equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "ACTION_GET_INIT_ACTIVITY_LIST onHandled get cache finish then auto refresh ");
                // Waits 200 ms after the cached list is handled, then puts the list into its
                // refreshing state.
                activityListPullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activityListPullToRefresh.setRefreshing(true);
                    }
                }, 200);
                return super.onHandled(action);
            }
        });
        // Handles the end of every refresh, whether it came from a pull or from tapping the error
        // layout.
        activityListStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_REFRESH_ACTIVITY_LIST"
                        .equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, " action refresh activity list finished ");
                dissmissLoading();
                // The spinner is closed 1 s later, not at once.
                onRefreshComplete();
                boolean ishandled;
                // On error the user always gets a toast. The error layout replaces the list only
                // when nothing is cached, so a failed refresh keeps a list that is already shown.
                if (action.hasError()) {
                    LogUtil.e(TAG, " request error : " + action.getErrorCode());
                    if (activityListStore.getActivityList().isEmpty()) {
                        noDataLayout.setVisibility(View.GONE);
                        activityListPullToRefresh.setVisibility(View.GONE);

                        exceptionLayout.setVisibility(View.VISIBLE);
                    }
                    toast(R.string.refresh_fail);
                    ishandled = true;
                } else {
                    // A successful but empty result shows the no-data layout. A non-empty result
                    // is shown through onUpdate, not here.
                    if (activityListStore.getActivityList().isEmpty()) {
                        LogUtil.d(TAG, " request normal but no data ");
                        exceptionLayout.setVisibility(View.GONE);
                        activityListPullToRefresh.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    ishandled = super.onHandled(action);
                }
                return ishandled;
            }
        });
        // The action name keeps its own spelling and must match the one posted on item click.
        activityListStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "start_activity_introductiuon"
                        .equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "START_ACTIVITY_TNTRODUCTION onHandled start activity");
                // The store is expected to return an Intent as the action's result. Only the
                // target class is set here, so any extras come from the store.
                Intent startActivityIntent = (Intent) action.getResult();
                startActivityIntent.setClass(ActivityListActivity.this,
                        ActivityIntroductionActivity.class);
                startActivity(startActivityIntent);
                return true;
            }
        });
    }

    /**
     * Starts the sequence: the store answers this action, and the listener above then starts the
     * refresh.
     */
    private void loadData() {
        LogUtil.d(TAG, "loadData post action ACTION_GET_INIT_ACTIVITY_LIST ");
        Action getInitActivityListAction = new ActionBuilder().actionName(
                "lorreno.action.activity. ACTION_GET_INIT_ACTIVITY_LIST").build();
        activityListStore.post(getInitActivityListAction);
    }

    /**
     * Delays the close by 1 s, so a result that comes back quickly still shows the spinner
     * briefly.
     */
    private void onRefreshComplete() {
        activityListPullToRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                activityListPullToRefresh.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Besides returning the state, this shows the no-network toast as a side effect whenever it
     * returns false.
     */
    private boolean isNetworkNormal() {
        boolean isNetworkNormal;
        if (Utils.isNetworkAvailable(this)) {
            LogUtil.d(TAG, "network normal");
            isNetworkNormal = true;
        } else {
            LogUtil.w(TAG, "network is unavailable");
            isNetworkNormal = false;
            toast(R.string.common_net_connect);
        }
        return isNetworkNormal;
    }

    /**
     * Lets the user retry from the error layout. Fast repeat taps are ignored, and nothing is
     * posted while offline.
     */
    private View.OnClickListener exceptionOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (isNetworkNormal()) {
                LogUtil.d(TAG, "exceptionOnCLickListener onClick post refresh action");
                Action refreshActivityListAction = new ActionBuilder()
                        .actionName("lorreno.action.activity.ACTION_REFRESH_ACTIVITY_LIST")
                        .build();
                activityListStore.post(refreshActivityListAction);
            }
        }
    };

    /**
     * The left icon goes back, and the right text opens the AlreadyInActivity screen.
     */
    private CommonTitle.OnTitleClickListener titleClickListener
            = new CommonTitle.OnTitleClickListener() {

        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
                // left icon
                case CommonTitle.LEFT_ID:
                    LogUtil.d(TAG, "Click to back.");
                    onBackPressed();
                    break;
                // right text
                case CommonTitle.RIGHT_ID:
                    LogUtil.d(TAG, "Click to flip to joined activity page");
                    Intent alreadyInActivityIntent = new Intent(ActivityListActivity.this,
                            AlreadyInActivity.class);
                    startActivity(alreadyInActivityIntent);
                    break;
                default:
                    LogUtil.d(TAG, "Wrong id: " + id);
                    break;
            }
        }
    };

    /**
     * initView sets the mode to PULL_FROM_START, so only the pull-down callback is used.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener
            = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // When offline, the refresh must still be completed, or the spinner would stay open
            // with no action to close it.
            if (!isNetworkNormal()) {
                onRefreshComplete();
                return;
            }
            LogUtil.d(TAG, " post action to refresh activity list of pre 20 ");
            Action refreshActivityListAction = new ActionBuilder().actionName(
                    "lorreno.action.activity.ACTION_REFRESH_ACTIVITY_LIST").build();
            activityListStore.post(refreshActivityListAction);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    /**
     * Checks run in order: fast repeat taps first, then the network, and only then is anything
     * posted.
     */
    private ActivityListAdapter.OnActivityListItemClickListener
            activityListItemClickListener = new ActivityListAdapter
            .OnActivityListItemClickListener() {

        @Override
        public void onActivityListItemClick(View view, int position) {
            LogUtil.d(TAG, "onActivityListItemClick position : " + position);
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (!Utils.isNetworkAvailable(ActivityListActivity.this)) {
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
                return;
            }

            // The visible display frame of the window is captured and posted along with the row
            // position and the tapped view, for the store to use.
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            Action startActivityIntroductionAction = new ActionBuilder().actionName(
                    "start_activity_introductiuon").build();
            // The argument order is position, frame, view.
            startActivityIntroductionAction.putArgs(position, rect, view);
            activityListStore.post(startActivityIntroductionAction);
        }
    };

    /**
     * Any store update resets the screen to the list, even after an error or empty state was
     * shown, then rebinds it.
     */
    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        exceptionLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        activityListPullToRefresh.setVisibility(View.VISIBLE);
        // The adapter keeps the store's list object and does not copy it.
        activityListAdapter.bindActivityItemList(activityListStore.getActivityList());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the store before the activity is torn down, the counterpart of addStore in
        // initStore.
        LCController.removeStore(activityListStore);
        super.onDestroy();
    }
}
