/*
 * Inflates its layout into itself and exposes only a click hook on the tip, which the host wires
 * to its own action; no other state is kept.
 */
package com.lorreno.x.robot.phone.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

/**
 * Header content shown when the account has no robot: a tip that, when tapped, leads to bringing
 * a robot home.
 */
public class HomePagerHeaderNoDeviceView extends LinearLayout {
    private TextView mNoDevToast;

    public HomePagerHeaderNoDeviceView(Context context) {
        this(context, null);
    }

    public HomePagerHeaderNoDeviceView(Context context, AttributeSet attrs) {
        // Every constructor goes through the three-argument one with no default style, so initView
        // runs once for each instance.
        this(context, attrs, 0);
    }

    public HomePagerHeaderNoDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout's children are attached straight to this view, which is what lets the
        // findViewById below find the tip.
        LayoutInflater.from(context).inflate(R.layout.home_pager_header_no_device_layout, this);
        mNoDevToast = (TextView) findViewById(R.id.no_dev_toast);
    }

    /**
     * 设置提示点击事件
     */
    public void setToastOnClickListener(OnClickListener l) {
        // The listener goes on the tip text, not on the whole header; a second call replaces the
        // first.
        mNoDevToast.setOnClickListener(l);
    }
}
