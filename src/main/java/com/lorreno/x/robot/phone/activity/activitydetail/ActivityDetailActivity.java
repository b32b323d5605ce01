package com.lorreno.x.robot.phone.activity.activitydetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.EnvironmentConfig;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.joinactivity.JoinActivityActivity;
import com.lorreno.x.robot.phone.activity.util.ActivityShareExecutor;
import com.lorreno.x.robot.phone.activity.util.ColorEvaluator;
import com.lorreno.x.robot.phone.rear.knowledge.view.ObservableWebView;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

public class ActivityDetailActivity extends BaseFragmentActivity implements StoreUpdateListener, View.OnClickListener {
    public static final String TAG = "50339" + ActivityDetailActivity.class.getSimpleName();

    public static final String EXTRA_KEY_ACTIVITYINFO = "extra_key_activityInfo";
    public static final String EXTRA_KEY_IS_CURRENT_USER_JOIN = "extra_key_is_current_user_join";

    private CommonTitle commonTitle ;
    private LinearLayout joinEntryArea;
    private TextView joinEntry;
    private ObservableWebView detailWebView ;
    private View defaultLayout;
    private ActivityDetailStore activityDetailStore;

    private TextView commonTitleText;

    private ColorEvaluator commonTitleBgEvaluator;
    private ColorEvaluator commonTitleTextColorEvaluator;

    private RelativeLayout loadFailedLayout;
    private FrameLayout fl_webview_container;

    private ActivityShareExecutor mActivityShareExecutor;
    private boolean isReceivedError;

    private ActivityShareExecutor.ShareCallBack mShareCallBack = new ActivityShareExecutor.ShareCallBack() {
        private boolean hasDissmissed = false;
        @Override
        public void onWillShare() {
        	// SDK启动时显示
            LogUtil.d(TAG, "onWillShare ");
            showLoading();
        }

        @Override
        public void onShareDialogDismiss() {
        	// 分享﻿面板消失时隐藏
            LogUtil.d(TAG, "onShareDialogDismiss ");
			dissmissLoading();
        }

        @Override
        public void onShareSuccess() {
			// 分享成功时显示
            LogUtil.d(TAG, "onShareSuccess ");
            MobclickAgent.onEvent(ActivityDetailActivity.this, "MobClick_Yuer_Huodong_Weixinfenxiang");
            dissmissLoading();
            toast(R.string.share_success);
        }

        @Override
        public void onShareCancel() {
			// 取消分享时显示
            LogUtil.d(TAG, "onShareCancel ");
            dissmissLoading();
            toast(R.string.share_cancel);
        }

        @Override
        public void onShareError(int errorCode) {
            // 分享 失败时显示
            LogUtil.e(TAG, "onShareError errorCode : " + errorCode);
            dissmissLoading();
            toast(R.string.share_failed);
        }
    };

    /**
     * 标题点击监听
     */
    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
                case CommonTitle.LEFT_ID:
                    LogUtil.d(TAG, "Click to back.");
                    onBackPressed();
                    break;

                case CommonTitle.RIGHT_ID:
                    LogUtil.d(TAG, "Click to share.");
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    if (!isNetworkNormal()) {
                        return;
                    }
                    Action action = new ActionBuilder()
                            .actionName(ActivityDetailStore.ACTION_SHARE_ACTIVITY)
                            .build();
                    activityDetailStore.post(action);
                    break;

