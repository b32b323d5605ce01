/*
 * Handles a WebView's full-screen requests by hiding the WebView and showing the page's custom
 * view in a caller-supplied container, then reversing that on hide. The show and hide callbacks
 * share the stored CustomViewCallback, and both notify the full-screen listener. The other
 * overrides only log and defer to the default WebChromeClient behavior.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.view;

import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorreno.utils.LogUtil;

public class SimpleWebViewChromeClient extends WebChromeClient {
    /**
     * The view that is hidden while full screen is active; set once by the constructor.
     */
    private WebView webView;

    private FrameLayout fullScreenViewContainer;

    private View.OnTouchListener customViewOnTouchListener;

    private SimpleWebView.FullScreenListener fullScreenListener;

    public SimpleWebViewChromeClient(WebView webView) {
        this.webView = webView;
    }

    /**
     * The callback from the last two-argument onShowCustomView, kept so onHideCustomView can tell
     * the WebView that the custom view is gone.
     */
    private WebChromeClient.CustomViewCallback mCallBack;


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        LogUtil.d("50339","onProgressChanged newProgress="+newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtil.d("50339","onReceivedTitle title="+title);
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        LogUtil.d("50339","onShowCustomView webView : " + webView + " view ： " + view + " callback : " + callback);

        // The listener is told before any views change, here and again in onHideCustomView.
        if (fullScreenListener != null){
            fullScreenListener.onFullScreenClick();
        }

        // Swaps visibility: the WebView goes away and the container appears with the page's custom
        // view as its child. If fullScreenViewContainer was never set, this line throws a
        // NullPointerException.
        webView.setVisibility(View.GONE);
        fullScreenViewContainer.setVisibility(View.VISIBLE);
        fullScreenViewContainer.addView(view);

        mCallBack = callback;
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        LogUtil.d("50339","onHideCustomView mCallBack : " + mCallBack);
        if (fullScreenListener != null){
            fullScreenListener.onFullScreenClick();
        }

        // This is null when no custom view has been shown yet; otherwise the WebView is informed
        // so it can leave full-screen mode.
        if (mCallBack != null) {
            mCallBack.onCustomViewHidden();
        }

        webView.setVisibility(View.VISIBLE);
        // removeAllViews clears everything the container holds, not just the view added on show.
        fullScreenViewContainer.removeAllViews();
        fullScreenViewContainer.setVisibility(View.GONE);

        super.onHideCustomView();
    }

    /**
     * This three-argument variant skips the container handling above; it only logs and calls the
     * default.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        LogUtil.d("50339","onShowCustomView !!");
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, android.os.Message resultMsg) {
        LogUtil.d("50339","onCreateWindow !!");
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        LogUtil.d("50339","onJsConfirm !!");
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.d("50339","onConsoleMessage consoleMessage=" + consoleMessage.toString());
        return super.onConsoleMessage(consoleMessage);
    }


    @Override
    public View getVideoLoadingProgressView() {
        LogUtil.d("WebChrome getVideoLoadingProgressView ");
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        LogUtil.d("50339"," getVisitedHistory ");
        super.getVisitedHistory(callback);
    }

    /**
     * Must be called before a page requests full screen, since the show path adds to this
     * container.
     */
    public void setFullScreenViewContainer(FrameLayout viewContainer) {
        fullScreenViewContainer = viewContainer;
    }

    public void setFullScreenListener(SimpleWebView.FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setCustomViewOnTouchListener(View.OnTouchListener customViewOnTouchListener) {
        this.customViewOnTouchListener = customViewOnTouchListener;
    }
}
