/*
 * Shows one activity's introduction page: a header with the activity's details and order tabs, a
 * scrolling list of user entries, and a title bar that fades in as the header scrolls away. Every
 * user gesture becomes a named Action posted to a single ActivityIntroductionStore. That store is
 * registered with LCController, and the per-action listeners added in initStore react to results
 * by toggling loading and failure layouts, opening other screens or starting a share. Whenever the
 * store's data changes, onUpdate rebinds the header, the list adapter, the title text and the join
 * entry. handleIntent must build the store before anything else, and the first load is posted only
 * after every listener is registered, either at once or when the entry animation ends.
 */
package com.lorreno.x.robot.phone.activity.activityintroduction;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activitydetail.ActivityDetailActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.JoinActivityActivity;
import com.lorreno.x.robot.phone.activity.play.ActivityVideoPlay;
import com.lorreno.x.robot.phone.activity.util.ActivityShareExecutor;
import com.lorreno.x.robot.phone.activity.util.AnimationInfo;
import com.lorreno.x.robot.phone.activity.util.ColorEvaluator;
import com.lorreno.x.robot.phone.activity.view.ActivityIntroductionHeaderView;
import com.lorreno.x.robot.phone.activity.view.OrderTabWidget;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.expandtextview.ExpandTextView;
import com.lorreno.x.robot.phone.picviewer.PhotoActivity;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.smoonthlistview.SmoothListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements StoreUpdateListener so the store can call onUpdate whenever its data changes;
 * initStore registers this page for those updates.
 */
public class ActivityIntroductionActivity extends BaseFragmentActivity implements StoreUpdateListener {
    
    public static final String TAG = "50339" + ActivityIntroductionActivity.class.getSimpleName();
    
    /**
     * Intent extra holding the activity id as a long; a missing id reads as -1 and, like any
     * negative id, makes handleIntent finish the page.
     */
    public static final String EXTRA_KEY_ACTIVITY_ID = "extra_key_activity_id";
    /**
     * Intent extra holding a serialized AnimationInfo; when it is present and enabled,
     * handleAnimation grows the list thumbnail into the header image before the first load.
     */
    public static final String EXTRA_KEY_ANIMATION_INFO = "extra_key_animation_info";
    
    /**
     * Title bar height in dp; subtracted from imageViewHeight to get the scroll distance over
     * which the title fades in.
     */
    private final int titleViewHeight = 54;
    private LinearLayout joinEntry;
    private CommonTitle commonTitle;
    
    /**
     * Overlay view whose top margin follows the header while the header sits at or below its
     * resting place; see handleTitleBarChange.
     */
    private View zhezhaoArea;
    /**
     * Top of itemHeaderView in dp, refreshed in onScroll. Zero or positive means the header is at
     * or below its resting place; negative means it has scrolled up under the title.
     */
    private int headerViewTopMargin;
    private int headerViewHeight;
    /**
     * Height of the header image in dp, taken in initView as half the screen width.
     */
    private int imageViewHeight;
    /**
     * First suitable list child found by onScroll, kept for the rest of the page's life; its top
     * drives the title fade.
     */
    private View itemHeaderView;
    /**
     * True only while the list's scroll state is idle; written by onScrollStateChanged and read by
     * onScroll.
     */
    private boolean isScrollIdle;
    /**
     * Set when a la piao action is posted and cleared only by the ACTION_LAPIAO listener; while it
     * is set, neither the share button nor another la piao tap posts anything.
     */
    private boolean isLaPiaoing = false;
    /**
     * Both evaluators start at 0 (fully transparent) and end at the title text colour or at opaque
     * white; handleTitleBarChange feeds them a fraction clamped to 0..1.
     */
    private ColorEvaluator commonTitleTextColorEvaluator;
    private ColorEvaluator commonTitleBgEvaluator;
    private TextView commonTitleText;

    private ActivityIntroductionHeaderView activityIntroductionView;

    private SmoothListView introductionListView;

    private ActivityUserItemAdapter activityUserItemAdapter;
    
    private ExpandTextView activityDiscreption;

    private OrderTabWidget orderTabWidget;

    private View defaultLayout;

    private View loadFailedLayout;

    private TextView joinButton;

    private ActivityIntroductionStore activityIntroductionStore;

    private FrameLayout rootView;
    
    private ImageView animateActivityThumb;
    private ImageView activityThumb;
    private ActivityShareExecutor mActivityShareExecutor;

