/*
 * Signs in in the background with the account, access token and token type saved in preferences.
 * It then reports the outcome as a LoginNotifyEvent on EventBus and stops itself. onStartCommand
 * creates the event, login and realLogin fill it in, and the callback posts it, so the event is
 * held in a field shared across these steps.
 */
package com.lorreno.x.robot.phone.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.login.event.LoginNotifyEvent;
import com.lorreno.x.robot.phone.push.AliPush;
import com.lorreno.x.robot.phone.videochat.avcontrollers.VideoChatControl;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 登录服务，登录结束后停止。
 * 消息通知使用eventbus
 */
public class LoginService extends Service{
    private static final String TAG = "23918:"+LoginService.class.getSimpleName();
    private Context mContext;
    /**
     * Replaced on each start; the login callback posts whichever event the latest start stored.
     */
    private LoginNotifyEvent loginNotifyEvent;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        Log.d(TAG,"LoginService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"LoginService onStartCommand");
        String userName = PreferencesHelper.getInstance(mContext).getString("preference.ACCOUNT");
        String accessToken = PreferencesHelper.getInstance(mContext).getString("preference.ACCESSTOKEN");
        String tokenType = PreferencesHelper.getInstance(mContext).getString("preference.TOKENTYPE");
        // All three saved values must be non-empty. Otherwise the event reports nameOrPswNull=true
        // and the service stops without a network call.
        if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(tokenType)){
            loginNotifyEvent = new LoginNotifyEvent();
            loginNotifyEvent.setNameOrPswNull(false);
            login(userName,tokenType,accessToken);
        }else{
            loginNotifyEvent = new LoginNotifyEvent();
            loginNotifyEvent.setNameOrPswNull(true);
            EventBus.getDefault().post(loginNotifyEvent);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
    }


    /**
     * login
     */
    private void login(String name, String tokenType, String accessToken) {
        /** first get pushid */
        String clientPushId = AliPush.getPushId();
        // The push id is set on the client environment even when it is empty.
        TelberenClientEnvironment.setClientPushId(clientPushId);
        if (!TextUtils.isEmpty(clientPushId)) {
            realLogin(name,tokenType,accessToken);
        }else{
            LogUtil.d(TAG,"getPushId失败");
            // With no push id the event is posted with nameOrPswNull false and without setting
            // success or an error code.
            EventBus.getDefault().post(loginNotifyEvent);
            stopSelf();
        }
    }

    /**
     * real login
     * @param name
     * @param tokenType
     * @param accessToken
     */
    private void realLogin(final String name,String tokenType, String accessToken) {
        UserModuleProxy.getInstance().loginByToken(name, tokenType, accessToken, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Success initialises video chat and marks the event successful, while failure
                // records msg.arg1 as its error code. Either way the event is posted and the
                // service stops.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    MobclickAgent.onProfileSignIn(name);
                    VideoChatControl.getInstance().initChat();
                    loginNotifyEvent.setLoginSuccess(true);
                    EventBus.getDefault().post(loginNotifyEvent);
                }else{
                    loginNotifyEvent.setErrorCode(msg.arg1);
                    EventBus.getDefault().post(loginNotifyEvent);
                }
                stopSelf();
            }
        });
    }
}
