/*
 * Application entry point that also serves as the factory for four module singletons: accessor,
 * controller, server and memory, each created lazily on first request. onCreate always sets the
 * static instance and installs MultiDex. Only when VideoChatUtil.isCurProcessName returns true
 * does it set up the helpers, a crash handler that logs and ends the process, the controller,
 * business, access, cache and memory modules (each given this object as its factory), and the
 * stored device id check. It then sends the remote requests. clearApp is the session teardown that
 * the activity stack's logout receiver reaches through clear.
 */
package com.lorreno.x.robot.phone.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.lorreno.access.AccessConfiguration;
import com.lorreno.access.ApplicationAccessor;
import com.lorreno.access.ApplicationAccessorFactory;
import com.lorreno.access.LCAccess;
import com.lorreno.business.ApplicationServer;
import com.lorreno.business.ApplicationServerFactory;
import com.lorreno.business.BusinessConfiguration;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.LCCache;
import com.lorreno.controller.ApplicationController;
import com.lorreno.controller.ApplicationControllerFactory;
import com.lorreno.controller.ControllerConfiguration;
import com.lorreno.controller.LCController;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.CrashLogHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.ApplicationMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.ApplicationMemoryFactory;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.MemoryConfiguration;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.Business;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.EnvironmentConfig;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.OAuthModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.mine.systemmessage.DbSystemMessageHelper;
import com.lorreno.x.robot.phone.push.AliPush;
import com.lorreno.x.robot.phone.record.import_record.AlbumUpLoadCloudService;
import com.lorreno.x.robot.phone.record.import_record.AlbumUpLoadService;
import com.lorreno.x.robot.phone.videochat.avcontrollers.VideoChatControl;
import com.lorreno.x.robot.phone.videochat.VideoChatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.log4j.Logger;
import org.xutils.x;

