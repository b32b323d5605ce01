/*
 * Shows the upgrade description text passed by DeviceManageUpgradeActivity in the "upgradeDetail"
 * extra, under a white title bar whose back icon closes the screen.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

public class DeviceManageUpgradeDetailActivity extends BaseFragmentActivity {

    private CommonTitle mCommonTitle;

    private TextView upgradeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manage_activity_upgrade_detail);
        initView();
        // Runs after initView because it writes into upgradeDetail, which initView looks up.
        initData();
    }

    private void initView() {
        initTitle();
        upgradeDetail = (TextView) findViewById(R.id.device_manage_upgrade_detail_text);
    }

    private void initTitle() {
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setCommonTitleText(getString(R.string.devicemanager_upgrade_detail_title));
        mCommonTitle.setBackgroundColor(Color.WHITE);
        mCommonTitle.setCommonTitleTextColor(getResources().getColor(
                R.color.timeline_title_baby_name_color));
        mCommonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {

                // Only the left icon is handled; taps on any other title id are ignored.
                switch (id)
                {
                    // left (back) icon
                    case CommonTitle.LEFT_ID:
                        finish();
                        break;
                }
            }
        });
    }

    private void initData()
    {
        // Null when the extra is absent, which happens if the launching intent did not set
        // "upgradeDetail".
        String detail = getIntent().getStringExtra("upgradeDetail");
        upgradeDetail.setText(detail);
    }
}
