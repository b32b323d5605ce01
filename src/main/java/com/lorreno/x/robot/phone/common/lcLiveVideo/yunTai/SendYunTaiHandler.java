/*
 * Handles the reply to an asynchronous PTZ control request. On success it logs the boolean result
 * carried in the message; otherwise it logs the error description found for the code in arg1.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.yunTai;

import android.os.Message;
import android.util.Log;

import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.utils.LogUtil;

public class SendYunTaiHandler extends BaseHandler
{
    private String TAG = "LcVideo";
    @Override
    public void handleBusiness(Message msg)
    {
        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
            // msg.obj must hold a Boolean here; any other object fails the cast, and a null fails
            // unboxing.
            Log.d(TAG, "AsynPTZControl " + (boolean)msg.obj );
        } else {                //  解析为该错误
            LogUtil.e(TAG, " APICodeInfo : " + (new APICodeInfo()).get(msg.arg1));
        }
    }
}