public class LCRobotPhoneApplication extends Application implements ApplicationServerFactory,
        ApplicationControllerFactory, ApplicationAccessorFactory, ApplicationMemoryFactory {

    /**
     * Set in onCreate; until then getApplication throws instead of returning null.
     */
    private static LCRobotPhoneApplication instance;

    /**
     * The lock covers only this read; instance is assigned without it in onCreate.
     */
    public synchronized static LCRobotPhoneApplication getApplication() {
        if (instance == null) {
            throw new NullPointerException("app not create or be terminated!");
        }
        return instance;
    }

    /**
     * Static and created lazily without locking, so two threads calling the factory method at the
     * same time could each build one.
     */
    private static LCBabyApplicationAccessor mApplicationAccessor;

    private static LCBabyApplicationController mApplicationController;

    private static LCBabyApplicationServer mApplicationServer;

    private static LCBabyApplicationMemory mApplicationMemory;


    @Override
    public ApplicationAccessor createApplicationAccessor() {
        // The first call builds the accessor and later calls return the same object; the other
        // three factory methods follow the same pattern.
        if (null == mApplicationAccessor) {
            mApplicationAccessor = new LCBabyApplicationAccessor();
        }
        return mApplicationAccessor;
    }

    @Override
    public ApplicationController createApplicationController() {
        if (null == mApplicationController) {
            mApplicationController = new LCBabyApplicationController();
        }
        return mApplicationController;
    }

    @Override
    public ApplicationServer createApplicationServer() {
        if (null == mApplicationServer) {
            mApplicationServer = new LCBabyApplicationServer();
        }
        return mApplicationServer;
    }

    @Override
    public ApplicationMemory createApplicationMemory() {
        if (null == mApplicationMemory) {
            mApplicationMemory = new LCBabyApplicationMemory();
        }
        return mApplicationMemory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiDex.install(this);
        LogUtil.d("23918", "" + VideoChatUtil.isCurProcessName(this));
        // The rest of the setup runs only in processes where this check is true; other processes
        // get only super.onCreate, the instance field and MultiDex.
        if (VideoChatUtil.isCurProcessName(this)) {
            Utils.init(this);
            BabyInfo.init(this);
            // Passing this means the stack stores this object as its context, which is what makes
            // its cast in clear succeed.
            LCRobotPhoneActivityStack.init(this);
            RestSDKEnviroment.getInstance().init(this);
            ImageLoaderHelper.getInstance().initImageLoader(this);
            // Sets up file logging to the named file; the crash handler below logs through the
            // same logger.
            CrashLogHelper.getInstance().initLog4j(this, "XRobot.txt");
            //视频初始化
            VideoChatControl.getInstance().init(getApplicationContext());
            //友盟初始化
            initYouMengStatic();
            // 捕获异常
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    // The logging happens first, so the cause is recorded before the process goes
                    // away.
                    Logger.getLogger(getClass()).error("XRobot UncaughtException", ex);
                    ActivityManager mActivityManager = (ActivityManager) LCRobotPhoneApplication.this
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    // Below API level 7 it restarts the package through ActivityManager; otherwise
                    // it kills its own process by pid.
                    if (Build.VERSION.SDK_INT < 7) {
                        mActivityManager.restartPackage(getApplicationInfo().packageName);
                    } else {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
            // 控制器控制模块
            ControllerConfiguration controllerConfiguration = new ControllerConfiguration();
            // The controller module gets this object as its factory and so reaches
            // createApplicationController.
            controllerConfiguration.setApplicationControllerFactory(this);
            LCController.init(controllerConfiguration);

            // 业务逻辑处理模块
            BusinessConfiguration businessConfiguration = new BusinessConfiguration();
            businessConfiguration.setApplicationServerFactory(this);
            LCBusiness.init(businessConfiguration);

            // 数据访问模块
            AccessConfiguration accessConfiguration = new AccessConfiguration();
            // The access module also receives the server factory, together with the application
            // context.
            accessConfiguration.setApplicationServerFactory(this);
            accessConfiguration.setApplicationContext(getApplicationContext());
            LCAccess.init(accessConfiguration);

            LCCache.init(this);

            MemoryConfiguration memoryConfiguration = new MemoryConfiguration();
            // Memory is wired the same way, so createApplicationMemory supplies the memory
            // singleton.
            memoryConfiguration.setApplicationMemoryFactory(this);
            memoryConfiguration.setContext(getApplicationContext());
            LCMemory.init(memoryConfiguration);

            // 初始化xutil
            x.Ext.init(this);
            x.Ext.setDebug(false);
            // Push setup runs after the module layers above are configured.
            AliPush.init();
            //初始化数据库
            DbSystemMessageHelper.newInstance().DbDaoConfig();
            //判断baby是否存在
            babyIsExist();

            // A failure while building the environment is only printed, and startup continues.
            try {
                Business.getInstance().build(new EnvironmentConfig.Builder()
                        .setContext(this).build());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Requests the sign domain with a handler that ignores every reply message.
            OAuthModuleProxy.instance().getSignDomain(new BaseHandler() {

                @Override
                public void handleBusiness(Message msg) {
                }
            });
        }
    }

    private void babyIsExist() {
        PreferencesHelper sp = PreferencesHelper.getInstance(this);
        String deviceId = sp.getString("Mine_Key_Jpush_DeviceId");
        // Example: a stored id whose cached DeviceInfo has babyId 0 gives false, so the stored
        // value is reset to an empty string.
        boolean isBabyExist = babyIsExist(deviceId);
        if (!isBabyExist) {
            sp.set("Mine_Key_Jpush_DeviceId", "");
        }
    }

    /**
     * Returns true only when the id is non-empty, the device is cached, its babyId is non-zero and
     * that baby is cached; every other case returns false.
     */
    private boolean babyIsExist(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceInfo info = DeviceModuleCacheManager.getInstance().getDeviceInfo(deviceId);
            if (info != null) {
                long babyId = info.getBabyId();
                if (babyId != 0 && BabyModuleCacheManager.getInstance().containsBaby(babyId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * init umeng statistic when app is start
     */
    private void initYouMengStatic() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        // Analytics is configured here but started only after the remote key arrives below.
        MobclickAgent.setDebugMode(true);

        // The analytics app key comes from the server's list of third-party entries; nothing
        // starts if the request fails.
        CommonModuleProxy.getInstance().getThirdUrl(new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what) {
                    case HandleMessageCode.HMC_SUCCESS:
                        // An unchecked cast; a success reply is taken to carry a list of
                        // ThirdUrlInfo.
                        List<ThirdUrlInfo> urlList = (List<ThirdUrlInfo>) msg.obj;
                        for (int i = 0; i < urlList.size(); i++) {
                            String type = urlList.get(i).getType();
                            // An entry counts when its type equals the string resource; the loop
                            // does not stop, so several matching entries start analytics several
                            // times.
                            if (type.equals(getResources().getString(R.string.umeng))) {
                                String url = urlList.get(i).getKey();
                                Log.i("umeng_appkey", "umeng_appkey：" + url);
                                // The entry's key is used as the app key, with a null channel.
                                MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), url, null, MobclickAgent.EScenarioType.E_UM_NORMAL);
                                MobclickAgent.startWithConfigure(config);
                            }
                        }
                        break;

                    default:
                        break;
                }

            }
        });


    }

    /**
     * Runs after the access token has been cleared: it empties the record and baby caches, user
     * info and the device list, and shuts down video chat.
     */
    public void clearApp() {
        RecordModuleCacheManager.getInstance().clear();
        BabyModuleCacheManager.getInstance().clear();
        UserModuleProxy.getInstance().cleanUserInfo();
        DeviceModuleProxy.getInstance().clearAllDeviceList();
        VideoChatControl.getInstance().unInitChat();
        // Both upload services are started with the quit command and no data as part of clearing the
        // session.
        AlbumUpLoadService.startUpLoadService(getApplicationContext(),
                AlbumUpLoadService.EXTRA_LOCAL_MEDIA_METHOD_QUIT, null);
        // Both services get the quit method and no data; getApplication returns this same object,
        // like getApplicationContext above.
        AlbumUpLoadCloudService.startUpLoadService(getApplication(),
                AlbumUpLoadCloudService.EXTRA_CLOUD_MEDIA_METHOD_QUIT, null);
        // Memory is cleared last, after every module above has released its data.
        LCMemory.clearMemory();
    }

}
