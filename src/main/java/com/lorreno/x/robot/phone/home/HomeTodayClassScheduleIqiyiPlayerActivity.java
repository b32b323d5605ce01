/*
 * Plays a video by loading the URL passed in the launching Intent into a SimpleWebView, under a
 * title bar whose left button goes back. When a load finishes, the retry panel is hidden and, one
 * second later, JavaScript is run on the page. When a load fails, the page is hidden and the retry
 * panel is shown; tapping the panel reloads. A full-screen callback from the web view flips the
 * requested orientation and hides or shows the title. Lifecycle callbacks pause and resume the web
 * view, and finally detach and destroy it.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.view.SimpleWebView;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * 爱奇艺视频播放页
 * 通过打开网页的方式实现视频播放
 */
public class HomeTodayClassScheduleIqiyiPlayerActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "25837";
    // 页面显示的视频url
    public static final String EXTRA_KEY_VIDEO_URL = "extra_key_video_url";

    private RelativeLayout topLoadFailedContainer;

    private FrameLayout webViewContainer;
    private SimpleWebView webView;
    private FrameLayout fullScreenWebViewContainer;

    private CommonTitle commonTitle;
    /**
     * Created in onCreate before any load starts, and used to post the delayed JavaScript after
     * each finished load.
     */
    private Handler mHandler;

    private static final long DELAY_TIME = 3000L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.today_class_schedule_iqiyi_play_activity_layout);
        mHandler = new Handler();
        // initView must run before initListener and handleReceivedIntent because both use webView.
        // Listeners are registered before loadUrl so that the first load's callbacks reach this
        // activity.
        initView();
        initListener();
        handleReceivedIntent();
        initData();
    }

    private void initWindow() {
        // 去掉状态栏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // OR-ing keeps the flags already present in the window attributes and only adds the
        // full-screen flag.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void initData() {
        LogUtil.d(TAG, "initData");

    }

    /**
     * A missing Intent or a missing URL extra closes the activity without loading anything.
     * finish() only schedules the close, so onCreate still goes on to call initData.
     */
    private void handleReceivedIntent() {
        Intent intent = getIntent();
        LogUtil.d(TAG, "handleReceivedIntent intent : " + intent);
        if (intent == null) {
            finish();
        } else {
            // The cast expects the extra to have been put as a String; any other Serializable type
            // throws ClassCastException here.
            String url = (String)intent.getSerializableExtra(EXTRA_KEY_VIDEO_URL);
            LogUtil.d(TAG, "handleReceivedIntent url : " + url);
            if (url == null) {
                finish();
            } else {
                webView.loadUrl(url);
            }
        }
    }


    private void initView() {
        LogUtil.d(TAG, "initView");

        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setCommonTitleText(R.string.today_course_title);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.common_text_color_white));
        commonTitle.setOnTitleClickListener(titleClickListener);

        webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        webView = (SimpleWebView) findViewById(R.id.webView);
        // 如果使用与播放器相同的背景色，希望显示渐变色，需要设置为transparent，而不是这里的color
        webView.setBackgroundResource(0); // 去掉原来背景之后添加WebView时出现的白色背景
        // The alpha byte is 00, so this colour is fully transparent whatever the RGB part is.
        webView.setBackgroundColor(0x00efefed);  // 防止渐变模糊，所以设置一个透明色
        topLoadFailedContainer = (RelativeLayout) findViewById(R.id.topLoadFailedContainer);
        fullScreenWebViewContainer = (FrameLayout) findViewById(R.id.fullScreenWebViewContainer);
        webView.setFullScreenViewContainer(fullScreenWebViewContainer); // 全屏容器
    }

    private void initListener() {
        topLoadFailedContainer.setOnClickListener(this);
        webView.setOnTouchListener(this);
        webView.setWebViewLoadListener(webViewLoadListener);
        webView.setWebViewUrlFilter(webViewLoadUrlFilter);
        webView.setFullScreenListener(mFullScreenListener);
        // The same onTouch handler is attached to both the web view and its custom full-screen
        // view.
        webView.setCustomViewOnTouchListener(this);
    }

    /**
     * Only the left button is handled; any other id is just logged.
     */
    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
                case CommonTitle.LEFT_ID:
                    // 返回键
                    LogUtil.d(TAG, "Click to back.");
                    onBackPressed();
                    break;
                default:
                    LogUtil.d(TAG, "Wrong id: " + id);
                    break;
            }
        }
    };



    /**
     * onLoadFinish and onLoadError are mirror images for visibility: one shows the page and hides
     * the retry panel, the other does the reverse.
     */
    private SimpleWebView.WebViewLoadListener webViewLoadListener = new SimpleWebView.WebViewLoadListener() {
        private final String TVID_MATCH_KEY = "&r=";
        @Override
        public void onLoadFinish(WebView view) {
            LogUtil.d(TAG, "onLoadFinish");
            webView.setBackground(null); // 去掉WebView加载之后遮罩layout层的背景色
            view.setVisibility(View.VISIBLE);
            // Every finished load, reloads included, posts the page script again after 1000 ms, so
            // the page has time to build its elements before the script looks them up.
            topLoadFailedContainer.setVisibility(View.GONE);

            // 隐藏下载与选集
            mHandler.postDelayed(hideDownloadAndSelectButtonRunnable, 1000);
        }

        @Override
        public void onLoadError(WebView view) {
            LogUtil.d(TAG, "onLoadError");
            // The toast appears only when offline, but the retry panel is shown for any load
            // error.
            if (!Utils.isNetworkAvailable(HomeTodayClassScheduleIqiyiPlayerActivity.this)) {
                toast(R.string.common_net_connect);
            }
            webView.setBackground(null); // 去掉WebView加载之后遮罩layout层的背景色
            view.setVisibility(View.GONE);
            topLoadFailedContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onInterceptRequest(String url) {
            LogUtil.d(TAG, "onInterceptRequest url : " + url);
        }
    };

    /**
     * The injected script calls play() on every video element. It then hides the first div whose
     * glue-id equals one fixed value and the first anchor whose data-id equals another. The inner
     * getDom helper collects elements of a tag whose attribute matches a value exactly.
     */
    private Runnable hideDownloadAndSelectButtonRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(TAG, "onLoadFinish hide downloadLink and selectSet in webView execute new new js js hide select after play");
            webView.loadUrl("javascript:(function(){function getDom(tagName,name,value){var selectDom = [];var dom=document.getElementsByTagName(tagName);for (var i=0; i<dom.length; i++) {if(value===dom[i].getAttribute(name)){selectDom.push(dom[i]);}}return selectDom;}; var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}getDom('div','glue-id','page.newSharePlay.component.VideoListView_44')[0].style.visibility='hidden';getDom('a','data-id','common.component.base.DownLink_25')[0].style.visibility='hidden'; })();");
        }
    };

    /**
     * Both checks accept the http and https forms of one fixed prefix and return true on a match,
     * false otherwise; what SimpleWebView does with true is decided there.
     */
    private SimpleWebView.WebViewUrlFilter webViewLoadUrlFilter = new SimpleWebView.WebViewUrlFilter() {
        @Override
        public boolean filtWhenOverrideUrl(String url) {
            LogUtil.d(TAG, "filtWhenOverrideUrl url : " + url);
            if (url.startsWith("http://dispatcher.video.qiyi.com/common/") || url.startsWith("https://dispatcher.video.qiyi.com/common/")) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean filtWhenInterceptRequest(String url) {
            LogUtil.d(TAG, "webViewLoadUrlFilter filtWhenInterceptRequest url : " + url);
            if (url.startsWith("http://msg.iqiyi.com/") || url.startsWith("https://msg.iqiyi.com/")) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * The direction is chosen from the current configuration: portrait requests landscape and
     * hides the title, and any other orientation requests portrait and shows it. Both branches set
     * the container to MATCH_PARENT in both dimensions. The cast requires webViewContainer's
     * parent to be a LinearLayout, or it throws ClassCastException.
     */
    private SimpleWebView.FullScreenListener mFullScreenListener = new SimpleWebView.FullScreenListener() {
        @Override
        public void onFullScreenClick() {

            LogUtil.d(TAG, "onFullScreenClick");
            if (HomeTodayClassScheduleIqiyiPlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 非全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                LinearLayout.LayoutParams originalLayoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
                originalLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                originalLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                webViewContainer.setLayoutParams(originalLayoutParams);
                commonTitle.setVisibility(View.GONE);

            } else {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                LinearLayout.LayoutParams originalLayoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
                originalLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                originalLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                webViewContainer.setLayoutParams(originalLayoutParams);
                commonTitle.setVisibility(View.VISIBLE);
            }
        }
    };

    // 返回false表示不拦截当前的touch事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.d(TAG, "webViewOnTouchListener onTouch event : " + event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        }
        return false;
    }

    /**
     * Gates the retry tap. It returns true only when the tap is not a fast double click and the
     * network is available. Being offline shows a toast, while a double click is dropped silently.
     */
    private boolean checkClickEvent() {
        if (Utils.isFastDoubleClick()) {

            return false;

        } else if (!Utils.isNetworkAvailable(getApplicationContext())) {

            toast(R.string.common_net_connect);
            return false;

        } else {

            return true;

        }
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, "onPause");
        /**
         * 调用
         * {@link WebView#onPause()} 和 {@link WebView#pauseTimers()}
         * 实现网页的休眠
         */
        webView.pauseTimers();
        // pauseTimers acts on every WebView in the process, not just this one, which is why it is
        // paired with resumeTimers in onResume.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();
        // Warns on every resume while on a mobile network, not only on first launch.
        if(Utils.isMobileNetworkConnected(HomeTodayClassScheduleIqiyiPlayerActivity.this)){
            LogUtil.d(TAG,"Is using mobile network...");
            toast(R.string.common_use_mobile_net);
        }
        webView.onResume();
        /**
         * 调用
         * {@link WebView#onResume()} 和 {@link WebView#resumeTimers()}
         * 实现网页的唤醒
         */
        webView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        /**
         * 需要在webView销毁之前先将它移出上一级容器，
         * 然后删除内部所有的链接，最后才销毁webView本身。
         * 否则有可能无法销毁webView
         */
        webViewContainer.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "onClick v : " + v);
        // Null views are ignored. This activity registers itself as the click listener for
        // topLoadFailedContainer in initListener, and the fullScreen case does nothing here.
        if (v != null) {

            switch (v.getId()) {
                case R.id.backEntry:
                    // 返回键
                    onBackPressed();
                    break;
                case R.id.fullScreen:
                    // 全屏
                    break;
                case R.id.topLoadFailedContainer:
                    // The retry panel is hidden before reloading; if the reload fails, onLoadError
                    // shows it again.
                    if (checkClickEvent()) {
                        // 点击重新加载
                        topLoadFailedContainer.setVisibility(View.GONE);
                        webView.reload();

                    }
                    break;
                default:
                    LogUtil.d(TAG, "onClick wrong click event ");
                    break;
            }
        }
    }
}
