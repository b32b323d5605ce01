/*
 * Plays a video page full-screen in a WebView, taking the page address from the launching intent.
 * onCreate first normalises that address, then builds the views and the WebView, starts the load
 * behind a loading indicator, and schedules the back button to hide after three seconds. The page
 * callbacks share the isReceivedError flag. An error sets it and a new page start clears it. When
 * a page finishes, the flag decides whether the failure layout is hidden and the page's videos are
 * started by script, which also happens only while isActivityResumed is true. Touches and the
 * delayed runnable toggle the back button through one handler.
 */
package com.lorreno.x.robot.phone.rear.iqiyi;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

public class IqiyiPlayerActivity extends BaseFragmentActivity {

    private static final String TAG = "29060-"+IqiyiPlayerActivity.class.getSimpleName();
    /**
     * Milliseconds the back button stays visible before mHideRunnable runs; used by onCreate and
     * showOrHide.
     */
    private static final long DELAY_TIME=3000L;
    /**
     * Intent extra key read by getIntentParams; without a non-empty value here the activity
     * finishes.
     */
    public static final String EXTRA_KEY_PLAY_URL = "play_url";

    WebView web_view_play;
    FrameLayout fl_web_content;
    TextView txt_back;
    private RelativeLayout rlLoadFail;
    /**
     * Set by onReceivedError and cleared in onPageStarted, so it describes only the current page
     * load.
     */
    private boolean isReceivedError = false;
    /**
     * True between onResume and onPause; onPageFinished checks it before scripting autoplay.
     */
    private boolean isActivityResumed = false;

    /**
     * Stays empty when the extra is missing or empty, which getIntentParams treats as a reason to
     * finish.
     */
    private String mPlayUrl = "";

