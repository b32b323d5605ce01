/*
 * Shows the details of a followed baby passed in through the launching Intent and lets the user
 * stop following it. initData fills the name, birthday, sex, relation and circular avatar from the
 * BabyInfo extra. The cancel button opens a confirmation dialog whose positive action calls
 * deleteFamilyMember with that BabyInfo's id and role. The screen closes only when the server
 * reports success with a true result.
 */
package com.lorreno.x.robot.phone.more.babymanager;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.more.setttings.BabyCareAdapter;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.AlertDialogNotitle;

public class BabyCareDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    private ImageView title_right;

    private BabyCareAdapter adapter;
    private TextView name_tv;
    private TextView born_tv;
    private TextView male_tv;
    private TextView rela_tv;
    private Button cancle_btn;
    private LinearLayout pop_layout;

    private ImageView headImg;
    private LinearLayout datepick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.babycaredetailactivity);
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.title_img_left);
        title = (TextView) findViewById(R.id.title_name);
        title_right = (ImageView) findViewById(R.id.title_img_right);
        headImg = (ImageView) findViewById(R.id.headImg);
        name_tv = (TextView) findViewById(R.id.name_tv);
        born_tv = (TextView) findViewById(R.id.born_tv);
        male_tv = (TextView) findViewById(R.id.male_tv);
        rela_tv = (TextView) findViewById(R.id.rela_tv);
        cancle_btn = (Button) findViewById(R.id.cancle_btn);


    }

    void initLinstener() {
        back.setOnClickListener(this);
        title_right.setOnClickListener(this);
        cancle_btn.setOnClickListener(this);

    }

    void initData() {
        title.setText("宝宝信息");
        babyId = getIntent().getLongExtra("babyId", 0);
        roleId = getIntent().getIntExtra("roleId", 0);
        // The caller must supply a BabyInfo under "babyInfo", because every field filled below is
        // read from it.
        babyInfo = (BabyInfo) getIntent().getSerializableExtra("babyInfo");
        name_tv.setText(babyInfo.getName());
        born_tv.setText(babyInfo.getBirthday());
        // Sex 0 shows "女" and any other value shows "男", matching AddBabyActivity, which sends 1
        // for a boy.
        if (babyInfo.getSex() == 0) {
            male_tv.setText("女");
        } else {
            male_tv.setText("男");
        }
        rela_tv.setText(babyInfo.getRoleName());
        ImageLoaderUtils.display_circle(this, babyInfo.getHeadPic(), headImg);

    }

    private long babyId = 0;
    private int roleId = 0;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancle_btn:
                loginOutDialog();
                break;
            case R.id.title_img_left:
                finish();
                break;
        }
    }

    BabyInfo babyInfo = null;

    void loginOutDialog() {
        AlertDialogNotitle alertDialogNotitle = new AlertDialogNotitle(this);
        // The dialog has an empty title; only the positive button triggers the unfollow request,
        // and the negative handler does nothing.
        alertDialogNotitle.builder().setTitle("").setMsg("确定不再关注?").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击取消关注
                deleteFamilyMember(babyInfo.getBabyId(), babyInfo.roleId);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * On success msg.obj holds a Boolean, and the activity finishes only when it is true; a
     * failure or a false result leaves the screen open with no message.
     */
    void deleteFamilyMember(long babyId, int roleId) {
        BabyModuleProxy.getInstance().deleteFamilyMember(babyId, roleId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    int result = (Boolean) msg.obj ? 1 : 0;
                    if (1 == result) {
                        finish();
                    }
                }
            }
        });
    }
}
