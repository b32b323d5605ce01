/*
 * Shows the list of rear activities the user has already joined, and turns taps on that list into
 * actions posted to an AlreadyInActivityStore. onCreate builds the store and registers one
 * listener per action name. onViewCreated then builds the pull-to-refresh list, the adapter, the
 * quit dialog and the share executor. Each tap handler posts an action carrying the row position,
 * and the matching listener updates the row, shows a toast or opens another screen. Those
 * listeners touch mAlreadyInActivityAdapter and mAlreadyInActivityLv, which exist only after
 * onViewCreated, so store results have to arrive after the view is built.
 */
package com.lorreno.x.robot.phone.rear;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.LoginOutDialogEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearShareInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionActivity;
import com.lorreno.x.robot.phone.activity.play.ActivityVideoPlay;
import com.lorreno.x.robot.phone.activity.util.ActivityShareExecutor;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.mine.setting.LoginOutDialog;
import com.lorreno.x.robot.phone.picviewer.PhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class AlreadyInActivityFragment extends BaseFragment implements StoreUpdateListener {
    /**
     * The log tag is the numeric prefix followed by the class's simple name, so this fragment's
     * lines can be filtered alongside the other lines that use the same prefix.
     */
    private static final String TAG = "32752-" + AlreadyInActivityFragment.class.getSimpleName();

    private PullToRefreshListView mAlreadyInActivityLv;
    private AlreadyInActivityAdapter mAlreadyInActivityAdapter;
    private AlreadyInActivityStore mAlreadyInActivityStore;
    private LoginOutDialog loginOutDialog;
    private TextView mNoActivityLeft;
    private ActivityShareExecutor mActivityShareExecutor;

    /**
     * Keeps the loading indicator in step with sharing. It is shown when a share is about to
     * start, and it is dismissed on dialog dismissal, success, cancel and error. The last three
     * outcomes also show their own toast.
     */
    private ActivityShareExecutor.ShareCallBack mShareCallBack = new ActivityShareExecutor.ShareCallBack() {
        @Override
        public void onWillShare() {
            LogUtil.d(TAG, "onWillShare ");
            showLoading();
        }

        @Override
        public void onShareDialogDismiss() {
            LogUtil.d(TAG, "onShareDialogDismiss ");
            dissmissLoading();
        }

        @Override
        public void onShareSuccess() {
            LogUtil.d(TAG, "onShareSuccess ");
            dissmissLoading();
            toast(R.string.share_success);
        }

        @Override
        public void onShareCancel() {
            LogUtil.d(TAG, "onShareCancel ");
            dissmissLoading();
            toast(R.string.share_cancel);
        }

        @Override
        public void onShareError(int errorCode) {
            LogUtil.e(TAG, "onShareError errorCode : " + errorCode);
            dissmissLoading();
            toast(R.string.share_failed);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.d("32752", " onCreate ");
        // The store is created and its listeners are registered before super.onCreate, so they are
        // in place before any lifecycle step can reach the store.
        mAlreadyInActivityStore = new AlreadyInActivityStore();
        // Plain store updates go to this fragment's onUpdate, which rebinds the whole list through
        // updateFragment.
        mAlreadyInActivityStore.addStoreUpdateListener(this);

        mAlreadyInActivityStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Each listener below picks its actions by exact action-name match, so an action
                // is handled only by the listener whose name string equals it.
                return "lorreno.action.rear.ACTION_GET_ALREADY_IN_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {
                // Once the initial list arrives it is bound to the adapter and the refresh
                // indicator is closed. A refresh action is then posted right away, so a get is
                // always followed by a refresh round.
                mAlreadyInActivityAdapter.setData(mAlreadyInActivityStore.getRearUserActivityList());
                mAlreadyInActivityAdapter.notifyDataSetChanged();
                mAlreadyInActivityLv.onRefreshComplete();
                mAlreadyInActivityStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_REFRESH_ALREADY_IN_ACTIVITY").build());
                super.onUpdate(event);
            }
        });

        mAlreadyInActivityStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_REFRESH_ALREADY_IN_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                // Loading is shown before a refresh is handled and hidden in onHandled, which
                // pairs each show with one dismiss.
                showLoading();
                return super.onWillHandle(action);
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                LogUtil.d(TAG, "ACTION_REFRESH_ALREADY_IN_ACTIVITY onHandled");
                mAlreadyInActivityLv.onRefreshComplete();
                // On error, the list keeps its current data and the user sees a refresh-failed
                // toast. The error code goes only to the log.
                if (action.hasError()){
                    toast(R.string.refresh_fail);
                    LogUtil.d(TAG, "action refresh activity has error : error code : " + action.getErrorCode());
                }
                return super.onHandled(action);
            }
        });

        mAlreadyInActivityStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_ALREADY_IN_ACTIVITY_BANNER_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "ACTION_ALREADY_IN_ACTIVITY_BANNER_CLICK onHandled");
                if (!action.hasError()) {
                    // The store's result is expected to be an Intent. The fragment only sets its
                    // target class, so any extras the store put on it reach
                    // ActivityIntroductionActivity.
                    Intent intent = (Intent) action.getResult();
                    if (intent != null) {
                        intent.setClass(getActivity(), ActivityIntroductionActivity.class);
                        startActivity(intent);
                    }
                }
                // Returns true whether or not the action failed. On an error, nothing is opened
                // and nothing is shown to the user.
                return true;
            }
        });

        mAlreadyInActivityStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_ALREADY_IN_ACTIVITY_LAPIAO".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // Returns true only when the share info came back without error. On error it shows
                // a toast and returns false.
                boolean result = false;
                if (!action.hasError()) {
                    result = true;

                    //启动分享
                    RearShareInfo info = (RearShareInfo) action.getResult();
                    // The store's result is cast to RearShareInfo, and its share URL, title,
                    // content and thumbnail URL are passed in that order to the share executor.
                    // Progress then comes back through mShareCallBack.
                    mActivityShareExecutor.share(info.getUserShareUrl(), info.getTitle(), info.getContent(), info.getThumbUrl());
                } else{
                    toast(R.string.laPiaoFail);
                    Log.i(TAG, " AlreadyInActivity share fail");
                }
                return result;
            }
        });

        mAlreadyInActivityStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_QUIT_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return super.onWillHandle(action);
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if (action.hasError()) {
                    toast(R.string.quit_fail);
                    Log.i(TAG, "quit already in activity fail ");
                    // The dialog is dismissed only when it is still visible. This avoids
                    // dismissing a dialog the user already closed.
                    if (loginOutDialog.isVisible()) {
                        loginOutDialog.dismiss();
                    }
                }
                return true;
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {
                //退出活动成功
                if (loginOutDialog.isVisible()) {
                    loginOutDialog.dismiss();
                }
                updateFragment();
            }
        });

        //监听点赞事件
        mAlreadyInActivityStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "action_click_zan_already_in_activity".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // The result is expected to be a Pair of (adapter position, like count before this
                // like). It is passed on to update just that row's views.
                Pair<Integer, Long> clickZanPair = (Pair<Integer, Long>) action.getResult();
                changeItemClickZanState(clickZanPair);
                return true;
            }
        });

        //拉取点赞总数
        mAlreadyInActivityStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.activity.ACTION_GET_CLICK_ZAN_OF_ALREADY_ACTIVITY".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                Log.i(TAG, "ACTION_GET_CLICK_ZAN_OF_ALREADY_ACTIVITY onHandled ");
                // Returns false on error and true on success. The fetched like total is only
                // written to the log here.
                if (action.hasError()) {
                    LogUtil.d(TAG, "ACTION_GET_CLICK_ZAN_OF_ALREADY_ACTIVITY onHandled error code : " + action.getErrorCode());
                    return false;
                } else {
                    Log.i(TAG, "ACTION_GET_CLICK_ZAN_OF_ALREADY_ACTIVITY onHandled success likeTimes : " + action.getResult());
                    return true;
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_already_in_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run before initData, because initData sets the adapter on the list view
        // that initView looks up.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mAlreadyInActivityLv = (PullToRefreshListView) view.findViewById(R.id.already_in_activity_prlv);
        mNoActivityLeft = (TextView) view.findViewById(R.id.tv_no_activity_left);
        // Only pull-from-start is enabled, so in practice only onPullDownToRefresh fires.
        // onPullUpToRefresh just logs.
        mAlreadyInActivityLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAlreadyInActivityLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "Pull down");
                // When offline, no action is posted. A toast shows and the refresh indicator is
                // closed 1000 ms later through postDelayed, so the pull gesture still ends.
                if (!Utils.isNetworkAvailable(getContext())) {
                    Log.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    mAlreadyInActivityLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAlreadyInActivityLv.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    mAlreadyInActivityStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_REFRESH_ALREADY_IN_ACTIVITY").build());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "Pull up");
            }
        });
    }

    private void initData() {
        LoginOutDialogEntity loginOutDialogEntity = new LoginOutDialogEntity();
        loginOutDialogEntity.setContent(getString(R.string.quit_activity));
        loginOutDialogEntity.setCancel(getString(R.string.common_cancel));
        loginOutDialogEntity.setCertain(getString(R.string.common_confirm));
        // One dialog instance is built here and reused for every quit. showQuitDialog swaps its
        // listener each time.
        loginOutDialog = LoginOutDialog.newInstance(loginOutDialogEntity);

        mAlreadyInActivityAdapter = new AlreadyInActivityAdapter(getActivity());
        mAlreadyInActivityLv.setAdapter(mAlreadyInActivityAdapter);
        mAlreadyInActivityAdapter.setOnClickZanOrLaPiaoCallback(new AlreadyInActivityAdapter.OnClickZanOrLaPiaoCallback() {
            @Override
            public void onClickBanner(View view, int position) {
                Log.i(TAG, "AlreadyInActivityFragment Banner" + position);
                // Every tap handler here uses the same two gates. Repeated fast taps are dropped,
                // then an offline tap only shows a toast. Only when both pass is an action posted
                // or a screen opened.
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Log.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        Action bannerClickAction = new ActionBuilder().actionName("lorreno.action.rear.ACTION_ALREADY_IN_ACTIVITY_BANNER_CLICK").build();
                        // Only the adapter position travels with the action. The store maps it to
                        // the row's data.
                        bannerClickAction.putArgs(position);
                        mAlreadyInActivityStore.post(bannerClickAction);
                    }
                }
            }

            @Override
            public void onClickUpDownArrow(View view, int position) {

            }

            @Override
            public void onClickLaPiao(View view, int position) {
                Log.i(TAG, "AlreadyInActivityFragment lapiao" + position);
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Log.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        Action laPiaoAction = new ActionBuilder().actionName("lorreno.action.rear.ACTION_ALREADY_IN_ACTIVITY_LAPIAO").build();
                        laPiaoAction.putArgs(position);
                        mAlreadyInActivityStore.post(laPiaoAction);
                    }
                }
            }

            @Override
            public void onClickZan(View view, int position) {
                Log.i(TAG, "AlreadyInActivityFragment click_zan" + position);
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Log.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        Action zanActivityAction = new ActionBuilder().actionName("action_click_zan_already_in_activity").build();
                        zanActivityAction.putArgs(position);
                        mAlreadyInActivityStore.post(zanActivityAction);
                    }
                }
            }

            @Override
            public void onClickQuit(View view, final int position) {
                Log.i(TAG, "click_quit position:" + position);
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Log.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        showQuitDialog(position);
                    }
                }
            }

            @Override
            public void onClickVideo(View view, int position) {
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Log.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        // The row is read from the store's list by adapter position. The player
                        // opens only when the item has a non-empty video path, and it gets the
                        // cover URL and IsLocalVideo false.
                        RearAlreadyInActivityItem item = mAlreadyInActivityStore.getRearUserActivityList().get(position);
                        if (item != null) {
                            String videoPath = item.getVideoPath();
                            String pictureUrl = item.getCoverUrl();
                            if (!TextUtils.isEmpty(videoPath)) {
                                Intent intent = new Intent(getActivity(), ActivityVideoPlay.class);
                                intent.putExtra("RecordPath", videoPath);
                                intent.putExtra("CoverUrlPath", pictureUrl);
                                intent.putExtra("IsLocalVideo", false);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onClickPhotoCollection(View view, int position) {
                if (!Utils.isFastDoubleClick()){
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        Log.d(TAG, "Network is not available!");
                        toast(R.string.common_net_connect);
                    } else {
                        // An empty list returns early. Otherwise the row's image URLs are sent to
                        // PhotoActivity starting at index 0.
                        int value = mAlreadyInActivityStore.getRearUserActivityList().size();
                        if (value == 0) {
                            return;
                        }
                        List<String> imgUrlList = mAlreadyInActivityStore.getRearUserActivityList().get(position).getUserImgs();
                        int index = 0;
                        List<String> imgUrls = imgUrlList;
                        ArrayList<Rect> rects = new ArrayList<Rect>();
                        // One Rect is added per image, and each holds the on-screen bounds of the
                        // tapped view. For 3 images, bounds holds 3 copies of the same rectangle.
                        for (int i = 0; i < imgUrlList.size(); i++) {
                            Rect rect = new Rect();
                            view.getGlobalVisibleRect(rect);
                            rects.add(rect);
                        }

                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        String[] urlArray = new String[imgUrls.size()];
                        // The URL list is copied into a String array to pass as the imgUrls extra.
                        for (int i = 0; i < urlArray.length; i++) {
                            urlArray[i] = imgUrls.get(i);
                        }
                        intent.putExtra("need_call_back_result", false);
                        intent.putExtra("show_bottom_indicator", true);
                        intent.putExtra("imgUrls", urlArray);
                        intent.putExtra("index", index);
                        intent.putExtra("bounds", rects);
                        startActivity(intent);
                        // overridePendingTransition(0, 0) turns off the default window animation
                        // when the photo viewer opens.
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
            }
        });

        // The share executor is created last. It holds the activity and mShareCallBack, and
        // onDestroy cancels it.
        mActivityShareExecutor = new ActivityShareExecutor(getActivity(), mShareCallBack);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtil.d("32752", " onActivityCreated ");
        // The store is told the activity is created only after the view and adapter exist, so the
        // data it loads can be bound.
        mAlreadyInActivityStore.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebinds the store's current list and closes any refresh in progress. It shows the "no
     * activity" text only when the list is empty, for example size 0 shows it and size 2 hides it.
     */
    public void updateFragment() {
        mAlreadyInActivityAdapter.setData(mAlreadyInActivityStore.getRearUserActivityList());
        mAlreadyInActivityAdapter.notifyDataSetChanged();
        mAlreadyInActivityLv.onRefreshComplete();
        if (mAlreadyInActivityStore.getRearUserActivityList().size() > 0) {
            mNoActivityLeft.setVisibility(View.GONE);
        } else {
            mNoActivityLeft.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        updateFragment();
    }

    private void showQuitDialog(final int position) {
        // The listener captures the tapped position, so confirming posts the click-quit action for
        // that row. Each new tap replaces the previous listener.
        loginOutDialog.setLoginOutDialogListener(new LoginOutDialog.LoginOutDailogListener() {
            @Override
            public void loginOutcertatin() {
                Log.i(TAG, "含泪退出点击了");
                Action quitAction = new ActionBuilder().actionName("lorreno.action.activity.ACTION_CLICK_QUIT_ACTIVITY").args(position).build();
                mAlreadyInActivityStore.post(quitAction);
            }
        });
        loginOutDialog.show(getFragmentManager(), "LoginOutDialog");
    }

    private void changeItemClickZanState(Pair<Integer, Long> clickZanPair) {
        LogUtil.d(TAG, "changeItemClickZanState clickZanPair : " + clickZanPair);
        if (clickZanPair != null) {
            int position = clickZanPair.first;
            long likeTimes = clickZanPair.second;
            // The list maps data positions to child views only for rows on screen. A row that is
            // off screen gets no visual change here.
            int firstVisiblePosition = mAlreadyInActivityLv.getRefreshableView().getFirstVisiblePosition(); // 屏幕可见的第一条数据
            // 数据位置换算为可见子视图的下标
            int realPosition = position - firstVisiblePosition + 1;
            View itemView = mAlreadyInActivityLv.getRefreshableView().getChildAt(realPosition);
            Log.i(TAG, "changeItemClickZanState firstVisiblePosition : " + firstVisiblePosition + " realPosition " + realPosition + " itemView : " + itemView);
            if (itemView != null) {
                View clickZan = itemView.findViewById(R.id.ll_click_like);
                ImageView clickZanPicture = (ImageView) itemView.findViewById(R.id.iv_click_like_1);
                ImageView animateZanPicture = (ImageView) itemView.findViewById(R.id.iv_click_like_2);
                // The update goes ahead only when the row has all three like views. Otherwise this
                // row is left unchanged.
                if (clickZan != null && clickZanPicture != null && animateZanPicture != null) {
                    clickZanPicture.setImageResource(R.mipmap.parenting_like_icon3);
                    animateZanPicture.setVisibility(View.VISIBLE);
                    TextView clickZanNumber = (TextView) itemView.findViewById(R.id.tv_click_like_count);
                    // The like container and icon are disabled on this row view, so it cannot be
                    // liked again from the same view.
                    clickZan.setEnabled(false);
                    clickZanPicture.setEnabled(false);
                    // Shows the count plus the new like. A pair carrying 12 displays "13".
                    clickZanNumber.setText((likeTimes + 1) + "");
                    clickZanNumber.setTextColor(getResources().getColor(R.color.title_selected_color));
                    // 动画 slide out
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(400);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 30, 0, -30);
                    translateAnimation.setDuration(400);
                    // The second like icon fades from opaque to clear while moving 30 px right and
                    // 30 px up, both over 400 ms. The true argument makes both animations share
                    // the set's interpolator.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(translateAnimation);
                    animateZanPicture.startAnimation(animationSet);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor is cancelled and its reference dropped, so no share callback keeps the
        // destroyed fragment or its activity alive.
        if (mActivityShareExecutor != null) {
            mActivityShareExecutor.cancel();
            mActivityShareExecutor = null;
        }
    }
}
