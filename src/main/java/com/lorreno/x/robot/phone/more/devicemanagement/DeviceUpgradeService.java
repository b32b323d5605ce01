/*
 * Runs in the background after an upgrade starts and polls the server about one device.
 * onStartCommand takes the device and baby ids from the intent and calls getUpdate. getUpdate asks
 * for progress and posts PercentEvent and StatusEvent to EventBus, then fetches the robot list and
 * posts an OfflineEvent with that device's state. Each progress reply schedules the next getUpdate
 * through the main-thread Handler 400 ms later.
 */
package com.lorreno.x.robot.phone.more.devicemanagement;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GetUpgradeProgressInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.OfflineEvent;
import com.lorreno.x.robot.phone.eventbus.PercentEvent;
import com.lorreno.x.robot.phone.eventbus.StatusEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台升级服务
 */
public class DeviceUpgradeService extends Service {

    public static final String UPGRADE_REQ_LIST = "upgradeReqList";
    /**
     * Percent posted when the progress reply carries no object; the activity treats 100 as the end
     * and starts its robot-list polling.
     */
    public static final int percent = 100;
    private Handler handler;
    private String DeviceId;
    private long babyid;

    @Override
    public void onDestroy() {
        Log.d(this.getClass().getName(), "onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(this.getClass().getName(), "onCreate");
        super.onCreate();
        // Created in onCreate, which runs before any onStartCommand, so getUpdate can always
        // schedule on it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        getUpdate();
                        break;

                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStart(intent, flags);
        if(intent != null) {
            DeviceId = intent.getStringExtra("DeviceId");
            // With a null intent, as on a restart without redelivery, both ids keep their earlier
            // values; a missing babyid extra also keeps the previous value.
            babyid = intent.getLongExtra("babyid", babyid);
        }
        // Without a device id nothing is polled, while each start command with an id begins
        // another poll chain, so repeated starts run chains side by side.
        if(!TextUtils.isEmpty(DeviceId)) {
            getUpdate();
        }
        return flags;
    }

    public void getUpdate(){
        DeviceModuleProxy.getInstance().AsynGetUpgradeProgressInfo(DeviceId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what == HandleMessageCode.HMC_SUCCESS){
                    GetUpgradeProgressInfo getUpgradeProgressInfo = (GetUpgradeProgressInfo) msg.obj;

                    if(getUpgradeProgressInfo == null){
                        EventBus.getDefault().post(new PercentEvent(percent));
                    }else {
                        EventBus.getDefault().post(new PercentEvent(getUpgradeProgressInfo.getPercent()));
                        EventBus.getDefault().post(new StatusEvent(getUpgradeProgressInfo.getStatus()));
                    }

                    BabyModuleProxy.getInstance().getRobotList(babyid, new NewHandler(DeviceUpgradeService.this) {
                        @Override
                        public void handleBusiness(Message msg) {
                            if(msg.what == HandleMessageCode.HMC_SUCCESS){
                                List<RobotInfo> robotinfo=new ArrayList<RobotInfo>();
                                robotinfo=(List<RobotInfo>) msg.obj;
                                // Every entry matching this device id posts its state; if the
                                // device is not in the list, nothing is posted.
                                for(int i=0;i<robotinfo.size();i++){
                                    if(DeviceId.equals(robotinfo.get(i).deviceId)){
                                        EventBus.getDefault().post(new OfflineEvent(robotinfo.get(i).state));
                                    }
                                }
                            }
                        }
                    });
                }
                // Polls again 400 ms after every reply, so a failed request does not end the
                // polling. Nothing ever stops it or the service.
                handler.sendEmptyMessageDelayed(1,400);
            }
        });
    }
}
