/*
 * Shows a device's reminders in a pull-to-refresh list and sends every user gesture to a
 * ReminderStore as a named action. The store is built from the intent's deviceId and registered
 * with LCController. It is given four listeners that react once it has handled the load, refresh,
 * delete and add/item-click actions. Those listeners redraw the list from the store and switch
 * between the list, the empty tip and the failure layout. onActivityCreated is called only after
 * the listeners and views exist, so results from the first load find them ready.
 */
package com.lorreno.x.robot.phone.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.reminder.entity.ReminderItem;
import com.lorreno.x.robot.phone.reminder.store.ReminderStore;
import com.lorreno.x.robot.phone.reminder.view.ReminderPullToRefreshListView;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒列表Activity
 */
public class ReminderActivity extends BaseFragmentActivity {
    private static final String TAG = "28140-" + ReminderActivity.class.getSimpleName();

    private CommonTitle mCommonTitle;
    private PullToRefreshListView mPullToRefreshListView;
    private View mEmptyView1;
    private View mAddReminder;
    private View mFailLayout;

    /**
     * Read from the intent extra "deviceId". It is null if the extra is absent and is passed as-is
     * to the store and to the refresh actions.
     */
    private String deviceId;

    private ReminderStore mReminderStore;


    private ReminderAdapter mAdapter;

