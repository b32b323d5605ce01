/*
 * Shows one system message in full: onCreate looks up the views, reads the SystemMessageInfo
 * passed in the starting Intent and fills title, time and body from it. The left title icon goes
 * through onBackPressed, and the right title icon is hidden.
 */
package com.lorreno.x.robot.phone.more.systemmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

public class MsgDetailActivity extends BaseFragmentActivity {

    private TextView msg_title;
    private TextView msg_date;
    private TextView msg_text;

    private ImageView back;
    private ImageView title_img;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        initView();
        // The message arrives as a Serializable extra under "MsgInfo", which
        // MsgListActivity.onItemClick puts there. initData dereferences it straight away, so the
        // starting Intent must carry it.
        SystemMessageInfo msgInfo = (SystemMessageInfo)this.getIntent().getSerializableExtra("MsgInfo");
        initData(msgInfo);
        title_img.setVisibility(View.GONE);
    }

    private void initView() {
        msg_title = (TextView)findViewById(R.id.msg_detail_title);
        msg_date = (TextView)findViewById(R.id.msg_detail_time);
        msg_text = (TextView)findViewById(R.id.msg_detail_text);
        back = (ImageView)findViewById(R.id.title_img_left);
        title_img = (ImageView)findViewById(R.id.title_img_right);
        title = (TextView)findViewById(R.id.title_name);
    }

    private void initData(SystemMessageInfo msgInfo) {

        msg_title.setText(msgInfo.getTitle());
        // getTime is multiplied by the long literal 1000L, so the product is computed in long
        // arithmetic (1 becomes 1000) before DateUtils formats it.
        msg_date.setText(DateUtils.secondToDateTime(msgInfo.getTime() * 1000L));
        msg_text.setText(msgInfo.getContent());


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        title.setText(R.string.sys_msg);

    }


}
