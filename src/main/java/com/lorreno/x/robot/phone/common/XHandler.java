/*
 * Extends BaseHandler's auth-error handling with a jump to login: for an error whose arg1 is 403,
 * while the top activity is not LoginActivity, it launches the activity that answers the
 * remotelogin action.
 */
package com.lorreno.x.robot.phone.common;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.login.LoginActivity;

public abstract class XHandler extends BaseHandler {
    @Override
    public void authError(Message msg) {
        super.authError(msg);

        {
            // Skipping when LoginActivity is already on top avoids opening a second login screen.
            if (!TextUtils.equals(Utils.getTopActivityName(LCRobotPhoneApplication.getApplication()), LoginActivity.class.getName())
                &&  msg.arg1 == 403) {
                remoteLogin();
            }
        }
    }

    private void remoteLogin(){
        Intent intent = new Intent();
        intent.setAction("com.lorreno.x.robot.phone.intent.remotelogin");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LCRobotPhoneApplication.getApplication().startActivity(intent);
    }

}