    /**
     * Runs the delayed UI work. It is built when the activity is constructed, so it uses the main
     * thread's looper.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        init();
    }

    private void init() {
        // Data comes first because initStore needs deviceId. The store listeners touch views that
        // initView assigns, so both must be done before the store starts.
        initData();
        initStore();
        initView();
        initListener();
        mReminderStore.onActivityCreated();
    }

    private void initData() {
        if (getIntent() != null) {
            deviceId = getIntent().getStringExtra("deviceId");
        }
    }

    private void initStore() {
        mReminderStore = new ReminderStore(deviceId);

        // Registered under the store class name; onDestroy removes it again.
        LCController.addStore(ReminderStore.class.getName(), mReminderStore);

        mReminderStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Each listener filters by action name and stops reacting once the activity is
                // finishing, so no UI work runs on a closing screen.
                return !isFinishing() && "lorreno.action.reminder.ACTION_GET_REMINDER_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action iAction) {
                LogUtil.d(TAG, "onHandled");
                if (!iAction.hasError()) {
                    updateListView();
                    loadSuccessView();
                } else {
                    // An error on the initial load only shows a toast. Unlike a refresh error, it
                    // never switches to the failure layout.
                    toast(new APICodeInfo().get(iAction.getErrorCode()));
                }
                return true;
            }
        });

        mReminderStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return !isFinishing() && "lorreno.action.reminder.ACTION_REFRESH_REMINDER_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                LogUtil.d(TAG, "onWillHandle");
                // The spinner appears as soon as the store begins a refresh.
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action iAction) {
                LogUtil.d(TAG, "onHandled");
                dissmissLoading();
                // The pull header is closed one second later, on both success and error.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "onRefreshComplete");
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, 1000);
                if (iAction.hasError()) {
                    // Switches to the failure layout only when nothing is loaded, then also toasts
                    // the mapped error message.
                    handleErrorCode(iAction);
                    toast(new APICodeInfo().get(iAction.getErrorCode()));
                } else {
                    updateListView();
                    loadSuccessView();
                }
                return true;
            }
        });
        mReminderStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return !isFinishing() && "lorreno.action.reminder.ACTION_DELETE_REMINDER".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action iAction) {
                LogUtil.d(TAG, "onHandled");
                // Hides the spinner that onDelete showed before posting the delete.
                dissmissLoading();
                if (iAction.hasError()) {
                    toast(new APICodeInfo().get(iAction.getErrorCode()));
                } else {
                    updateListView();
                    loadSuccessView();
                }
                return true;
            }
        });

        mReminderStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return !isFinishing() && ("lorreno.action.accompany.ACTION_REMINDER_BTN_ADD_CLICK".equals(action.getActionName())
                        || "lorreno.action.accompany.ACTION_REMINDER_ITEM_CLICK".equals(action.getActionName()));
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.e(TAG, "Will go to ReminderEditActivity...");
                // The store supplies the Intent carrying the reminder data; this code only sets
                // the target class. A null result opens nothing.
                Intent intent = ((Intent) action.getResult());

                if (intent != null) {
                    intent.setClass(ReminderActivity.this, ReminderEditActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    private void initView() {
        mCommonTitle = (CommonTitle) findViewById(R.id.reminder_common_title);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.reminder_list_view);
        // Only pull-down refresh is enabled, and onPullUpToRefresh below is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter starts with an empty list; updateListView fills it from the store.
        mAdapter = new ReminderAdapter(R.layout.accompany_reminder_item, new ArrayList<ReminderItem>(), this);
        mPullToRefreshListView.setAdapter(mAdapter);

        mEmptyView1 = findViewById(R.id.tv_empty_tip);
        mAddReminder = findViewById(R.id.btn_reminder_add);

        // The layout's list must be this custom subclass, otherwise the cast throws
        // ClassCastException.
        final ReminderPullToRefreshListView refreshListView = (ReminderPullToRefreshListView) mPullToRefreshListView;

        final View head = findViewById(R.id.rl_pull_to_listview_head);
        refreshListView.setHead(head);
        refreshListView.setHeadBack(findViewById(R.id.img_back));

        mCommonTitle.setCommonTitleText(R.string.reminder_reminder);
        mCommonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        mCommonTitle.setBackgroundColor(getResources().getColor(R.color.white));
        mCommonTitle.setLeftIcon(R.mipmap.title_bar_icon_back_red);

        // Measured after a 100 ms delay, because views report height 0 before layout. E.g. a head
        // of 300 px and a title of 120 px give an offset of 180.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.setOffsetY(head.getHeight() - mCommonTitle.getHeight());
            }
        }, 100);

        mFailLayout = findViewById(R.id.reminder_fail_layout);
        mFailLayout.setVisibility(View.GONE);
    }

    private void initListener() {
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (CommonTitle.LEFT_ID == id) {
                    finish();
                }
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                if (!Utils.isFastDoubleClick()) {
                    // Tapping the first reminder gives p 1 and data position 0. Tapping the header
                    // row gives -1, which is ignored below.
                    int position = p - 1; // 减去列表头部视图占用的位置
                    if (position >= 0) {
                        mReminderStore.post(new ActionBuilder().actionName("lorreno.action.accompany.ACTION_REMINDER_ITEM_CLICK").args(position).build());
                    }

                }
            }
        });
        // Returning true below consumes the long press, so the normal item click does not also
        // fire.
        mPullToRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int p, long id) {
                DeleteReminderDialogFragment deleteReminderDialogFragment = DeleteReminderDialogFragment.newInstance();
                deleteReminderDialogFragment.setOnItemClickListener(new DeleteReminderDialogFragment.OnItemClickListener() {
                    @Override
                    public void onDelete() {
                        // These checks run when delete is tapped, not at long-press time. A screen
                        // that finished in the meantime, a header row or a quick repeat tap posts
                        // nothing.
                        if (!isFinishing()) {
                            final int position = p - 1; // 减去列表头部视图占用的位置
                            if (position >= 0 && !Utils.isFastDoubleClick()) {
                                if (!Utils.isNetworkAvailable(ReminderActivity.this)) {
                                    LogUtil.e(TAG, "Network is not available!");
                                    toast(R.string.common_net_connect);
                                } else {
                                    // The spinner stays up until the delete listener hides it.
                                    showLoading();
                                    mReminderStore.post(new
                                            ActionBuilder().actionName("lorreno.action.accompany.ACTION_REMINDER_DELETE_CLICK").args(position).build());
                                }
                            }
                        }
                    }
                });
                if (!isFinishing()) {
                    deleteReminderDialogFragment.show(getSupportFragmentManager());
                }
                return true;
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.isNetworkAvailable(ReminderActivity.this)) {
                    LogUtil.e(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);

                    // Without a network the header still has to close, so it is closed after one
                    // second, as the refresh listener does.
                    mPullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    mReminderStore.post(new ActionBuilder().actionName("lorreno.action.reminder.ACTION_REFRESH_REMINDER_LIST").args(deviceId, false).build());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mAddReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-tap guard makes one tap post one add action, so only one editor
                // opens.
                if (!Utils.isFastDoubleClick())
                    mReminderStore.post(new ActionBuilder().actionName("lorreno.action.accompany.ACTION_REMINDER_BTN_ADD_CLICK").build());
            }
        });
        mFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    // Retry from the failure layout sends the same refresh as a pull, with the
                    // spinner shown first.
                    showLoading();
                    mReminderStore.post(new ActionBuilder().actionName("lorreno.action.reminder.ACTION_REFRESH_REMINDER_LIST").args(deviceId, false).build());
                }
            }
        });
    }

    private void handleErrorCode(Action iAction) {
        // The cast assumes the inner ListView wraps its adapter in a HeaderViewListAdapter because
        // of the header row.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter)
                mPullToRefreshListView.getRefreshableView().getAdapter();
        // The failure view appears only when both the store and the adapter hold no items. If data
        // is already shown, an error leaves the list visible and only shows a toast.
        if (mReminderStore.getReminderList() == null || mReminderStore.getReminderList().isEmpty()) {
            if(adapter == null) {
                loadFailView();
            } else {
                ReminderAdapter reminderAdapter = (ReminderAdapter) adapter.getWrappedAdapter();
                if (reminderAdapter != null && reminderAdapter.getCount() == 0) {
                    loadFailView();
                }
            }
        }
    }

    /**
     * 加载视图失败
     */
    private void loadFailView() {
        mPullToRefreshListView.setVisibility(View.GONE);
        mEmptyView1.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载视图成功
     */
    private void loadSuccessView() {
        mFailLayout.setVisibility(View.GONE);
        // Expects a non-null store list after a successful action. An empty list shows the tip
        // instead of the list.
        if (mReminderStore.getReminderList().isEmpty()) {
            mPullToRefreshListView.setVisibility(View.GONE);
            mEmptyView1.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            if (mEmptyView1.getVisibility() != View.GONE) {
                mEmptyView1.setVisibility(View.GONE);
            }
        }
    }

    private void updateListView() {
        List<ReminderItem> reminderItems = mReminderStore.getReminderList();
        // The adapter takes the store's list, and notifyDataSetChanged then redraws the rows.
        mAdapter.replaceData(reminderItems);
        mAdapter.notifyDataSetChanged();
        LogUtil.e("28140", "isNeedToPosition:" + mReminderStore.isNeedToPosition() + "position:" + mReminderStore.getCurrentReminderItemPosition());
        if (mReminderStore.isNeedToPosition()) {
            final int position = mReminderStore.getCurrentReminderItemPosition();
            // Adding 1 skips the header row, the inverse of the p - 1 in the click handlers. E.g.
            // store position 2 selects list row 3.
            mPullToRefreshListView.getRefreshableView().setSelection(position + 1);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the store from LCController before super. The store's listeners are
        // anonymous classes that hold a reference to this activity.
        LCController.removeStore(mReminderStore);
        super.onDestroy();
    }


}
