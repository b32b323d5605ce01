/*
 * Header area that shows at most one of four content panels, or a loading or failure text, inside
 * a frame. Each public show method hides the text, removes every panel except the one requested,
 * then creates and adds that panel if needed and fills it. A removed panel's field is set to null,
 * so switching away and back builds a fresh panel instead of reusing the old one. The loading and
 * failure calls remove all panels and show the text with different strings. Battery updates reach
 * only the monitor panel, and only while it exists.
 */
package com.lorreno.x.robot.phone.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Statistics;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

/**
 * 主页热度显示
 */
public class HomePagerHeaderView extends LinearLayout {
    private static final String TAG = "HomePagerHeaderView";
    private FrameLayout contentFrameLayout;
    private TextView headLoadingView;

    private HomePagerHeaderMonitorView mQStatusView;
    private HomePagerHeaderNoFunView mNoFunView;
    private HomePagerHeaderRobotFunView mRobotFunView;
    private HomePagerHeaderNoDeviceView mNoDeviceView;

    /**
     * These type codes are passed to removeOtherItemsWithOut; TYPE_CLEAR_ALL matches no panel, so
     * every existing panel is removed.
     */
    public static final int TYPE_NO_DEVICE = 4;
    public static final int TYPE_ROBOT_NO_FUN = 1;
    public static final int TYPE_ROBOT_FUN = 2;
    public static final int TYPE_MONITOR_INFO = 3;
    public static final int TYPE_CLEAR_ALL = -1;

    public HomePagerHeaderView(Context context) {
        this(context, null);
    }

    public HomePagerHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePagerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_pager_head_layout, this);
        contentFrameLayout = (FrameLayout) findViewById(R.id.header_content_layout);
        headLoadingView = (TextView)findViewById(R.id.loading_text_view);
    }
    private void initViewMonitor(ArrayList<Statistics> statistics) {
        // The panel is created on first use or after a removal nulled the field; later calls reuse
        // the existing child and just make it visible again.
        if (mQStatusView == null) {
            mQStatusView = new HomePagerHeaderMonitorView(getContext());
            contentFrameLayout.addView(mQStatusView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        mQStatusView.setVisibility(View.VISIBLE);
        mQStatusView.setStatistics(statistics);
        // Battery is reset to -1 on every show, so a real level must be pushed with
        // displayMonitorBattery after showMonitorView, not before.
        mQStatusView.setBatteryLevel(-1);
    }

    private void initViewFuns(ArrayList<Statistics> statistics, int score, final String remark, final OnClickListener centerOnClickListener) {
        if (mRobotFunView == null) {
            mRobotFunView = new HomePagerHeaderRobotFunView(getContext());
            contentFrameLayout.addView(mRobotFunView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        mRobotFunView.setVisibility(View.VISIBLE);
        mRobotFunView.setStatistics(statistics);
        mRobotFunView.setScore(score);
        mRobotFunView.setRemark(remark);
        // The listener is replaced on each call, so a null argument leaves the centre image with
        // no click handler.
        mRobotFunView.setCenterOnClickListener(centerOnClickListener);
    }
    private void initViewNodevice(OnClickListener l) {
        if (mNoDeviceView == null) {
            mNoDeviceView = new HomePagerHeaderNoDeviceView(getContext());
            contentFrameLayout.addView(mNoDeviceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        mNoDeviceView.setVisibility(View.VISIBLE);
        mNoDeviceView.setToastOnClickListener(l);
    }

    private void initViewNofun(final String toastString) {
        if (mNoFunView == null) {
            mNoFunView = new HomePagerHeaderNoFunView(getContext());
            contentFrameLayout.addView(mNoFunView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        mNoFunView.setVisibility(View.VISIBLE);
        mNoFunView.setToastText(toastString);
    }


    /**
     * Each panel is removed only when its type differs from the argument and it currently exists.
     * For example, TYPE_ROBOT_FUN with all four present removes the no-fun, monitor and no-device
     * panels and keeps the fun panel.
     */
    private void removeOtherItemsWithOut(int type) {
        if (type != TYPE_ROBOT_NO_FUN && mNoFunView != null) {
            contentFrameLayout.removeView(mNoFunView);
            mNoFunView = null;
        }

        if (type != TYPE_ROBOT_FUN && mRobotFunView != null) {
            // Click listeners are detached before removal so the discarded panel no longer holds
            // the caller's listener.
            mRobotFunView.setCenterOnClickListener(null);
            contentFrameLayout.removeView(mRobotFunView);
            mRobotFunView = null;
        }
        if (type != TYPE_MONITOR_INFO && mQStatusView != null) {
            contentFrameLayout.removeView(mQStatusView);
            mQStatusView = null;
        }
        if (type != TYPE_NO_DEVICE && mNoDeviceView != null) {
            mNoDeviceView.setToastOnClickListener(null);
            contentFrameLayout.removeView(mNoDeviceView);
            mNoDeviceView = null;
        }
    }

    /**
     *  显示监控信息
     */
    public void showMonitorView(ArrayList<Statistics> statistics) {
        headLoadingView.setVisibility(View.GONE);
        removeOtherItemsWithOut(TYPE_MONITOR_INFO);
        initViewMonitor(statistics);
    }

    /**
     * 显示设备电量
     */
    public void displayMonitorBattery(int level) {
        // Ignored when the monitor panel is absent, for example during loading or after another
        // panel has replaced it.
        if (mQStatusView != null) {
            mQStatusView.setBatteryLevel(level);
        }
    }

    /**
     * 显示宝贝表情信息
     *
     * @param statistics 表情热度
     * @param score 得分
     * @param remark 总体评价
     * @param centerOnClickListener 中间图片点击事件
     */
    public void showBabyFunsView(ArrayList<Statistics> statistics, int score,
                                 final String remark, final OnClickListener centerOnClickListener) {
        // The loading text is hidden before the panels are swapped; showMonitorView,
        // showNoFunsView and showNodevices follow the same order.
        headLoadingView.setVisibility(View.GONE);
        removeOtherItemsWithOut(TYPE_ROBOT_FUN);
        initViewFuns(statistics, score, remark, centerOnClickListener);
    }

    /**
     * 显示没有表情界面
     */
    public void showNoFunsView(final String toastString) {
        headLoadingView.setVisibility(View.GONE);
        removeOtherItemsWithOut(TYPE_ROBOT_NO_FUN);
        initViewNofun(toastString);
    }

    /**
     * 显示无设备提示
     */
    public void showNodevices(OnClickListener l) {
        headLoadingView.setVisibility(View.GONE);
        removeOtherItemsWithOut(TYPE_NO_DEVICE);
        initViewNodevice(l);
    }

    /**
     *  显示加载失败信息
     */
    public void showLoadingFailed() {
        // Unlike the show methods, this removes every panel and then makes the text visible, so
        // only the message remains.
        removeOtherItemsWithOut(TYPE_CLEAR_ALL);
        headLoadingView.setText(R.string.head_data_load_failed_text);
        headLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     *   显示正在加载
     */
    public void startLoadingDate() {
        // Same sequence as showLoadingFailed, differing only in the string shown.
        removeOtherItemsWithOut(TYPE_CLEAR_ALL);
        headLoadingView.setText(R.string.head_data_loading_text);
        headLoadingView.setVisibility(View.VISIBLE);
    }
}