    /**
     * Created with the activity on the main thread, so posted runnables touch views on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * showOrHide toggles rather than hides, so this hides the button only if it is visible when it
     * runs.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // past the screen decorations.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Runs before setContentView; a finish() inside it does not return from onCreate, so the
        // views and the load below are still set up.
        getIntentParams();
        setContentView(R.layout.rear_activity_iqiyi_play);
        initView();
        initWebView();
        initData();
        mHandler.postDelayed(mHideRunnable, DELAY_TIME);
    }

    private void getIntentParams(){
        LogUtil.d(TAG, "[getIntentParams]");
        if(getIntent() != null){
            String playUrl = getIntent().getStringExtra(EXTRA_KEY_PLAY_URL);
            if(!TextUtils.isEmpty(playUrl)) {
                // Parameters are always joined with "&", which assumes the extra already carries a
                // query string. For example, "p?id=5" becomes
                // "p?id=5&autochainplay=1&fullscreenbtn=1".
                mPlayUrl = playUrl + "&autochainplay=1";
                // Any existing fullscreenbtn is kept, except that a value of exactly 0 is switched
                // to 1, so "fullscreenbtn=1" is not appended twice.
                if (mPlayUrl.contains("fullscreenbtn")) {
                    mPlayUrl = mPlayUrl.replace("fullscreenbtn=0", "fullscreenbtn=1");
                } else {
                    mPlayUrl = mPlayUrl + "&fullscreenbtn=1";
                }
            }
            LogUtil.d(TAG, "PlayUrl: " + mPlayUrl);
        }
        // Also covers a null intent, since mPlayUrl then keeps its empty initial value.
        if(TextUtils.isEmpty(mPlayUrl)){
            LogUtil.e(TAG, "Empty url, finish!");
            finish();
        }
    }

    private void initView() {
        LogUtil.d(TAG, "[initView]");
        fl_web_content = (FrameLayout) findViewById(R.id.fl_web_content);
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rlLoadFail = (RelativeLayout) findViewById(R.id.rl_load_fail);
        // The empty listener makes the failure layout clickable, so taps on it are consumed
        // instead of reaching the WebView below.
        rlLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        web_view_play = (WebView) findViewById(R.id.web_view_play);
        web_view_play.setBackgroundColor(0); // 设置webview背景颜色为0 避免显示webview白色背景
        // 默认的播放背景可以设置到WebView上
        web_view_play.setBackgroundResource(R.mipmap.rear_play_default_bg);
        // Each finger-down cancels the pending auto-hide and toggles the button. Returning false
        // passes the touch on to the WebView, so page controls keep working.
        web_view_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeCallbacks(mHideRunnable);
                        showOrHide();
                        break;
                }
                return false;
            }
        });
    }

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

        if (Build.VERSION.SDK_INT >= 16) {// 4.1
            ws.setAllowFileAccessFromFileURLs(true);
        } else if (Build.VERSION.SDK_INT >= 11) {// 3.0
            ws.setAllowFileAccess(true);
        }

        ws.setAppCacheEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadWithOverviewMode(true);

        web_view_play.setVerticalScrollBarEnabled(false);
        web_view_play.setHorizontalScrollBarEnabled(false);
        // 硬件加速
        web_view_play.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        web_view_play.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d(TAG, "onPageFinished url=" + url);
                // onPageFinished runs after a failed load as well, so this check keeps the failure
                // layout shown by onReceivedError.
                if(!isReceivedError){
                    dissmissLoading();
                    rlLoadFail.setVisibility(View.GONE);
                    // Autoplay is attempted only when the page finishes while resumed, 500 ms
                    // later, and covers every video element. onResume does not retry it.
                    if(isActivityResumed) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 通过JS主动播放页面中的视频
                                web_view_play.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                                LogUtil.d(TAG, "onPageFinished javascript to start play web video");
                            }
                        }, 500);
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d(TAG, "onPageStarted url=" + url);
                // 拦截返回首页的URL
                if (url.equals("http://m.iqiyi.com/") || url.equals("https://m.iqiyi.com/")) {
                    finish();
                } else {
                    // A new page start clears the previous error, so a later successful finish can
                    // hide the failure layout again.
                    isReceivedError = false;
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d(TAG, "onReceivedError failingUrl=" + failingUrl);
                // This overload receives only a URL string and an integer code. It hides the
                // loader, shows the failure layout and marks the load as failed for
                // onPageFinished.
                dissmissLoading();
                rlLoadFail.setVisibility(View.VISIBLE);
                isReceivedError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG, "shouldOverrideUrlLoading url=" + url);
                boolean result = false;
                // 拦截点播页的URL，在当前WebView中加载
                if (url.startsWith("http://dispatcher.video.qiyi.com/common/") || url.startsWith("https://dispatcher.video.qiyi.com/common/")) {
                    web_view_play.loadUrl(url);
                    result = true;
                }
                return result;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any load whose certificate check fails, and it goes through no
                // error callback here.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.d(TAG, "shouldInterceptRequest url=" + url);
                return super.shouldInterceptRequest(view, url);
            }
        });
        // Every override below only logs and defers to the default behaviour, so custom views, new
        // windows and dialogs behave as in a plain WebChromeClient.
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


            @Deprecated
            @Override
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

    /**
     * Runs after initWebView so the clients above see this first load. The loader shown here is
     * dismissed by onPageFinished or onReceivedError.
     */
    private void initData() {
        LogUtil.d(TAG, "[initData]");
        showLoading();
        web_view_play.loadUrl(mPlayUrl);
    }

    /**
     * Showing the button restarts the DELAY_TIME countdown, so it stays up three seconds after the
     * latest touch. Hiding it schedules nothing.
     */
    private void showOrHide() {
        if (txt_back.getVisibility() == View.VISIBLE) {
            txt_back.setVisibility(View.GONE);
        } else {
            txt_back.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mHideRunnable);
            mHandler.postDelayed(mHideRunnable, DELAY_TIME);
        }
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, "[onPause]");
        isActivityResumed = false;
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onPause
        // pauses this view's own processing; onResume undoes both.
        web_view_play.pauseTimers();
        web_view_play.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "[onResume]");
        super.onResume();
        isActivityResumed = true;

        // The mobile-network toast appears on every resume, not only on the first.
        if(Utils.isMobileNetworkConnected(this)){
            LogUtil.d(TAG, "Is using mobile network...");
            toast(R.string.common_use_mobile_net);
        }
        web_view_play.onResume();
        web_view_play.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        // The WebView is detached from its parent before destroy(), which must not be called while
        // the view is still attached to the window.
        fl_web_content.removeView(web_view_play);
        web_view_play.removeAllViews();
        web_view_play.destroy();
        super.onDestroy();
    }
}