                default:
                    LogUtil.d(TAG, "Wrong id: " + id);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_layout);
        handleIntent();
        initView();
        initListener();
        initData();
        if (activityDetailStore == null) {
            return;
        }
        initStore();
        loadData();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if(intent == null) {
            LogUtil.d(TAG,"handleIntent error intent then exit current page");
            finish();
        } else {
            ActivityIntroductionResponse activityIntroductionResponse = (ActivityIntroductionResponse) intent.getSerializableExtra(EXTRA_KEY_ACTIVITYINFO);
            boolean isCurrentUserJoin = intent.getBooleanExtra(EXTRA_KEY_IS_CURRENT_USER_JOIN,false);
            if(activityIntroductionResponse == null) {
                LogUtil.d(TAG, "handleIntent error activityIntroductionResponse then exit current page : " + activityIntroductionResponse);
                finish();
            } else {
                activityDetailStore = new ActivityDetailStore(activityIntroductionResponse,isCurrentUserJoin);
            }
        }
    }

    private void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setBackgroundColor(Color.TRANSPARENT);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setRightIcon(R.mipmap.title_bar_icon_fenxiang_red);
        commonTitle.setRightVisiable(View.VISIBLE);

        commonTitleText = (TextView) findViewById(R.id.common_title_text);
        commonTitleText.setTextColor(Color.TRANSPARENT);

        commonTitleTextColorEvaluator = new ColorEvaluator(this, Color.TRANSPARENT, getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitleBgEvaluator = new ColorEvaluator(this, Color.TRANSPARENT, Color.WHITE);

        fl_webview_container = (FrameLayout) findViewById(R.id.fl_webview_container);
        detailWebView = (ObservableWebView)findViewById(R.id.detailWebView);
        joinEntryArea = (LinearLayout)findViewById(R.id.joinEntryArea);
        joinEntry = (TextView)findViewById(R.id.joinEntry);
        defaultLayout = findViewById(R.id.defaultLayout);
        loadFailedLayout = (RelativeLayout) findViewById(R.id.loadFailedLayout);
        loadFailedLayout.setVisibility(View.GONE);

        //settings
        detailWebView.setBackgroundColor(Color.WHITE);
        WebSettings ws = detailWebView.getSettings();
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowContentAccess(true); // default true
        if (Build.VERSION.SDK_INT >= 16) {
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        } else if (Build.VERSION.SDK_INT >= 11) {
            ws.setAllowFileAccess(true);
        }
        ws.setAppCacheEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setBlockNetworkImage(false);
        LogUtil.d(TAG, "use image not block mode >= 21");
        detailWebView.setVerticalScrollBarEnabled(true);
        detailWebView.setHorizontalScrollBarEnabled(false);

        detailWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        detailWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d(TAG, "onPageFinished url="+url);
                if(!isReceivedError) {
                    dissmissLoading();
                    loadFailedLayout.setVisibility(View.GONE);
                    detailWebView.setVisibility(View.VISIBLE);
                }

                if("about:blank".equals(url)){
                    LogUtil.d(TAG,"Url is empty!");
                    loadFailedLayout.setVisibility(View.VISIBLE);
                    detailWebView.setVisibility(View.GONE);
                }
                defaultLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            };

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d(TAG, "onPageStarted url="+url);
                isReceivedError = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d(TAG, "onReceivedError failingUrl=" + failingUrl);
                dissmissLoading();
                defaultLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.VISIBLE);
                isReceivedError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG,"shouldOverrideUrlLoading url="+url);
                detailWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages with invalid SSL certificates
                handler.cancel();
            }
        });

        detailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d(TAG,"onProgressChanged newProgress="+newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtil.d(TAG,"onReceivedTitle title="+title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                LogUtil.d(TAG,"onShowCustomView !!");
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                LogUtil.d(TAG,"onHideCustomView !!");
                super.onHideCustomView();
            }

            @Override
            @Deprecated
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                LogUtil.d(TAG,"onShowCustomView !!");
                super.onShowCustomView(view, requestedOrientation, callback);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                LogUtil.d(TAG,"onCreateWindow !!");
                return super.onCreateWindow(view, dialog, userGesture, resultMsg);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.d(TAG,"onJsConfirm !!");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.d(TAG,"onConsoleMessage consoleMessage="+consoleMessage.toString());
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

        detailWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            private int titleHeight;
            private final int REFERENCE_HEIGHT = 300;

            @Override
            public void onScroll(int l, int t, int dx, int dy) {
                if (0 == titleHeight) {
                    titleHeight = Utils.px2dp(ActivityDetailActivity.this, commonTitle.getHeight());
                }
                LogUtil.v(TAG, "WebView scroll => x:" + l + " y:" + t + " dx:" + dx + " dy:" + dy + " titleHeight " + titleHeight);
                float alphaValue = (float) t / (REFERENCE_HEIGHT - titleHeight);
                if (alphaValue > 1f) {
                    alphaValue = 1f;
                }
                commonTitleText.setTextColor(commonTitleTextColorEvaluator.evaluate(alphaValue));

                commonTitle.setBackgroundColor(commonTitleBgEvaluator.evaluate(alphaValue));
            }
        });
    }

    private void initData() {
        mActivityShareExecutor = new ActivityShareExecutor(this, mShareCallBack);
    }

    private void initStore() {
        activityDetailStore.addStoreUpdateListener(this);

        activityDetailStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return ActivityDetailStore.ACTION_GOTO_JOIN_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG,"ACTION_START_JOIN_ACTIVITY onHandled");

                Intent intent = (Intent) action.getResult();
                intent.setClass(ActivityDetailActivity.this,JoinActivityActivity.class);
                startActivityForResult(intent,0);
                return true;
            }
        });
        activityDetailStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return ActivityDetailStore.ACTION_SHARE_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                ActivityIntroductionResponse activityIntroductionResponse = (ActivityIntroductionResponse) action.getResult();
                LogUtil.d(TAG, " action ACTION_SHARE_ACTIVITY onHandled activity share url :" + activityIntroductionResponse.getShareUrl());
                mActivityShareExecutor.share(activityIntroductionResponse.getShareUrl(),
                        activityIntroductionResponse.getTitle(),
                        activityIntroductionResponse.getSummary(),
                        activityIntroductionResponse.getThumbUrl());
                return true;
            }
        });
    }

    private void initListener() {
        commonTitle.setOnTitleClickListener(titleClickListener);
        loadFailedLayout.setOnClickListener(this);
        joinEntryArea.setOnClickListener(this);
        joinEntry.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && detailWebView.canGoBack()) {
            detailWebView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void loadData() {
        if(!Utils.isNetworkAvailable(this)) {
            LogUtil.d(TAG, "Network is not available!");
            loadFailedLayout.setVisibility(View.VISIBLE);
            toast(R.string.common_net_connect);
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
            Action action = new ActionBuilder()
                    .actionName(ActivityDetailStore.ACTION_REFRESH_PAGE)
                    .build();
            activityDetailStore.post(action);
        }
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            switch (v.getId()) {
                case R.id.loadFailedLayout:
                    if (Utils.isFastDoubleClick()) {
                        LogUtil.w(TAG, "Click too fast!");
                        return;
                    }
                    if(!Utils.isNetworkAvailable(EnvironmentConfig.mContext)) {
                        LogUtil.d(TAG,"Network is not available!");
                        toast(R.string.common_net_connect);
                        break;
                    }
                    loadData();
                    break;

                default:
                    Action action = new ActionBuilder()
                            .actionName(ActivityDetailStore.ACTION_GOTO_JOIN_ACTIVITY)
                            .build();
                    activityDetailStore.post(action);
                    break;

            }
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        LogUtil.d(TAG, "ActivityDetailActivity onResume detailWebView resumeTimers");
        detailWebView.onResume();
        detailWebView.resumeTimers();
    }
    
    @Override
    protected void onPause() {
        LogUtil.d(TAG, "ActivityDetailActivity onPause detailWebView pauseTimers");
        detailWebView.pauseTimers();
        detailWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fl_webview_container.removeView(detailWebView);
        detailWebView.removeAllViews();
        detailWebView.destroy();
        if (activityDetailStore != null) {
            LCController.removeStore(activityDetailStore);
        }
        mActivityShareExecutor.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG," activityDetailActivity onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        if(resultCode == 1) {
            boolean isSuccess = data.getBooleanExtra("result_key_join_result",false);
            //参赛成功后不显示“我要参赛”入口
            joinEntryArea.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        LogUtil.d(TAG,"onUpdate load data ");
        commonTitle.setCommonTitleText(activityDetailStore.getActivityTitle());
        joinEntryArea.setVisibility(activityDetailStore.showJoinEntry() ? View.VISIBLE : View.GONE);
        detailWebView.loadUrl(activityDetailStore.getActivityDetailUrl());
    }

    /**
     * 判断网络是否正常
     */
    private boolean isNetworkNormal() {
        boolean result = false;
        if (Utils.isNetworkAvailable(this)) {
            LogUtil.d(TAG, "network normal");
            result = true;
        } else {
            LogUtil.w(TAG, "network is unavailable");
            toast(R.string.common_net_connect);
        }
        return result;
    }
}
