/*
 * Header panel with two status items, battery and cry, inflated from a layout into this linear
 * layout. Both get placeholder data at construction; afterwards the battery item is fed a level
 * and the cry item a result taken from a statistics list.
 */
package com.lorreno.x.robot.phone.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Statistics;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.view.QStatusView;

import java.util.ArrayList;

public class HomePagerHeaderMonitorView extends LinearLayout {
    private QStatusView mBatteryView;
    private QStatusView mCryView;

    public HomePagerHeaderMonitorView(Context context) {
        this(context, null);
    }

    public HomePagerHeaderMonitorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePagerHeaderMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_pager_header_monitor_layout, this);
        mBatteryView = (QStatusView) findViewById(R.id.battery_info);
        // Every battery call in this class passes 1 as the second argument and every cry call
        // passes 2.
        mBatteryView.setShowData(-1, 1);
        mCryView = (QStatusView) findViewById(R.id.cry_info);
        mCryView.setShowData(0, 2);
    }

    /**
     * 设置统计数据
     */
    public void setStatistics(ArrayList<Statistics> statistics) {
        // Only the first entry is read. If the first entry's type is not "cry", the cry item gets
        // -1 even when a cry entry comes later, and null or empty lists also give -1.
        if (statistics != null && statistics.size() > 0 && "cry".equals(statistics.get(0).getType())) {
            mCryView.setShowData(statistics.get(0).getResult(), 2);
        }else {
            mCryView.setShowData(-1, 2);
        }
    }

    /**
     * 设置机器人电量
     */
    public void setBatteryLevel(int batteryLevel) {
        mBatteryView.setShowData(batteryLevel, 1);
    }
}
