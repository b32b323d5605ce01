/*
 * Shows one knowledge article. It reads the article id from the intent, asks a KnowledgeStore for
 * the article detail, loads the returned URL into an ObservableWebView, and lets the user like or
 * share the article. Actions are posted to the store by name, and three listeners registered in
 * initStore each pick their action by that name, so initStore must run before loadData or any
 * click posts an action. The detail listener and the WebViewClient callbacks both switch the page
 * between the load-failure panel, the web view and the bottom control bar, and the callbacks
 * coordinate through the shared isReceivedError flag. A per-user, per-article preference remembers
 * a successful like, so the like controls stay disabled on later visits.
 */
package com.lorreno.x.robot.phone.rear.knowledge;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.util.ActivityShareExecutor;
import com.lorreno.x.robot.phone.activity.util.ColorEvaluator;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.rear.knowledge.entity.KnowledgeDetailViewData;
import com.lorreno.x.robot.phone.rear.knowledge.store.KnowledgeStore;
import com.lorreno.x.robot.phone.rear.knowledge.view.ObservableWebView;

public class KnowledgeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "29060-" + KnowledgeDetailActivity.class.getSimpleName();

    public static final String EXTRA_KEY_ARTICLE_ID = "article_id";
    /**
     * Stays -1 when the intent carries no article id, and getIntentParams treats -1 as a failed
     * launch. Otherwise the id goes into every detail and like action and into the like preference
     * key.
     */
    private long mArticleId = -1;
    private Context mContext;
    private KnowledgeStore mKnowledgeStore;

    /**
     * Middle part of the like preference key, built as userId + PRE_FIX + articleId; for user 7
     * and article 42 the key is 7_article_42.
     */
    private final String PRE_FIX = "_article_";
    /**
     * Set from the cached user info in getIntentParams before initView builds the like key from
     * it; it stays 0 if no user info was cached.
     */
    private long mUserID;

    private TextView txt_title;
    private RelativeLayout rl_title;
    private RelativeLayout rlLoadFail;
    private LinearLayout ll_default;
    private RelativeLayout rl_bottom_control;
    private TextView txt_article_like_count;
    private ImageView img_article_like_count;
    private ImageView img_article_like_count_on_copy;
    private ObservableWebView web_view_play;
    private FrameLayout fl_web_content;

    private ActivityShareExecutor mActivityShareExecutor;
    private Handler mHandler = new Handler();
    /**
     * Set by onReceivedError and cleared by onPageStarted, so onPageFinished for a page that
     * failed leaves the failure panel showing instead of revealing the web view.
     */
    private boolean isReceivedError = false;
    private boolean isActivityResumed = false;

    /**
     * URL from the last successful detail result; it is the address the web view loads.
     */
    private String mPlayUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        mContext = this;

        getIntentParams();
        setContentView(R.layout.rear_activity_knowledge_detail);
        initView();
        initWebView();
        initShare();
        initData();
        initStore();
        loadData();
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, "[onPause]");
        web_view_play.pauseTimers();// 挂后台要释放cpu
        // pauseTimers acts on every WebView in the process, not only this one; onResume undoes
        // both calls in reverse order.
        web_view_play.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "[onResume]");
        super.onResume();
        // The mobile network check only logs; the page is resumed either way.
        if (Utils.isMobileNetworkConnected(this)) {
            LogUtil.d(TAG, "Is using mobile network...");
        }
        web_view_play.onResume();
        web_view_play.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        // The web view is detached from its container first, so it is out of the view tree when
        // destroy releases it.
        fl_web_content.removeView(web_view_play);
        web_view_play.removeAllViews();
        web_view_play.destroy();

        // The null check covers a destroy that happens before initShare has created the executor.
        if (mActivityShareExecutor != null) {
            mActivityShareExecutor.cancel();
        }

        super.onDestroy();
    }

    /**
     * Reads the article id and the current user id. A missing id (-1) or missing user info shows a
     * load-failure toast, sets result 0 (RESULT_CANCELED) and calls finish().
     */
    private void getIntentParams() {

        if (getIntent() != null) {
            mArticleId = getIntent().getLongExtra(EXTRA_KEY_ARTICLE_ID, -1);
            LogUtil.d(TAG, "ArticleId: " + mArticleId);
        }
        if (mArticleId == -1) {
            LogUtil.e(TAG, "Article id is wrong!");
            toast(R.string.common_load_fail);
            setResult(0);
            finish();
        }

        if (UserModuleCacheManager.getInstance().getUserInfo() != null) {
            mUserID = UserModuleCacheManager.getInstance().getUserInfo().getUserId();
        } else {
            LogUtil.e(TAG, "Get user name failed!");
            toast(R.string.common_load_fail);
            setResult(0);
            finish();
        }
    }

    /**
     * Binds the views, routes clicks to this activity's onClick, restores the liked state, and
     * installs the scroll listener that moves the bottom bar and recolours the title bar.
     */
    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        txt_title = (TextView) findViewById(R.id.txt_title);
        TextView txt_back = (TextView) findViewById(R.id.txt_back);
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        rlLoadFail = (RelativeLayout) findViewById(R.id.rl_load_fail);
        rl_bottom_control = (RelativeLayout) findViewById(R.id.rl_bottom_control);
        txt_article_like_count = (TextView) findViewById(R.id.txt_article_like_count);
        img_article_like_count = (ImageView) findViewById(R.id.img_article_like_count);
        img_article_like_count_on_copy = (ImageView) findViewById(R.id.img_article_like_count_on_copy);
        TextView txt_article_share = (TextView) findViewById(R.id.txt_article_share);

        fl_web_content = (FrameLayout) findViewById(R.id.fl_web_content);
        web_view_play = (ObservableWebView) findViewById(R.id.web_view_detail);

        txt_back.setOnClickListener(this);
        rlLoadFail.setOnClickListener(this);
        txt_article_like_count.setOnClickListener(this);
        img_article_like_count.setOnClickListener(this);
        txt_article_share.setOnClickListener(this);

        // A stored true means this user already liked this article. The like icon then shows the
        // focused image and both like controls are disabled, so the like action cannot be posted
        // again. Without the key the controls stay enabled.
        boolean isAlreadyLike = PreferencesHelper.getInstance(mContext).getBoolean(mUserID + PRE_FIX + mArticleId);
        LogUtil.d(TAG, "isAlreadyLike ? " + isAlreadyLike);
        if (isAlreadyLike) {
            img_article_like_count.setImageResource(R.mipmap.parenting_btn_dianzan_foc);
            txt_article_like_count.setEnabled(false);
            img_article_like_count.setEnabled(false);
            txt_article_like_count.setTextColor(getResources().getColor(R.color.title_selected_color));
        } else {
            img_article_like_count.setImageResource(R.mipmap.parenting_btn_dianzan_nor);
            txt_article_like_count.setEnabled(true);
            img_article_like_count.setEnabled(true);
            txt_article_like_count.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
        }

        web_view_play.setBackgroundColor(0xffffffff);
        // 设置滚动监听
        web_view_play.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            // dy of the previous scroll event. The bar animations run only when the scroll
            // direction flips, not on every event.
            private int mLastDy;

            @Override
            public void onScroll(int l, int t, int dx, int dy) {
                LogUtil.v(TAG, "WebView scroll => x:" + l + " y:" + t + " dx:" + dx + " dy:" + dy);
                // A downward content scroll (dy > 0) after an upward or idle one slides the bottom
                // bar down by its own measured height. For example, dy -3 then 5 hides it, while 5
                // then 5 does nothing.
                if (mLastDy <= 0 && dy > 0) {
                    // 隐藏
                    ObjectAnimator.ofFloat(rl_bottom_control, "translationY", 0, rl_bottom_control.getMeasuredHeight()).setDuration(500)
                            .start();
                }
                // An upward scroll after a downward one slides the bar back to translationY 0, for
                // example dy 5 then -2.
                if (mLastDy > 0 && dy < 0) {
                    // 显示
                    ObjectAnimator.ofFloat(rl_bottom_control, "translationY", rl_bottom_control.getMeasuredHeight(), 0).setDuration(500)
                            .start();
                }
                mLastDy = dy;
                // α的变化
                float percent = (float) t / (300 - Utils.px2dp(mContext, rl_title.getHeight()));
                if (percent > 1) {
                    percent = 1;
                }
                // title 颜色的改变
                ColorEvaluator colorEvaluator = new ColorEvaluator(mContext, 0x00000000, getResources().getColor(R.color.timeline_title_baby_name_color));
                txt_title.setTextColor(colorEvaluator.evaluate(percent));
                rl_title.setBackgroundColor(new ColorEvaluator(mContext, 0x00000000, 0xffFFFFFF).evaluate(percent));
            }
        });
    }

    /**
     * Configures the detail web view with zoom but no on-screen zoom controls, a wide viewport
     * with overview mode, JavaScript and DOM storage, and, on API 21 and up, mixed content in
     * compatibility mode.
     */
    private void initWebView() {
        LogUtil.d(TAG, "[initWebView]");
        WebSettings ws = web_view_play.getSettings();
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowContentAccess(true);
        // API 16 and up turns off JavaScript access from file URLs, while API 11 to 15 instead
        // enables file access. Below 11 neither setting is touched.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            ws.setAllowFileAccessFromFileURLs(false);
        } else if (android.os.Build.VERSION.SDK_INT >= 11) {
            ws.setAllowFileAccess(true);
        }
        ws.setAppCacheEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        // 设置window.open属性生效
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadWithOverviewMode(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setBlockNetworkImage(false);
        LogUtil.d(TAG, "knowledgeDetail use image not block mode >= 21");
        // 显示滚动条
        web_view_play.setVerticalScrollBarEnabled(true);
        web_view_play.setHorizontalScrollBarEnabled(false);
        web_view_play.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Decides which of the failure panel, web view and bottom bar are visible as each page
        // loads.
        web_view_play.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d(TAG, "onPageFinished url=" + url);
                // Only a load with no error since onPageStarted reveals the web view and bottom
                // bar. An earlier onReceivedError keeps them hidden.
                if (!isReceivedError) {
                    dissmissLoading();
                    rlLoadFail.setVisibility(View.GONE);
                    web_view_play.setVisibility(View.VISIBLE);
                    rl_bottom_control.setVisibility(View.VISIBLE);
                }

                // A blank page means there was no article URL to show, so the failure panel
                // appears even when no error was reported.
                if ("about:blank".equals(url)) {
                    LogUtil.d(TAG, "Url is empty!");
                    rlLoadFail.setVisibility(View.VISIBLE);
                    web_view_play.setVisibility(View.GONE);
                    rl_bottom_control.setVisibility(View.GONE);
                }
                // The default placeholder is hidden whatever the outcome.
                ll_default.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d(TAG, "onPageStarted url=" + url);
                isReceivedError = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows only the failure panel and sets the flag that the following onPageFinished
                // checks.
                LogUtil.d(TAG, "onReceivedError failingUrl=" + failingUrl);
                dissmissLoading();
                rlLoadFail.setVisibility(View.VISIBLE);
                web_view_play.setVisibility(View.GONE);
                rl_bottom_control.setVisibility(View.GONE);
                ll_default.setVisibility(View.GONE);
                isReceivedError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG, "shouldOverrideUrlLoading url=" + url);
                // Every navigation is loaded into this same web view. Returning true tells WebView
                // the app handled the URL, so no other app is opened for it.
                web_view_play.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate cannot be verified
                handler.cancel();
            }
        });
        // Each override only logs and then defers to the default WebChromeClient behaviour.
        web_view_play.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d(TAG, "onProgressChanged newProgress=" + newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtil.d(TAG, "onReceivedTitle title=" + title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                LogUtil.d(TAG, "onShowCustomView !!");
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                LogUtil.d(TAG, "onHideCustomView !!");
                super.onHideCustomView();
            }

            @Override
            @Deprecated
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                LogUtil.d(TAG, "onShowCustomView !!");
                super.onShowCustomView(view, requestedOrientation, callback);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                LogUtil.d(TAG, "onCreateWindow !!");
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.d(TAG, "onJsConfirm !!");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.d(TAG, "onConsoleMessage consoleMessage=" + consoleMessage.toString());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public View getVideoLoadingProgressView() {
                LogUtil.d("WebChrome getVideoLoadingProgressView ");
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                LogUtil.d(TAG, " getVisitedHistory ");
                super.getVisitedHistory(callback);
            }

        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.txt_back:
            LogUtil.d(TAG, "Click to back.");
            if (Utils.isFastDoubleClick()) {
                LogUtil.w(TAG, "Click too fast!");
                return;
            }
            onBackPressed();
            break;
        case R.id.rl_load_fail:
            LogUtil.d(TAG, "Click to reload.");
            if (Utils.isFastDoubleClick()) {
                LogUtil.w(TAG, "Click too fast!");
                return;
            }
            // Reload goes through loadData, and the detail listener's onWillHandle shows the
            // loading indicator again.
            if (!Utils.isNetworkAvailable(mContext)) {
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            } else {
                LogUtil.d(TAG, "Network is OK!");
                loadData();
            }
            break;
        case R.id.img_article_like_count:
        case R.id.txt_article_like_count:
            LogUtil.d(TAG, "Click to like.");
            if (Utils.isFastDoubleClick()) {
                LogUtil.w(TAG, "Click too fast!");
                return;
            }
            if (!Utils.isNetworkAvailable(mContext)) {
                LogUtil.d(TAG, "Network is not available!");
                toast(R.string.common_net_connect);
            } else {
                LogUtil.d(TAG, "Network is OK!");
                // The like action carries the article id; the like listener in initStore handles
                // its result.
                Action likeArticleAction = new ActionBuilder().actionName("lorreno.action.rear.ACTION_LIKE_ARTICLE").args(mArticleId).build();
                mKnowledgeStore.post(likeArticleAction);
            }
            break;
        case R.id.txt_article_share:
            LogUtil.d(TAG, "Click to share.");
            if (Utils.isFastDoubleClick()) {
                LogUtil.w(TAG, "Click too fast!");
                return;
            }
            // The share action carries no arguments. The share listener reads the title, share URL
            // and thumbnail from whatever result the store returns.
            Action shareActivityAction = new ActionBuilder().actionName("action_share_article").build();
            mKnowledgeStore.post(shareActivityAction);
            break;
        default:
            LogUtil.d(TAG, "Wrong id: " + v.getId());
            break;
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "[onBackPressed]");
        // -1 is Activity.RESULT_OK, unlike the 0 (RESULT_CANCELED) set when the launch parameters
        // fail.
        setResult(-1);
        super.onBackPressed();
    }

    private void initData() {

    }

    /**
     * Creates the store and registers one listener per action name. Each isListening compares the
     * exact name string, so a name changed here must match the one used when posting.
     */
    private void initStore() {
        mKnowledgeStore = new KnowledgeStore();
        mKnowledgeStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_GET_ARTICLE_DETAIL".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                // Shows the loading indicator before the detail request is handled; onHandled
                // dismisses it for both outcomes.
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                // On error, the message that APICodeInfo maps the error code to is shown as a
                // toast, and only the failure panel stays visible.
                if (action.hasError()) {
                    LogUtil.d(TAG, "onHandled error: " + action.getErrorCode());
                    toast(new APICodeInfo().get(action.getErrorCode()));
                    rlLoadFail.setVisibility(View.VISIBLE);
                    web_view_play.setVisibility(View.GONE);
                    rl_bottom_control.setVisibility(View.GONE);
                    ll_default.setVisibility(View.GONE);
                } else {
                    LogUtil.d(TAG, "onHandled succeed");
                    rlLoadFail.setVisibility(View.GONE);
                    web_view_play.setVisibility(View.VISIBLE);
                    rl_bottom_control.setVisibility(View.VISIBLE);
                    // On success, the title and like count come from the result and the web view
                    // loads its URL. The WebViewClient callbacks then confirm or replace this
                    // visibility once the page loads.
                    KnowledgeDetailViewData viewData = action.getResult(KnowledgeDetailViewData.class);
                    LogUtil.d(TAG, "ViewData: " + viewData);
                    txt_title.setText(viewData.getTitle());
                    mPlayUrl = viewData.getUrl();
                    web_view_play.loadUrl(mPlayUrl);
                    txt_article_like_count.setText(String.valueOf(viewData.getLikeCount()));
                }
                return true;
            }
        });

        mKnowledgeStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_LIKE_ARTICLE".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                if (action.hasError()) {
                    LogUtil.d(TAG, "onHandled error: " + action.getErrorCode());
                    toast(new APICodeInfo().get(action.getErrorCode()));
                } else {
                    LogUtil.d(TAG, "onHandled succeed");
                    // The result is the new like count. Only a positive count plays the animation
                    // and stores the liked flag, so 0 or a negative value leaves the controls
                    // enabled and saves nothing.
                    long newLikeCount = action.getLongResult();
                    if (newLikeCount > 0) {
                        startClickLikeAnimation(newLikeCount);
                        PreferencesHelper.getInstance(mContext).set(mUserID + PRE_FIX + mArticleId, true);
                    }
                    LogUtil.d(TAG, "new like count: " + newLikeCount);
                }
                return true;
            }
        });

        // Passes the result's share URL, title, an empty third argument and the thumbnail URL to
        // the share executor.
        mKnowledgeStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return "action_share_article".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // On error the share executor is never called.
                if (action.hasError()) {
                    LogUtil.d(TAG, "onHandled error: " + action.getErrorCode());
                    toast(new APICodeInfo().get(action.getErrorCode()));
                    return true;
                }
                LogUtil.d(TAG, "onHandled succeed!");
                KnowledgeDetailViewData viewData = action.getResult(KnowledgeDetailViewData.class);
                LogUtil.d(TAG, "Share address:" + viewData.getShareUrl() + " \nShare title: " + viewData.getTitle() + " \nShare getThumbUrl: " + viewData.getThumbUrl());

                mActivityShareExecutor.share(viewData.getShareUrl(), viewData.getTitle(), "", viewData.getThumbUrl());

                return true;
            }

        });
    }

    /**
     * Posts the detail request for mArticleId when the network is available. Otherwise only a
     * toast appears and the current views stay as they are.
     */
    private void loadData() {
        LogUtil.d(TAG, "[loadData]");
        if (!Utils.isNetworkAvailable(mContext)) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
        } else {
            LogUtil.d(TAG, "Network is OK!");
            Action getKnowledgeDetailAction = new ActionBuilder().actionName("lorreno.action.rear.ACTION_GET_ARTICLE_DETAIL").args(mArticleId).build();
            mKnowledgeStore.post(getKnowledgeDetailAction);
        }

    }

    /**
     * Switches the like controls to the liked state with the new count, then moves a copy of the
     * like icon up and to the right while it fades out.
     */
    private void startClickLikeAnimation(long newLikeCount) {

        LogUtil.d(TAG, "[startClickLikeAnimation] newLikeCount:" + newLikeCount);
        // The copy icon is visible only during the animation, and onAnimationEnd hides it again.
        // Disabling both controls here blocks a second like during this visit; the stored
        // preference blocks it on later visits.
        img_article_like_count_on_copy.setVisibility(View.VISIBLE);
        txt_article_like_count.setEnabled(false);
        img_article_like_count.setEnabled(false);

        txt_article_like_count.setText(String.valueOf(newLikeCount));
        img_article_like_count.setImageResource(R.mipmap.parenting_btn_dianzan_foc);
        txt_article_like_count.setTextColor(getResources().getColor(R.color.title_selected_color));

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1500);

        // All four animations run together for 1500 ms. The icon fades from 1 to 0, moves 25 px
        // right and 50 px up, rotates to 15 degrees and grows to 1.1 times its size, rotating and
        // scaling about its own centre.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 25, 0, -50);
        translateAnimation.setDuration(1500);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 15, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);

        // true makes the set share one interpolator across its child animations.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        set.addAnimation(rotateAnimation);
        set.addAnimation(scaleAnimation);
        
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.d(TAG, "[onAnimationStart]");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.d(TAG, "[onAnimationEnd]");
                img_article_like_count_on_copy.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtil.d(TAG, "[onAnimationRepeat]");
            }
        });
        img_article_like_count_on_copy.startAnimation(set);
    }

    /**
     * showLoading in onWillShare is paired with dissmissLoading in every ending callback, so the
     * indicator is cleared on success, cancel, error or dialog dismissal.
     */
    private void initShare() {
        mActivityShareExecutor = new ActivityShareExecutor(KnowledgeDetailActivity.this, new ActivityShareExecutor.ShareCallBack() {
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
        });
    }
}
