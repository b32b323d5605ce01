/*
 * Tracks page loads for a WebView and turns them into load listener callbacks, and routes
 * navigations and resource requests through an optional URL filter. onPageStarted clears an error
 * flag that onReceivedError sets, so onPageFinished reports success only when no error arrived in
 * between. Certificate errors always cancel the load.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorreno.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

class SimpleWebViewClient extends WebViewClient {

    private WebView webView;

    public SimpleWebViewClient(WebView webView) {
        this.webView = webView;
    }

    private SimpleWebView.WebViewLoadListener webViewLoadListener;

    private SimpleWebView.WebViewUrlFilter webViewUrlFilter;

    /**
     * Example: start, error, finish produces onLoadError only, while start, finish produces
     * onLoadFinish.
     */
    private AtomicBoolean receivedError = new AtomicBoolean(false);

    public void setWebViewLoadListener(SimpleWebView.WebViewLoadListener webViewLoadListener) {
        this.webViewLoadListener = webViewLoadListener;
    }

    public void setWebViewUrlFilter(SimpleWebView.WebViewUrlFilter webViewUrlFilter) {
        this.webViewUrlFilter = webViewUrlFilter;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d("50339","SimpleWebViewClient onPageFinished url="+url);
        if (!receivedError.get() && webViewLoadListener != null) {
            webViewLoadListener.onLoadFinish(webView);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.d("50339","onPageStarted url="+url);
        receivedError.set(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        LogUtil.d("50339","onReceivedError failingUrl="+failingUrl);

        // The listener hears about the error before the flag is set; onPageFinished later sees the
        // flag and skips onLoadFinish.
        if (webViewLoadListener != null) {
            webViewLoadListener.onLoadError(view);
        }
        receivedError.set(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("50339","shouldOverrideUrlLoading url="+url);
        // Without a filter, every URL is loaded into the same WebView and true is returned. With a
        // filter, a false result from filtWhenOverrideUrl returns false and leaves the loading to
        // the WebView.
        if (webViewUrlFilter != null) {
            if (!webViewUrlFilter.filtWhenOverrideUrl(url)) {
                return false;
            }
        }
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError onReceivedSslError) {
        LogUtil.d("50339","onReceivedSslError onReceivedSslError : " + onReceivedSslError);
        // Reject pages whose certificate fails validation
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtil.d("50339","shouldInterceptRequest url : " + url);
        if (webViewUrlFilter != null) {
            // The filter only decides whether the listener hears about the request. The default
            // response is returned in every case, so no request is replaced here.
            if (webViewUrlFilter.filtWhenInterceptRequest(url) && webViewLoadListener != null) {
                webViewLoadListener.onInterceptRequest(url);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
