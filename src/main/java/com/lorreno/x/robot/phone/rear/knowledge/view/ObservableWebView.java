/*
 * Extends WebView to pass each content scroll on to one optional callback, with the new offsets
 * and how far each axis moved since the previous report.
 */
package com.lorreno.x.robot.phone.rear.knowledge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports each scroll of its content to a callback: the new position and the change
 * from the previous one.
 */
public class ObservableWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own handling runs first, so the callback sees a scroll that has already
        // been applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Each delta is new minus old: scrolling from t=100 to t=130 reports dy=30, and
            // scrolling back up reports dy=-30.
            mOnScrollChangedCallback.onScroll(l, t, l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int dx, int dy);
    }
}
