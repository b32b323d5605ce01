/*
 * Base handler for phone screens that adds user-facing reactions to BaseHandler's three error
 * callbacks and then always calls the superclass version. logoutError shows a dialog whose confirm
 * button starts LoginActivity. authError and otherError toast the text that APICodeInfo maps to
 * msg.arg1. The context given to the constructor backs every dialog, toast and intent, and
 * subclasses supply handleBusiness.
 */
package com.lorreno.x.robot.phone.common;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.phone.constant.APICodeInfo;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.ui.widget.AlertDialogNotitle;

abstract public class NewHandler extends BaseHandler {

    private Context mContext;

    public NewHandler(Context context){
        this.mContext = context;
    }

    @Override
    public void logoutError(Message msg) {
        //账户异地登录，强制退出
        if(mContext != null) {
            new AlertDialogNotitle(mContext).builder().setTitle("")
                    .setMsg("账号异地登录，请重新登录")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, LoginActivity.class);
                            // This flag is needed to start an activity from a context that may not
                            // be an Activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }).show();
        }
        super.logoutError(msg);
    }

    @Override
    public void authError(Message msg) {
        // Any exception while building or showing the toast is swallowed, so super.authError still
        // runs.
        try {
            APICodeInfo infor = new APICodeInfo();
            Toast.makeText(mContext, infor.get(msg.arg1), Toast.LENGTH_SHORT).show();
        }catch (Exception e){
        }
        super.authError(msg);
    }

    @Override
    public void otherError(Message msg) {
        APICodeInfo infor = new APICodeInfo();
        String t = infor.get(msg.arg1);
        if(mContext != null) {
            // A code with no mapping, e.g. 9999, shows "未知错误9999" instead.
            if (t != null && !t.equals("")){
                Toast.makeText(mContext, t, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext, "未知错误" + msg.arg1, Toast.LENGTH_SHORT).show();
            }
        }
        super.otherError(msg);
    }

    abstract public void handleBusiness(Message msg);
}
