/*
 * Configures a WebView for zoomable, script-enabled pages and installs its own page client and
 * chrome client. It then offers setters that pass a load listener, a URL filter, a full-screen
 * listener and a full-screen container on to those clients. Both constructors run initWebView and
 * then initWebViewClient, so the clients exist before any setter can be called. Every setter
 * dereferences a client field and relies on that order. Callers supply their hooks through the
 * three nested interfaces declared here.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

public class SimpleWebView extends WebView{
    /**
     * Created once in initWebViewClient and kept so later setters can hand listeners and the URL
     * filter to it.
     */
    private SimpleWebViewClient mWebViewClient;

    private SimpleWebViewChromeClient mWebViewChromeClient;

    public SimpleWebView(Context context) {
        super(context);
        initWebView();
        initWebViewClient();
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
        initWebViewClient();
    }

    private void initWebView() {
        LogUtil.d("50339","initWebView");
        WebSettings ws = getSettings();
        ws.setSupportZoom(true); // 支持页面放大缩小
        ws.setBuiltInZoomControls(true); // 设置允许 Zoom 功能
        ws.setDisplayZoomControls(false); // 不显示缩放按钮
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // A wide viewport together with the overview mode set below lets pages that declare a
        // viewport width be scaled to fit the view.
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true); // 使能支持 js
        ws.setDomStorageEnabled(true);// 允许Js 读取 DomStorage
        ws.setAllowContentAccess(true);
        // On API 16 and later, file URLs may read other file URLs; on 11 to 15 only general file
        // access is switched on here; below 11 neither setting is touched.
        if (Build.VERSION.SDK_INT >= 16) {
            ws.setAllowFileAccessFromFileURLs(true);
        } else if (Build.VERSION.SDK_INT >= 11) {
            ws.setAllowFileAccess(true);
        }
        //缓存
        ws.setAppCacheEnabled(true);
        //插件
        ws.setPluginState(WebSettings.PluginState.ON);
        //js在打开窗口时自动打开窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置网页内容自适应屏幕大小
        ws.setLoadWithOverviewMode(true);
        setVerticalScrollBarEnabled(false); // 不显示垂直滚动条
        setHorizontalScrollBarEnabled(false);


        //开启硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
        // The transparent color is set first and then replaced by the placeholder image resource,
        // so that image is what shows behind the page.
        setBackgroundColor(0);
        setBackgroundResource(R.mipmap.rear_play_default_bg);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }


    private void initWebViewClient() {
        LogUtil.d("50339","initWebViewClient");
        mWebViewClient = new SimpleWebViewClient(this);
        setWebViewClient(mWebViewClient);

        mWebViewChromeClient = new SimpleWebViewChromeClient(this);
        setWebChromeClient(mWebViewChromeClient);
    }

    /**
     * The listener reaches onLoadFinish, onLoadError and onInterceptRequest only through the page
     * client, which the constructor has already created.
     */
    public void setWebViewLoadListener(WebViewLoadListener webViewLoadListener) {
        mWebViewClient.setWebViewLoadListener(webViewLoadListener);
    }


    public void setFullScreenListener(FullScreenListener fullScreenListener){
        mWebViewChromeClient.setFullScreenListener(fullScreenListener);
    }


    /**
     * Read by the page client. If filtWhenOverrideUrl returns false, the WebView handles the
     * navigation itself; if it returns true, the client loads the URL. If filtWhenInterceptRequest
     * returns true, the request is reported to the load listener.
     */
    public interface WebViewUrlFilter{
        boolean filtWhenOverrideUrl(String url);
        boolean filtWhenInterceptRequest(String url);
    }

    public void setWebViewUrlFilter(WebViewUrlFilter webViewUrlFilter) {
        mWebViewClient.setWebViewUrlFilter(webViewUrlFilter);
    }

    public interface WebViewLoadListener {
        void onInterceptRequest(String url);
        void onLoadFinish(WebView webView);
        void onLoadError(WebView webView);
    }


    /**
     * The chrome client calls this both when a custom full-screen view is shown and when it is
     * hidden, so one callback has to handle both directions.
     */
    public interface FullScreenListener{
        void onFullScreenClick();
    }

    /**
     * This must be set before a page enters full screen, because onShowCustomView uses the
     * container directly.
     */
    public void setFullScreenViewContainer(FrameLayout viewContainer) {
        mWebViewChromeClient.setFullScreenViewContainer(viewContainer);
    }

    public void setCustomViewOnTouchListener(View.OnTouchListener customViewOnTouchListener){
        mWebViewChromeClient.setCustomViewOnTouchListener(customViewOnTouchListener);
    }


}
