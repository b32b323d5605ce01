/*
 * Reads everything from the starting intent in onCreate and fills the text views once. Nothing is
 * loaded from the network and nothing is written back. The only action is the title's back icon,
 * which finishes the screen.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudStorageInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * The cloud storage plan of a device, read only: its name, the period it runs (server times in
 * seconds, "CloudStorageStartTime" and "CloudStorageEndTime"), how many days recordings and alarm
 * pictures are kept, and its fee ("CloudStorageInfo").
 */
public class DeviceManagerCloudStorageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initData look up their views.
        setContentView(R.layout.device_manager_cloud_storage_activity);
        initTitle();
        initData();
    }

    private void initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.device_manager_cloud_storage_title);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(0xffffffff);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int positon) {
                // Taps on other title positions are ignored.
                if (positon == CommonTitle.LEFT_ID) {
                    finish();
                }
            }
        });
    }

    private void initData() {
        // A missing extra reads as 0.
        long beginTime = getIntent().getLongExtra("CloudStorageStartTime", 0);
        long endTime = getIntent().getLongExtra("CloudStorageEndTime", 0);
        // Null when the caller passed no plan; then only the period is filled, and the other
        // fields keep the layout's text.
        CloudStorageInfo.StrategyInfo strategyInfo =
                (CloudStorageInfo.StrategyInfo) getIntent().getSerializableExtra("CloudStorageInfo");

        TextView name = (TextView) findViewById(R.id.cloud_storage_name);
        TextView period = (TextView) findViewById(R.id.cloud_storage_period);
        TextView recordDays = (TextView) findViewById(R.id.cloud_storage_record_days);
        TextView alarmDays = (TextView) findViewById(R.id.cloud_storage_alarm_days);
        TextView fee = (TextView) findViewById(R.id.cloud_storage_fee);

        // Only a plan that says it has no time limit shows the no-limit text; a missing plan still
        // shows a period built from the two times.
        if (strategyInfo != null && !strategyInfo.getHasTimeLimit()) {
            period.setText(R.string.device_manager_cloud_storage_no_time_limit);
        } else {
            // Server times are in seconds, so they are scaled to milliseconds before formatting;
            // for example, 1500000000 becomes 1500000000000.
            period.setText(getString(R.string.device_manager_cloud_storage_period,
                    Utils.convertToDateStr(beginTime * 1000L, "-"), Utils.convertToDateStr(endTime * 1000L, "-")));
        }
        if (strategyInfo != null) {
            name.setText(strategyInfo.getName());
            // Both day counts use the same format string, with the plan's number as its argument.
            recordDays.setText(getString(R.string.device_manager_cloud_storage_days,
                    strategyInfo.getRecordStorageTimeLimit()));
            alarmDays.setText(getString(R.string.device_manager_cloud_storage_days,
                    strategyInfo.getAlarmStorageTimeLimit()));
            // A null or empty fee shows as an empty text.
            fee.setText(TextUtils.isEmpty(strategyInfo.getFee()) ? "" : strategyInfo.getFee());
        }
    }
}
