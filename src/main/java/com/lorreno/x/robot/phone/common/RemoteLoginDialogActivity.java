/*
 * Holds the screen with a dialog-style activity from remote_login_dialog_activity that can be left
 * only through its confirm button. That button logs out via LCRobotPhoneActivityStack and then
 * finishes the activity.
 */
package com.lorreno.x.robot.phone.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneActivityStack;

/**
 * Description: 远程登录弹窗
 */

public class RemoteLoginDialogActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.remote_login_dialog_activity);
        initView();
        setFinishOnTouchOutside(false);
    }

    private void initView(){
        findViewById(R.id.remote_login_confirm).setOnClickListener(this);
    }

    /**
     * The empty override swallows the back key, so the user cannot close this activity without
     * logging out.
     */
    @Override
    public void onBackPressed(){}

    @Override
    public void onClick( View view ) {
        LCRobotPhoneActivityStack.getInstance().logout();
        finish();
    }
}
