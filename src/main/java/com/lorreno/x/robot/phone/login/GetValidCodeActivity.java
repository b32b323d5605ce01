package com.lorreno.x.robot.phone.login;

import android.os.Bundle;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

/**
 * 获取验证码界面
 */

public class GetValidCodeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFromLogin = getIntent().getBooleanExtra("from_login", false);
        setContentView(R.layout.common_container);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it into the container.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, new PhoneaRegisterOneFragment(isFromLogin)).commitAllowingStateLoss();
        }
    }

}
