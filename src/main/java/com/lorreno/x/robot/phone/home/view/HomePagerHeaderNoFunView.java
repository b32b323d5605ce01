/*
 * Inflates its layout into itself and lets the host set only the wording of the tip; no other
 * state is kept.
 */
package com.lorreno.x.robot.phone.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

/**
 * Header content shown when the robot has recorded no expressions today: a single tip text.
 */
public class HomePagerHeaderNoFunView extends LinearLayout {
    private TextView mNoFunToast;

    public HomePagerHeaderNoFunView(Context context) {
        this(context, null);
    }

    public HomePagerHeaderNoFunView(Context context, AttributeSet attrs) {
        // Every constructor ends in the three-argument one with no default style, so initView runs
        // once for each instance.
        this(context, attrs, 0);
    }

    public HomePagerHeaderNoFunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching the layout to this view is what lets the lookup below find the tip.
        LayoutInflater.from(context).inflate(R.layout.home_pager_header_no_fun_layout, this);
        mNoFunToast = (TextView) findViewById(R.id.no_fun_toast);
    }

    /**
     * 设置提示文案
     */
    public void setToastText(String toastText) {
        // Replaces whatever text the layout set; a null text shows as an empty tip.
        mNoFunToast.setText(toastText);
    }
}
