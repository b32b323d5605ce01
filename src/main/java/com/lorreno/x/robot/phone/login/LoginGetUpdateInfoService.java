/*
 * Fetches the latest client version info once per start and compares it with the installed app's
 * version. It then posts a GetUpdateApkInfoEvent through EventBus for subscribers to act on. The
 * caller's Key_Login_IsSettingMoudle extra is copied onto every event, so subscribers can tell
 * where the check came from. Both success and failure end with stopSelf inside the request
 * callback.
 */
package com.lorreno.x.robot.phone.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.login.event.GetUpdateApkInfoEvent;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import de.greenrobot.event.EventBus;

public class LoginGetUpdateInfoService extends Service {
    private static final String TAG = "23918:"+LoginGetUpdateInfoService.class.getSimpleName();
    /** context */
    private Context mContext;
    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so the asynchronous callback can reach the package manager and package name.
        mContext = this;
        Log.d(TAG,"LoginGetUpdateInfoService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"LoginGetUpdateInfoService onStartCommand");
        /** ismoduleActivity */
        boolean isSettingModuleActivity = false;
        // A null intent leaves the flag false.
        if(intent != null){
            isSettingModuleActivity = intent.getBooleanExtra("Key_Login_IsSettingMoudle",false);
        }
        checkUpdate(isSettingModuleActivity);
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
     * 检测更新是否可用
     */

    private void checkUpdate(final boolean isSettingModuleActivity) {

        CommonModuleProxy.getInstance().getClientVersionInfo(new XHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (message.what == HandleMessageCode.HMC_SUCCESS) {
                    ClientVersionInfo clientVersionInfo = (ClientVersionInfo) message.obj;

                    PackageManager pm = mContext.getPackageManager();
                    PackageInfo info = null;
                    String versonName = null;
                    try {
                        info = pm.getPackageInfo(mContext.getPackageName(), 0);
                        versonName = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Version names are turned into numbers by Utils.channgeVersionToIntEX so the
                    // installed, last and base versions can be compared with < and >.
                    long currentVersion = Utils.channgeVersionToIntEX(versonName);
                    long lastVersion = Utils.channgeVersionToIntEX(clientVersionInfo.getLastVersion());
                    long baseVersion = Utils.channgeVersionToIntEX(clientVersionInfo.getBaseVersion());
                    LogUtil.d("50339", "handleBusiness currentVersion : " + currentVersion + " lastVersion : " + lastVersion + " baseVersion : " + baseVersion
                            + " clientVersionInfo : " + clientVersionInfo);
                    // Below the base version the update is forced; strictly between base and last
                    // it is optional. Being equal to base, or at or above last, falls to the final
                    // branch, which also posts a non-forced success; for example current 10, base
                    // 10, last 12 is not forced.
                    if (currentVersion < baseVersion) {
                        GetUpdateApkInfoEvent getUpdateApkInfoEvent = new GetUpdateApkInfoEvent();
                        getUpdateApkInfoEvent.setSettingModule(isSettingModuleActivity);
                        getUpdateApkInfoEvent.setForceUpdate(true);
                        getUpdateApkInfoEvent.setSuccess(true);
                        getUpdateApkInfoEvent.setClientVersionInfo(clientVersionInfo);
                        EventBus.getDefault().post(getUpdateApkInfoEvent);
                    } else if (currentVersion > baseVersion && currentVersion < lastVersion) {
                        GetUpdateApkInfoEvent getUpdateApkInfoEvent = new GetUpdateApkInfoEvent();
                        getUpdateApkInfoEvent.setSettingModule(isSettingModuleActivity);
                        getUpdateApkInfoEvent.setClientVersionInfo(clientVersionInfo);
                        getUpdateApkInfoEvent.setSuccess(true);
                        getUpdateApkInfoEvent.setForceUpdate(false);
                        EventBus.getDefault().post(getUpdateApkInfoEvent);
                    } else {
                        GetUpdateApkInfoEvent getUpdateApkInfoEvent = new GetUpdateApkInfoEvent();
                        getUpdateApkInfoEvent.setSettingModule(isSettingModuleActivity);
                        getUpdateApkInfoEvent.setClientVersionInfo(clientVersionInfo);
                        getUpdateApkInfoEvent.setSuccess(true);
                        getUpdateApkInfoEvent.setForceUpdate(false);
                        EventBus.getDefault().post(getUpdateApkInfoEvent);
                    }

                } else {
                    // A failed request posts success=false with the code from message.arg1 and no
                    // version info.
                    GetUpdateApkInfoEvent getUpdateApkInfoEvent = new GetUpdateApkInfoEvent();
                    getUpdateApkInfoEvent.setSettingModule(isSettingModuleActivity);
                    getUpdateApkInfoEvent.setSuccess(false);
                    getUpdateApkInfoEvent.setErrorCode(message.arg1);
                    EventBus.getDefault().post(getUpdateApkInfoEvent);

                }
                // Stops the service after either outcome, so each start performs one check.
                stopSelf();
            }
        });
    }

}
