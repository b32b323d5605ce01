/*
 * Shows one system message whose SystemMessageInfo arrives in the launching Intent under
 * "key_Mine_systemMessageInfo". onCreate sets the layout, then initView finds the views and styles
 * the title bar, then initData fills the views. That order is required because initData writes to
 * fields that initView assigns. The title bar's back icon closes the screen.
 */
package com.lorreno.x.robot.phone.mine.systemmessage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * 系统消息的详细信息的显示
 */
public class SystemMessageDetailsActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener{

    private static final String TAG = "50349" + SystemMessageDetailsActivity.class.getSimpleName();
    private CommonTitle commonTitle;
    private TextView messageTitle,messageTime,messageContent,messageTimeHm;
    private ScrollView contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_system_message_details);
        initView();
        initData();
    }
    private void initData() {
        // If the extra is missing, every text view keeps its layout default.
        SystemMessageInfo systemMessageInfo = (SystemMessageInfo) getIntent().getSerializableExtra("key_Mine_systemMessageInfo");
        if (systemMessageInfo != null){
            if (!TextUtils.isEmpty(systemMessageInfo.getTitle())){
                messageTitle.setText(systemMessageInfo.getTitle());
            }
            if (!TextUtils.isEmpty(systemMessageInfo.getContent())){
                // The scroll container is shown only when there is content, so an empty message
                // leaves just the title and time.
                contentLayout.setVisibility(View.VISIBLE);
                messageContent.setText(systemMessageInfo.getContent());
            }else {
                contentLayout.setVisibility(View.GONE);
            }
            // The time is in seconds and is multiplied by 1000 for the millisecond-based
            // formatters, e.g. 1,500,000,000 becomes 1,500,000,000,000; zero leaves both time
            // views unchanged.
            if (systemMessageInfo.getTime()!= 0L){
                // The date and the hour-minute part go into separate views, and "-" is passed as
                // the date separator.
                messageTime.setText(Utils.convertToDateStr(systemMessageInfo.getTime()*1000L,"-"));
                messageTimeHm.setText(Utils.convertToShortTimeStr(systemMessageInfo.getTime()*1000L));
            }
        }
    }

    private void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.details_system_message_common_title);
        commonTitle.setCommonTitleText(R.string.mine_system_message_detail_title);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setBackgroundColor(Color.WHITE);
        // The activity handles title clicks itself through onCommonTitleClick.
        commonTitle.setOnTitleClickListener(this);

        messageTitle = (TextView) findViewById(R.id.mine_details_system_message_title);
        messageTime = (TextView) findViewById(R.id.mine_details_system_message_time_date);
        messageTimeHm = (TextView) findViewById(R.id.mine_details_system_message_time_hm);
        messageContent = (TextView) findViewById(R.id.mine_details_system_message_content);

        contentLayout = (ScrollView) findViewById(R.id.contentLayout);
    }


    @Override
    public void onCommonTitleClick(int id) {
        // Only the left back icon is handled; any other title id does nothing.
        switch (id) {
            // left back button
            case CommonTitle.LEFT_ID:
                finish();
                break;
        }
    }


}