    /**
     * The left icon goes back. The right icon posts the share action, but only when the
     * double-click guard and the network check both pass and no la piao share is in progress.
     */
    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
        
        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
            case CommonTitle.LEFT_ID:
                LogUtil.d(TAG, "Click to back.");
                ActivityIntroductionActivity.this.onBackPressed();
                break;
            case CommonTitle.RIGHT_ID:
                if(!Utils.isFastDoubleClick() && isNetworkNormal()) {
                    LogUtil.d(TAG, "ACTION_SHARE_ACTIVITY isLaPiaoing: " + isLaPiaoing);
                    if(!isLaPiaoing) {
                        Action shareActivityAction = new ActionBuilder().actionName("action_share_Activity").build();
                        activityIntroductionStore.post(shareActivityAction );                        
                    }
                }
                break;
            default:
                LogUtil.d(TAG, "Wrong id: " + id);
            }
        }
    };

    /**
     * Pull-to-refresh and load-more callbacks of the list. When the network is down no action is
     * posted, so no store listener would stop the spinner; each callback therefore stops its own
     * spinner directly.
     */
    private SmoothListView.ISmoothListViewListener smoothListViewListener = new SmoothListView.ISmoothListViewListener() {
        
        @Override
        public void onRefresh() {
            
            if (!isNetworkNormal()) {
                onRefreshComplete();
            } else {
                LogUtil.d(TAG, " onRefresh post action to refresh activity introduction and pre 20 userItem");
                // Refresh reloads the introduction with the current order type; its listener in
                // initStore stops the refresh spinner and toasts on error.
                Action refreshActivityIntroductionAction = new ActionBuilder().actionName("lorreno.action.activity. ACTION_REFRESH_ACTIVITY_INTRODUCTION").build();
                refreshActivityIntroductionAction.putArgs(activityIntroductionStore.getCurrentActivityId(), activityIntroductionStore.getCurrentOrderType());
                activityIntroductionStore.post(refreshActivityIntroductionAction );
            }
        }
        
        @Override
        public void onLoadMore() {
            if (!isNetworkNormal()) {
                onLoadMoreComplete();
            } else {
                LogUtil.d(TAG, " onLoadMore post action to refresh activity introduction and pre 20 userItem");
                Action getMoreActivityUserAction = new ActionBuilder().actionName("lorreno.action.activity.ACTION_GET_MORE_ACTIVITY_USERINFOS").build();
                long activityId = activityIntroductionStore.getCurrentActivityId();
                int orderType = activityIntroductionStore.getCurrentOrderType();
                // Requests the next 20 entries as a 1-based inclusive range after those already
                // held: with 40 entries loaded, from is 41 and to is 60.
                int from = activityIntroductionStore.getActivityUserItemList().size() + 1;
                int to =  from + 20 - 1;
                getMoreActivityUserAction.putArgs(activityId, orderType, from, to);
                activityIntroductionStore.post(getMoreActivityUserAction );
            }
        }
    };

    private SmoothListView.OnSmoothScrollListener smoothScrollListener = new SmoothListView.OnSmoothScrollListener(){

        @Override
        public void onScrollStateChanged(AbsListView view,int scrollState) {
            // Any other state, touch scrolling or flinging, counts as not idle.
            isScrollIdle =  scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ;
            LogUtil.d(TAG, " onScrollStateChanged isScrollIdle : " + isScrollIdle);
        }
        
        @Override
        public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,
                int totalItemCount) {
            
            //处理滚动到顶的时候commonTitle的变化
            if(itemHeaderView == null) {
                // The index is 1 minus the first visible row. Row 0 at the top gives child 1, and
                // row 1 gives child 0. For any later row the index is negative, getChildAt returns
                // null, and the lookup is retried on the next scroll.
                itemHeaderView = introductionListView.getChildAt(1 - firstVisibleItem);
            }
           
            if(itemHeaderView != null) {
                // Converted to dp so it compares with the dp values used by handleTitleBarChange.
                int endMargin = Utils.px2dp(ActivityIntroductionActivity.this, itemHeaderView.getTop());
                LogUtil.d(TAG, " onScroll isScrollIdle : " + isScrollIdle + " endMargin " + endMargin);
                // Once scrolling stops with the header exactly at its resting top, the title text
                // and background are made fully transparent again.
                if(isScrollIdle && endMargin == 0) {
                   commonTitleText.setTextColor(0);
                   commonTitle.setBackgroundColor(0);
                } 
            } 
            
            //处理滚动中的过程
            if (!isScrollIdle || headerViewTopMargin >= 0) {
                
                // Positions are re-read only during a scroll, or while the header is at or below
                // rest. An idle list with the header already scrolled up keeps the last values and
                // skips the title update.
                if(itemHeaderView != null) {
                    headerViewTopMargin = Utils.px2dp(ActivityIntroductionActivity.this, itemHeaderView.getTop());
                    headerViewHeight = Utils.px2dp(ActivityIntroductionActivity.this, itemHeaderView.getHeight());
                }

                LogUtil.d(TAG, " onScrollStateChanged headerViewTopMargin " + headerViewTopMargin);
                handleTitleBarChange();
            }
        }

        // Left empty: the title reacts only to onScroll.
        @Override
        public void onSmoothScrolling(View view) {
           
        }

    };
    
    /**
     * Row-level taps from the adapter. Each posts an action carrying the adapter position, and the
     * store's answer is handled by the matching listener in initStore.
     */
    private ActivityUserItemAdapter.OnClickUserItemCallback onClickUserItemCallback = new ActivityUserItemAdapter.OnClickUserItemCallback() {
        
        @Override
        public void onClickZan(View view,int position) {
            LogUtil.d(TAG, " onClickZan post action to click zan for user at position position : " + position + " firstVisiblePosition : " + introductionListView.getFirstVisiblePosition());
            // Zan checks only the double-click guard, not the network. The action_click_zan
            // listener then updates that row in place through changeItemClickZanState.
            if(!Utils.isFastDoubleClick()) {
                Action clickZanAction = new ActionBuilder().actionName("action_click_zan").build();
                clickZanAction.putArgs(position);
                activityIntroductionStore.post(clickZanAction);            
            }
        }
        
        @Override
        public void onClickPicture(View view,int position) {
            if(!Utils.isFastDoubleClick() && isNetworkNormal()) {
                LogUtil.d(TAG, " onClickPicture position : " + position);
                Action scanPictureAction = new ActionBuilder().actionName("action_scan_picture").build();
                // The tapped view is passed along with the position. The store's result is an
                // Intent, or null, that the action_scan_picture listener starts.
                scanPictureAction.putArgs(view, position);
                activityIntroductionStore.post(scanPictureAction);          
            }

        }

        @Override
        public void onClickLaPiao(View view,int position) {
            LogUtil.d(TAG, " onClickZan post action to la piao for user at position position : " + position);
           
            if(!Utils.isFastDoubleClick() && isNetworkNormal()) {
                LogUtil.d(TAG, "ACTION_SHARE_ACTIVITY isLaPiaoing: " + isLaPiaoing);
                if(!isLaPiaoing) {
                    Action clickLaPiaoAction = new ActionBuilder().actionName("action_click_lapiao").build();
                    clickLaPiaoAction.putArgs(position);
                    activityIntroductionStore.post(clickLaPiaoAction);  
                    // Set right after posting, so a second tap before the store answers is
                    // ignored.
                    isLaPiaoing = true;
                }          
            }
        }

        @Override
        public void onClickVideo(View view,int position) {
            if(!Utils.isFastDoubleClick() && isNetworkNormal()) {
                LogUtil.d(TAG, " onClickPicture position : " + position);
                Action scanVideoAction = new ActionBuilder().actionName("action_scan_video").build();
                scanVideoAction.putArgs(view, position);
                activityIntroductionStore.post(scanVideoAction);          
            }
        }
    };
    
    /**
     * Tapping the failure layout retries the initial load, guarded by the double-click and network
     * checks.
     */
    private View.OnClickListener loadFailedOnClcikListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(!Utils.isFastDoubleClick() && isNetworkNormal()) {
               loadData();
            }
        }
    };

    /**
     * The header's description and the expandable summary (mOnTextClickListener) post the same
     * detail action. Its listener starts ActivityDetailActivity with the Intent the store returns.
     */
    private ActivityIntroductionHeaderView.OnClickActivityDescriptionListener onClickActivityDescriptionListener = new ActivityIntroductionHeaderView.OnClickActivityDescriptionListener() {
        
        @Override
        public void onClickActivityDescription() {
            Action startActivityDetailAction = new ActionBuilder().actionName("action_start_activity_detail").build();
            activityIntroductionStore.post(startActivityDetailAction);
        }
    };

    /**
     * Shared by the join button and the join entry bar; the action_start_join_activity listener
     * opens the join screen for a result.
     */
    private View.OnClickListener joinActivityListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Action startJoinActivityAction = new ActionBuilder().actionName("action_start_join_activity").build();
            activityIntroductionStore.post(startJoinActivityAction);
        }
    };

    private ExpandTextView.OnTextClickListener mOnTextClickListener = new ExpandTextView.OnTextClickListener() {
        
        @Override
        public void onTextClick() {
           LogUtil.d(TAG, "activityIntroductionActivity onTextClick go to activity detail activity");
           Action startActivityDetailAction = new ActionBuilder().actionName("action_start_activity_detail").build();
           activityIntroductionStore.post(startActivityDetailAction);
        }
    };

    /**
     * Switching tabs changes the store's order type and then reloads only the user list for that
     * order.
     */
    private OrderTabWidget.OnTabChangeListener mOnTabChangeListener = new OrderTabWidget.OnTabChangeListener() {
        
        @Override
        public void onTabChange(View tabView) {
            LogUtil.d(TAG, "onTabChange tabView : " + tabView);
            if(tabView == null) {
                return;
            }
            
            int tabViewId = tabView.getId();
            switch (tabViewId) {
            // The first tab always uses order type 0.
            case R.id.firstTab:
                activityIntroductionStore.setCurrentOrderType(0);
                break;
                
            case R.id.secondTab:
                // The second tab's order type depends on whether the activity is still going: 1
                // while it is going and 2 afterwards, each with its own MobclickAgent event.
                boolean isGoing = activityIntroductionStore.getActivityIntroduction().isGoing();
                if(isGoing) {
                    MobclickAgent.onEvent(ActivityIntroductionActivity.this, "MobClick_Yuer_Huodong_Zuire");
                    activityIntroductionStore.setCurrentOrderType(1);
                } else {
                    MobclickAgent.onEvent(ActivityIntroductionActivity.this, "MobClick_Yuer_Huodong_Huojian");
                    activityIntroductionStore.setCurrentOrderType(2);
                }
                break;
                
            // Unknown tabs return before the refresh below, so the order type and the list stay as
            // they were.
            default:
                LogUtil.d(TAG, "onTabChange wrong tabView then return directly");
                
                return;
            }
            
            //refresh the activity user item list when switch activity order type
            Action refreshActivityIntroductionAction = new ActionBuilder().actionName("lorreno.action.activity. ACTION_REFRESH_ACTIVITY_USER_LIST").build();
            // Posted with the order type just set; the listener for this action shows loading and
            // switches to the failure layout on error code 13.
            refreshActivityIntroductionAction.putArgs(activityIntroductionStore.getCurrentActivityId(), activityIntroductionStore.getCurrentOrderType());
            activityIntroductionStore.post(refreshActivityIntroductionAction );
        }
    };
    
    /**
     * Drives the loading indicator around a share. It is shown when a share is about to start and
     * dismissed on every outcome. Success, error and cancel each add a toast; a plain dialog
     * dismiss does not.
     */
    private ActivityShareExecutor.ShareCallBack mShareCallBack = new ActivityShareExecutor.ShareCallBack() {
        
        private boolean hasDissmissed = false;
        
        @Override
        public void onWillShare() {
            LogUtil.d(TAG, "onWillShare ");
            showLoading();
        }
        
        @Override
        public void onShareSuccess() {
            LogUtil.d(TAG, "onShareSuccess ");
            MobclickAgent.onEvent(ActivityIntroductionActivity.this, "MobClick_Yuer_Huodong_Weixinfenxiang");
            dissmissLoading();
            toast(R.string.share_success);
        }
        
        @Override
        public void onShareError(int errorCode) {
            LogUtil.e(TAG, "onShareError errorCode : " + errorCode);
            dissmissLoading();
            toast(R.string.share_failed);
        }
        
        @Override
        public void onShareDialogDismiss() {
            LogUtil.d(TAG, "onShareDialogDismiss ");
            dissmissLoading();
        }
        
        @Override
        public void onShareCancel() {
            LogUtil.d(TAG, "onShareCancel ");
            dissmissLoading();
            toast(R.string.share_cancel);
        }
    };

    
    /**
     * The init steps run in a fixed order. handleIntent creates the store that initStore and every
     * listener use. The views must exist before initListener attaches to them. initStore adds all
     * result listeners before handleAnimation posts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("50339", "ActivityIntroductionActivity oncreate");
        setContentView(R.layout.activityintroduction_activity_layout);
        
        // init data
        handleIntent();
        
        // init view
        initView();
        
        // init listener
        initListener();
        
        // init activityData
        initData();
        
        // init store
        initStore();
    }
    
    private void handleIntent() {
        Intent intent = getIntent();
        if(intent == null) {
            LogUtil.d(TAG, "handleIntent error intent then exit current page");
            this.finish();
        } else {
            // A missing id defaults to -1, which the check below treats as invalid.
            long currentActivityId = intent.getLongExtra(EXTRA_KEY_ACTIVITY_ID, -1);
            AnimationInfo animationInfo = (AnimationInfo) intent.getSerializableExtra(EXTRA_KEY_ANIMATION_INFO);
            LogUtil.d(TAG, "handleIntent currentActivityId : " + currentActivityId + " animationInfo : " + animationInfo);
            // The store is built before the id check, so it holds the id and any animation info
            // even when the page then finishes.
            activityIntroductionStore = new ActivityIntroductionStore(currentActivityId, animationInfo);
            if(currentActivityId < 0) {
                LogUtil.d(TAG, "handleIntent error activityId then exit current page");
                this.finish();
            }
        }
    }

    private void initView() {
        rootView = (FrameLayout) findViewById(R.id.rootView);
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        // The title starts fully transparent, both background and text; handleTitleBarChange and
        // the scroll listener fade them in and out.
        commonTitle.setBackgroundColor(0);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setRightIcon(R.mipmap.title_bar_icon_fenxiang_red);
        commonTitle.setRightVisiable(View.VISIBLE);
        commonTitleText = (TextView) findViewById(R.id.common_title_text);
        commonTitleText.setTextColor(0);
        
        zhezhaoArea = findViewById(R.id.zhezhaoArea);

        activityIntroductionView = new ActivityIntroductionHeaderView(this);
        introductionListView = (SmoothListView) findViewById(R.id.introductionListView);
       
        activityIntroductionView.fillView(introductionListView);
        // The summary, the order tabs and the thumbnail are the header's own: the header is not
        // yet a child of the list here, so findViewById would not reach them.
        activityDiscreption = activityIntroductionView.getActivityDiscreption();
        orderTabWidget = activityIntroductionView.getOrderTabWidget();
        defaultLayout = findViewById(R.id.defaultLayout);
        loadFailedLayout = findViewById(R.id.loadFailedLayout);
        joinButton = (TextView) findViewById(R.id.joinButton);
        joinEntry = (LinearLayout) findViewById(R.id.joinEntry);
        
        activityThumb = activityIntroductionView.getActivityThumb();
        animateActivityThumb = (ImageView) findViewById(R.id.animateActivityThumb);
        // Screen width is converted to dp and halved, so a 360 dp wide screen gives 180.
        // handleAnimation grows the thumbnail to the same half-width height, measured in pixels.
        imageViewHeight = Utils.px2dp(this, Utils.getScreenWidth(this)) / 2;
    }
    
    private void initListener() {
        commonTitleTextColorEvaluator = new ColorEvaluator(this, 0, this.getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitleBgEvaluator = new ColorEvaluator(this, 0, 0xffffffff);
        commonTitle.setOnTitleClickListener(titleClickListener);
        activityIntroductionView.setOnClickActivityDescriptionListener(onClickActivityDescriptionListener );
        // Load-more starts disabled; onUpdate enables it once the store holds at least one user
        // entry.
        introductionListView.setRefreshEnable(true);
        introductionListView.setLoadMoreEnable(false);
        introductionListView.setSmoothListViewListener(smoothListViewListener);
        introductionListView.setOnScrollListener(smoothScrollListener);
        activityDiscreption.setOnTextClickListener(mOnTextClickListener);
        orderTabWidget.setOnTabChangeListener(mOnTabChangeListener );
        loadFailedLayout.setOnClickListener(loadFailedOnClcikListener);
        joinButton.setOnClickListener(joinActivityListener);
        joinEntry.setOnClickListener(joinActivityListener);
    }
    
    private void initData() {
        activityUserItemAdapter = new ActivityUserItemAdapter(this, 3);
        introductionListView.setAdapter(activityUserItemAdapter);
        activityUserItemAdapter.setOnClickUserItemCallback(onClickUserItemCallback );
        
        // One share executor serves both the share button and la piao results and reports back
        // through mShareCallBack; onDestroy cancels it.
        mActivityShareExecutor = new ActivityShareExecutor(this, mShareCallBack);
    }
    
    /**
     * Registers this page for store updates and publishes the store in LCController under its
     * class's simple name. It then adds one listener per action name. Each isListening picks its
     * action by exact string equality, so every name here must match the posted name character for
     * character, spaces included.
     */
    private void initStore() {
        activityIntroductionStore.addStoreUpdateListener(this);
        LCController.addStore(ActivityIntroductionStore.class.getSimpleName(), activityIntroductionStore);
        // Initial load: before the request it shows loading and the default placeholder. On error
        // it swaps to the failure layout instead of the default handling.
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_GET_ACTIVITY_INTRODUCTION".equals(action.getActionName());
            }
            
            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                showDefaultLayout();
                return true;
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "action get activity introduction finish");
                boolean result = false;
                dissmissLoading();
                // Errors return true without calling the default handling; only a successful load
                // defers to it.
                if(action.hasError()) {
                    LogUtil.d(TAG, "action get activity introduction has error / error code : " + action.getErrorCode());
                    showLoadFailed();
                    result = true;
                } else {
                    result = super.onHandled(action);
                }
                return result;
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                LogUtil.d(TAG, "action refresh activity finish ");
                return "lorreno.action.activity. ACTION_REFRESH_ACTIVITY_INTRODUCTION".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "action refresh activity finish ");
                // The refresh spinner stops on every outcome; an error only adds a toast and
                // leaves the current content in place.
                onRefreshComplete();
                if(action.hasError()) {
                    toast(R.string.refresh_fail);
                    LogUtil.d(TAG, "action refresh activity has error : error code : " + action.getErrorCode());
                } else {
                    LogUtil.d(TAG, "action refresh activity success");
                }
                return super.onHandled(action);
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity. ACTION_REFRESH_ACTIVITY_USER_LIST".equals(action.getActionName());
            }
            
            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return super.onWillHandle(action);
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "ACTION_REFRESH_ACTIVITY_USER_LIST finish ");
                dissmissLoading();
                if(action.hasError()){
                    LogUtil.e(TAG, "action get more activity finish request error : " + action.getErrorCode());
                    // Only error code 13 switches to the failure layout and returns early; other
                    // errors and success fall through to the default handling.
                    if(action.getErrorCode() == 13) {
                        showLoadFailed();
                        return true;
                    }
                }
                return super.onHandled(action);
            }
        });
        
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_GET_MORE_ACTIVITY_USERINFOS".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                boolean result = true;
                LogUtil.d(TAG, "action get more activity finish ");
                // The load-more spinner stops on every outcome. Error code 13 gets a no-more-data
                // toast and other errors get a load-failed toast; only success calls the default
                // handling.
                onLoadMoreComplete();
                if(action.hasError()) {
                    LogUtil.e(TAG, "action get more activity finish request error : " + action.getErrorCode());
                    if(action.getErrorCode() == 13) {
                        toast(R.string.common_no_more_data);
                    } else {
                        toast(R.string.common_load_fail);
                    }
                } else {
                    result = super.onHandled(action);
                }
                return result;
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_GET_CLICK_ZAN_PERSON".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "action click zan person finish ");
                boolean result = false;
                // Errors are logged and reported as handled with true; success defers to the
                // default handling.
                if(action.hasError()) {
                    LogUtil.d(TAG, "action click zan person error / error code : " + action.getErrorCode());
                    result = true;
                } else {
                    result = super.onHandled(action);
                }
                return result;
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener(){

            @Override
            public boolean isListening(Action action) {
                return "action_start_join_activity".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "ACTION_START_JOIN_ACTIVITY onHandled start join activity");
                // The store's result is an Intent; only its target class is set here. Request code
                // 0 is ignored by onActivityResult, which branches on result code 1 alone.
                Intent startJoinActivityIntent = (Intent) action.getResult();
                startJoinActivityIntent.setClass(ActivityIntroductionActivity.this, JoinActivityActivity.class);
                startActivityForResult(startJoinActivityIntent, 0);
                return super.onHandled(action);
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener(){

            @Override
            public boolean isListening(Action action) {
                return "action_start_activity_detail".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "ACTION_START_ACTIVITY_DETAIL onHandled start activity detail");
                // Same pattern as the join listener, but started without asking for a result.
                Intent startActivityDetailIntent = (Intent) action.getResult();
                startActivityDetailIntent.setClass(ActivityIntroductionActivity.this, ActivityDetailActivity.class);
                startActivity(startActivityDetailIntent);
                return super.onHandled(action);
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "action_share_Activity".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                // For sharing, the store's result is the whole introduction response. Its share
                // URL, title, summary and thumbnail go straight to the share executor.
                ActivityIntroductionResponse activityIntroductionResponse = (ActivityIntroductionResponse) action.getResult();
                LogUtil.d(TAG, " action ACTION_SHARE_ACTIVITY onHandled activity share url :" + activityIntroductionResponse.getShareUrl());
                mActivityShareExecutor.share(activityIntroductionResponse.getShareUrl(), 
                        activityIntroductionResponse.getTitle(), 
                        activityIntroductionResponse.getSummary(), 
                        activityIntroductionResponse.getThumbUrl());
                return true;
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "action_scan_picture".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "ACTION_SCAN_PICTURE onHandled");
                Intent intent = (Intent) action.getResult();
                // With no intent (an entry without pictures) nothing opens; the zero
                // transition keeps the picture viewer opening without the window animation.
                if (intent != null) {
                    intent.setClass(ActivityIntroductionActivity.this, PhotoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                return true;
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "action_scan_video".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "ACTION_SCAN_VIDEO onHandled");
                // Unlike the picture viewer, the video player opens with the default window
                // transition; a null Intent opens nothing.
                Intent intent = (Intent) action.getResult();
                if(intent != null) {
                    intent.setClass(ActivityIntroductionActivity.this, ActivityVideoPlay.class);
                    startActivity(intent);
                }
                
                return true;
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "action_click_zan".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                // The result pairs the row's adapter position with its like count; the row then
                // shows that count plus one.
                Pair<Integer, Long> clickZanPair = (Pair<Integer, Long>) action.getResult();
                changeItemClickZanState(clickZanPair);
                return true;
            }
        });
        
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                // Returns true only on success, while the listener registered earlier for the same
                // action returns true only on error.
                return "lorreno.action.activity.ACTION_GET_CLICK_ZAN_PERSON".equals(action.getActionName());
            }
            
            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "ACTION_GET_CLICK_ZAN_PERSON onHandled ");
                boolean result = false;
                if(action.hasError()) {
                    LogUtil.d(TAG, "ACTION_GET_CLICK_ZAN_PERSON onHandled error code : " + action.getErrorCode());
                } else {
                    LogUtil.d(TAG, "ACTION_GET_CLICK_ZAN_PERSON onHandled success likeTimes : " + action.getResult());
                    result = true;
                }
                return result;
            }
        });
        
        // La piao result: shows loading before the request. On completion isLaPiaoing is cleared
        // whatever the outcome, so share and la piao taps work again. On success the string result
        // becomes the share URL, together with the title, summary and thumbnail of the response
        // the store holds.
        activityIntroductionStore.addStoreListener(new DefaultStoreListener() {
            
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_LAPIAO".equals(action.getActionName());
            }
            
            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }
            
            @Override
            public boolean onHandled(Action action) {
                boolean result = false;
                LogUtil.d(TAG, "ACTION_LAPIAO onHandled laPiaoUrl " + action.getStringResult());
                isLaPiaoing = false;
                dissmissLoading();
                if(action.hasError()) {
                    toast(R.string.laPiaoFail);
                    LogUtil.d(TAG, "ACTION_LAPIAO onHandled error code : " + action.getErrorCode());
                } else {
                    ActivityIntroductionResponse activityIntroductionResponse = activityIntroductionStore.getActivityIntroductionResponse();
                    mActivityShareExecutor.share(action.getStringResult(), 
                            activityIntroductionResponse.getTitle(), 
                            activityIntroductionResponse.getSummary(), 
                            activityIntroductionResponse.getThumbUrl());    
                    result = true;  
                }
                return result;
            }
        });
        // Called last, so the first load, whether posted at once or when the entry animation ends,
        // finds every listener above already registered.
        handleAnimation();
    }
    
    /**
     * Posts the initial load for the current activity id. It runs when the entry animation ends,
     * directly from handleAnimation when there is no animation, and from the failure layout's
     * retry.
     */
    private void loadData() {
        LogUtil.d(TAG, "loadData post action ACTION_GET_ACTIVITY_INTRODUCTION ");
        Action getActivityIntroductionAction = new ActionBuilder().actionName("lorreno.action.activity.ACTION_GET_ACTIVITY_INTRODUCTION").build();
        getActivityIntroductionAction.putArgs(activityIntroductionStore.getCurrentActivityId());
        activityIntroductionStore.post(getActivityIntroductionAction);
    }

    /**
     * Two regimes keyed on the header's top in dp. At or below rest, the overlay's top margin
     * follows the header, converted back to px, and the title is transparent at exactly 0. Above
     * rest, the scrolled distance divided by imageViewHeight minus titleViewHeight picks the title
     * colours. With imageViewHeight 180, a top of -63 gives 63 / 126 = 0.5.
     */
    private void handleTitleBarChange() {
        if(headerViewTopMargin >= 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) zhezhaoArea.getLayoutParams();
            if (headerViewTopMargin == 0) {
                params.topMargin = 0;
            } else {
                float move = headerViewTopMargin;
                params.topMargin = Utils.dp2px(this, (int) move);
            }
            zhezhaoArea.setLayoutParams(params); 
            if(headerViewTopMargin == 0) {
                commonTitleText.setTextColor(0);
                commonTitle.setBackgroundColor(0);
            }
        } else {
            if(headerViewTopMargin < -(imageViewHeight - titleViewHeight)) {
                headerViewTopMargin = imageViewHeight - titleViewHeight;
            }
            float space = Math.abs(headerViewTopMargin) * 1.f;
            float fraction = space / (imageViewHeight  - titleViewHeight);
            LogUtil.d(TAG, " onScrollStateChanged fraction " + fraction);
            // Clamped to 0..1 so the evaluators are never fed a fraction outside the span between
            // their start and end colours.
            if(fraction < 0) {
              fraction = 0;
            }
                
            if(fraction > 1) {
               fraction = 1;
            }
            commonTitleText.setTextColor(commonTitleTextColorEvaluator.evaluate(fraction));
            commonTitle.setBackgroundColor(commonTitleBgEvaluator.evaluate(fraction));
        }
       
    }
    
    /**
     * The refresh spinner stops one second later, through a runnable posted on the list view
     * itself.
     */
    private void onRefreshComplete() {
      introductionListView.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                introductionListView.stopRefresh();
            }
        }, 1000);
    }
    
    /**
     * Same one-second delayed stop for the load-more footer.
     */
    private void onLoadMoreComplete() {
        introductionListView.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                introductionListView.stopLoadMore();
            }
        }, 1000);
    }
    
    /**
     * After either of these two calls exactly one of the placeholder and failure layouts is
     * visible; onUpdate hides both.
     */
    private void showDefaultLayout() {
        defaultLayout.setVisibility(View.VISIBLE);
        loadFailedLayout.setVisibility(View.GONE);
    }
    
    private void showLoadFailed() {
        defaultLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns the network state and, when it is down, also toasts a connection message, so callers
     * do not report it themselves.
     */
    private boolean isNetworkNormal() {
        boolean result = true;
        if(Utils.isNetworkAvailable(this)) {
            LogUtil.d(TAG, "network normal");
            result = true;
        } else {
            LogUtil.w(TAG, "network is unavailable");
            toast(R.string.common_net_connect);
            result = false;
        }
        return result;
    }
    
    /**
     * Only result code 1 is handled here: its boolean extra hides the join entry on success and
     * triggers a full refresh with the current order type. Any other result code goes to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
    	Log.i("32752", "ActivityIntroductionActivity onActivityResult");
        LogUtil.d(TAG, " activityIntroductionActivity onActivityResult requestCode : " 
                + requestCode + " resultCode : " + resultCode);
        //join activity success the refresh activityIntroduction and userList
        if(resultCode == 1) {
            boolean joinSuccess = data.getBooleanExtra("result_key_join_result", false);
            LogUtil.d(TAG, " activityIntroductionActivity onActivityResult joinSuccess : " + joinSuccess);
            joinEntry.setVisibility(joinSuccess ? View.GONE : View.VISIBLE);
            if(joinSuccess) {
                LogUtil.d(TAG, "onActivityResult joinSuccess then refresh the page ");
                Action refreshActivityIntroductionAction = new ActionBuilder().actionName("lorreno.action.activity. ACTION_REFRESH_ACTIVITY_INTRODUCTION").build();
                refreshActivityIntroductionAction.putArgs(activityIntroductionStore.getCurrentActivityId(), activityIntroductionStore.getCurrentOrderType());
                activityIntroductionStore.post(refreshActivityIntroductionAction );
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebinds the whole page from the store on every update. It hides the animated thumbnail and
     * both status layouts, shows the list, and enables load-more only when entries exist. It then
     * rebinds the header, the adapter and the title text.
     */
    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
    	animateActivityThumb.setVisibility(View.GONE);
    	introductionListView.setLoadMoreEnable(activityIntroductionStore.getActivityUserItemList().size() > 0);
    	defaultLayout.setVisibility(View.GONE);
    	loadFailedLayout.setVisibility(View.GONE);
    	introductionListView.setVisibility(View.VISIBLE);
        activityIntroductionView.bindHeaderViewData(activityIntroductionStore.getActivityIntroduction(), activityIntroductionStore.isCurrentActivityUploading(), activityIntroductionStore.getCurrentOrderType());
        activityUserItemAdapter.bindUserItemList(activityIntroductionStore.getActivityUserItemList());
        commonTitleText.setText(activityIntroductionStore.getActivityIntroduction().getTitle());
        // The join entry shows only when the user has not joined, the activity is still going and
        // nothing is uploading for it; any one of those conditions hides it.
        joinEntry.setVisibility(activityIntroductionStore.getActivityIntroduction().isCurrentUserJoin() || !activityIntroductionStore.getActivityIntroduction().isGoing() || activityIntroductionStore.isCurrentActivityUploading() ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Updates one row in place rather than rebinding the adapter. The child index is the adapter
     * position minus the first visible position plus 2, so position 5 with row 3 first visible
     * gives child 4. An off-screen row yields null and is left unchanged.
     */
    private void changeItemClickZanState(Pair<Integer, Long> clickZanPair) {
        LogUtil.d(TAG, "changeItemClickZanState clickZanPair : " + clickZanPair);
        if(clickZanPair != null) {
            int position = clickZanPair.first;
            long likeTimes = clickZanPair.second;
            int firstVisiblePosition = introductionListView.getFirstVisiblePosition(); 
            int realPosition = position - firstVisiblePosition + 2;
            View itemView = introductionListView.getChildAt(realPosition);
            LogUtil.d(TAG, "changeItemClickZanState firstVisiblePosition : " + firstVisiblePosition + " realPosition " + realPosition + " itemView : " + itemView);
            if(itemView != null) {
                View clickZan = itemView.findViewById(R.id.clickZan);
                ImageView clickZanPicture = (ImageView) itemView.findViewById(R.id.clickZanPicture);
                ImageView animateZanPicture = (ImageView) itemView.findViewById(R.id.clickZanPicture2);
                animateZanPicture.setVisibility(View.VISIBLE);
                TextView clickZanNumber = (TextView) itemView.findViewById(R.id.clickZanNumber);
                // Disabling both the button and its image stops a second zan on this row while it
                // stays on screen; the count shows likeTimes + 1 in the selected colour.
                clickZan.setEnabled(false);
                clickZanPicture.setEnabled(false);
                clickZanNumber.setText("" + (likeTimes + 1));
                clickZanNumber.setTextColor(getResources().getColor(R.color.title_selected_color));
                // The copy of the icon fades out over 400 ms while moving 30 px right and 30 px
                // up; AnimationSet(true) makes both parts share one interpolator.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(400);
                TranslateAnimation translateAnimation = new TranslateAnimation(0.f, 30.f, 0.f, -30.f);
                translateAnimation.setDuration(400);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(alphaAnimation);
                set.addAnimation(translateAnimation);
                
                animateZanPicture.startAnimation(set);
              }
        }
    }
    
    /**
     * When the launching page supplied animation info, the standalone thumbnail starts at the
     * tapped item's Y position and size. Over 500 ms it slides to the top and grows to the full
     * screen width and half that in height. The list's own thumbnail stays hidden meanwhile, and
     * loading starts when the animation ends. Otherwise the window background is set and loading
     * starts at once.
     */
    private void handleAnimation() {
        final AnimationInfo animationInfo = activityIntroductionStore.getAnimationInfo();
        LogUtil.d(TAG, "handleAnimation animationInfo : " + animationInfo);
        if(animationInfo != null && animationInfo.isDoAnimation()) {
            animateActivityThumb.setY(animationInfo.getLocationY());
            DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.mipmap.public_pic_default1_2).build();
            // Only the first image URL is shown, with a placeholder while it loads and memory
            // caching on.
            ImageLoader.getInstance().displayImage(animationInfo.getImgUrlList().get(0), animateActivityThumb, mOptions);
            final IntEvaluator mEvaluator = new IntEvaluator();
            final int screenWidth = Utils.getScreenWidth(this);
            final int tagetHeight = screenWidth / 2;
            // Only the animated fraction is read in the listener, so the 1 to 100 range just gives
            // the animator something to run.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // IntEvaluator returns start + fraction * (end - start): a 200 px wide view on
                    // a 1080 px screen is 640 px wide at fraction 0.5.
                    animateActivityThumb.getLayoutParams().height = mEvaluator.evaluate(fraction, animationInfo.getViewHeight(), tagetHeight);
                    animateActivityThumb.getLayoutParams().width = mEvaluator.evaluate(fraction, animationInfo.getViewWidth(), screenWidth);
                    animateActivityThumb.requestLayout();
                }
            });
            // Runs together with the size animator through play().with(); setDuration on the set
            // gives both of them 500 ms.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(animateActivityThumb, "translationY", animationInfo.getLocationY(), 0);
            AnimatorSet as = new AnimatorSet();
            as.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    activityThumb.setVisibility(View.VISIBLE);
                    
                    loadData();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    activityThumb.setVisibility(View.INVISIBLE);
                    // The window background is set at the start of the animation, as the branch
                    // without animation does before loading.
                    getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.common_background_color));
                    showDefaultLayout();
                }
            });
            as.play(translationY).with(valueAnimator);
            as.setDuration(500);
            as.start();
        } else {
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.common_background_color));
            loadData();
        }
    }
  
    
    /**
     * Each time the page resumes, asks the store to check the upload state, unless it already
     * knows an upload is running. onUpdate uses that state for the header binding and the join
     * entry.
     */
    @Override
    protected void onResume() {
    	if(!activityIntroductionStore.isCurrentActivityUploading()){
	    	activityIntroductionStore.post(new ActionBuilder()
	                .actionName("lorreno.action.upload.ACTION_CHECK_IS_UPLOADING_BY_ID")
	                .args(activityIntroductionStore.getCurrentActivityId())
	                .build());
    	}
        super.onResume();
    }
    
    /**
     * Removes the store from LCController and cancels the share executor before the superclass
     * tears the page down.
     */
    @Override
    protected void onDestroy() {
    	Log.i("32752", "ActivityIntroductionActivity onDestory");
        LCController.removeStore(activityIntroductionStore);
        mActivityShareExecutor.cancel();
        super.onDestroy();
    }
    
}
