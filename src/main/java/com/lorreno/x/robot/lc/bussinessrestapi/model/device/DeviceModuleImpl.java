/*
 * Turns remote device calls made through CivilImpl into the app's entity objects, and keeps the
 * device cache and the P2P bind list in step with device-list loads, binds, unbinds, renames and
 * cover uploads. One instance, created on first use, serves every caller. Most write calls report
 * success only when the API return code equals RestErrorCode.SUCCESS and the response code is 200,
 * while read calls copy fields from response.data into fresh entities. The list, bind and unbind
 * paths finish by calling updateBindP2PThread, which hands the ids of online cached devices to
 * P2PClient. getRealPlayAddress builds a stream URL by running a server address lookup on the
 * thread pool while it queries a P2P port on the calling thread.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.device;

import android.text.TextUtils;
import android.util.Log;

import com.example.dhcommonlib.p2pClient.P2PClient;
import com.telberen.client.api.app.baby.BindRobot;
import com.telberen.client.api.app.baby.GetFamilyMember;
import com.telberen.client.api.app.baby.GetRobotList;
import com.telberen.client.api.app.baby.UnbindRobot;
import com.telberen.client.api.app.device.GetAddictionContent;
import com.telberen.client.api.app.device.GetCloudConfig;
import com.telberen.client.api.app.device.GetDeviceList;
import com.telberen.client.api.app.device.GetDeviceModelInfo;
import com.telberen.client.api.app.device.GetDynamicSensitivity;
import com.telberen.client.api.app.device.GetFrameParams;
import com.telberen.client.api.app.device.GetMotionDetect;
import com.telberen.client.api.app.device.GetPermissions;
import com.telberen.client.api.app.device.GetPushType;
import com.telberen.client.api.app.device.GetStorageStrategy;
import com.telberen.client.api.app.device.GetSubscribedType;
import com.telberen.client.api.app.device.GetUpgradeProgress;
import com.telberen.client.api.app.device.GetUpgradeState;
import com.telberen.client.api.app.device.GetUpgradeVersion;
import com.telberen.client.api.app.device.GetWifiCurrent;
import com.telberen.client.api.app.device.GrantPermission;
import com.telberen.client.api.app.device.PTZControl;
import com.telberen.client.api.app.device.PlayControl;
import com.telberen.client.api.app.device.PushInfo;
import com.telberen.client.api.app.device.QueryBatteryPower;
import com.telberen.client.api.app.device.SetAddictionContent;
import com.telberen.client.api.app.device.SetCloudConfig;
import com.telberen.client.api.app.device.SetDynamicSensitivity;
import com.telberen.client.api.app.device.SetFrameParams;
import com.telberen.client.api.app.device.SetMotionDetect;
import com.telberen.client.api.app.device.SetPushType;
import com.telberen.client.api.app.device.SetRobotLock;
import com.telberen.client.api.app.device.UpdateDevice;
import com.telberen.client.api.app.device.UpgradeDevice;
import com.telberen.client.api.app.device.UploadDeviceCoverPicture;
import com.lorreno.x.robot.dhcommonlib.util.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.common.ThreadPool;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.AddictionContent;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BatteryPowerInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudConfigInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudStorageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceCoverPictureInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceModelInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ExceptionUploadPermission;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FrameParamsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GetMotionDetectInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GetUpgradeProgressInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicPlayCurStatus;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PTZOperations;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotUpgradeVersionState;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.TextPushInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UpgradeVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.p2p.GetRtspRealPlayAddressRunnable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceModuleImpl implements DeviceModuleInterface {
    /**
     * Compared with DeviceInfo.getState() in updateBindP2PThread: only devices whose state equals
     * 1 go into the P2P bind list.
     */
    public static final int DEVICEONLINE = 1;
    public static final int DEVICEOFFLINE = 0;

    /**
     * Holder-class idiom: the JVM creates the instance when getInstance first touches Instance,
     * and class initialization runs only once even with concurrent callers.
     */
    private static class Instance {
        static DeviceModuleImpl instance = new DeviceModuleImpl();
    }

    public static DeviceModuleImpl getInstance() {
        return Instance.instance;
    }

    @Override
    public boolean refreshAllRobotList(boolean isExternalCall) throws BusinessException {
        synchronized (DeviceModuleImpl.class) {
            // The baby list must be reloaded first, because getDeviceList below looks up each
            // device's baby in BabyModuleCacheManager to set isAdmin.
            BabyModuleImpl.getInstance().getBabyList(false);
            List<BabyInfo> babyInfoList = BabyModuleCacheManager.getInstance().getBabyList();

            // getDeviceList only builds entities and does not write to the cache; the cache is
            // filled on the next line, together with the babies read above.
            ArrayList<DeviceInfo> devices = this.getDeviceList(-1L);
            Log.d("26499", "refreshAllRobotList size: " + devices.size());
            DeviceModuleCacheManager.getInstance().setDeviceInfoLists(babyInfoList, devices);
        }
        // 必须放在setDeviceInfoLists设置设备数据之后
        updateBindP2PThread();
        return true;
    }

    @Override
    public ArrayList<DeviceInfo> getDeviceList(long babyId) throws BusinessException {
        GetRobotList.Response response = CivilImpl.getInstance().getRobotList(babyId);
        ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        for (GetRobotList.ResponseData.RobotsElement tmp : response.data.robots) {
            // The literals are the receivers of equals, so an entry with a null deviceType is
            // skipped instead of throwing.
            if (!("monitor".equals(tmp.deviceType) || "robot".equals(tmp.deviceType))) {
                continue;
            }

            DeviceInfo device = new DeviceInfo();
            device.setBabyId(tmp.babyId);
            device.setDeviceType(tmp.deviceType);
            device.setDeviceName(tmp.deviceName);
            device.setCoverUrl(tmp.coverUrl);
            device.setCanBeUpgrade(tmp.canBeUpgrade);
            device.setAbility(tmp.ability);
            device.setChatId(tmp.chatId);
            device.setState(tmp.state);
            device.setDeviceId(tmp.deviceId);
            device.setModel(tmp.model);
            device.setVersion(tmp.version);
            device.setFunctions(tmp.functions);

            // isAdmin is true only when the baby is in the baby cache and is the main baby. A
            // device whose baby has not been cached yet gets false, so the baby cache should be
            // loaded before this call.
            BabyInfo babyInfo = BabyModuleCacheManager.getInstance().getBabyById(device.getBabyId());
            if (babyInfo != null && babyInfo.isMainBaby()) {
                device.setIsAdmin(true);
            } else {
                device.setIsAdmin(false);
            }

            devices.add(device);
        }
        // The bind list is rebuilt from the cached devices, not from the list built here.
        updateBindP2PThread();
        return devices;
    }

    @Override
    public ArrayList<DeviceInfo> getDeviceListWithPermission(long babyId, int roleId) throws BusinessException {
        // 获取设备列表
        GetFamilyMember.Response response = CivilImpl.getInstance().getFamilyMember(babyId, roleId);
        ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>(response.data.devPerms.size());
        for (GetFamilyMember.ResponseData.DevPermsElement o : response.data.devPerms) {
            DeviceInfo newDevice = new DeviceInfo(babyId, o.deviceType, o.deviceId, o.model, o.deviceName, o.coverUrl, o.functions);
            DeviceModuleCacheManager.getInstance().updateDevicePermission(babyId, newDevice.getDeviceId(), newDevice);
            devices.add(newDevice);
        }
        return devices;
    }

    @Override
    public List<DeviceInfo> getDeviceList(long babyId, String channelId, String isRequireLocalUrl) throws BusinessException {
        ArrayList<String> channelIds = new ArrayList<String>();
        channelIds.add(channelId);
        GetDeviceList.Response response = CivilImpl.getInstance().getDeviceList(babyId, channelIds, isRequireLocalUrl);
        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        for (GetDeviceList.ResponseData.RobotsElement tmp : response.data.robots) {
            DeviceInfo device = new DeviceInfo();
            device.setBabyId(tmp.babyId);
            device.setDeviceType(tmp.deviceType);
            device.setDeviceName(tmp.deviceName);
            device.setCoverUrl(tmp.coverUrl);
            device.setCanBeUpgrade(tmp.canBeUpgrade);
            device.setAbility(tmp.ability);
            device.setChatId(tmp.chatId);
            device.setState(tmp.state);
            device.setDeviceId(tmp.deviceId);
            device.setModel(tmp.model);
            device.setVersion(tmp.version);
            devices.add(device);
        }
        updateBindP2PThread();
        return devices;
    }

    @Override
    public boolean bindDevice(long babyId, String systemInfo, String deviceId) throws BusinessException {
        BindRobot.Response response = CivilImpl.getInstance().bindRobot(babyId, systemInfo, deviceId);

        boolean result = false;
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            result = true;
        }

        if (result) {
            List<DeviceInfo> devices = getDeviceList(babyId);
            // 服务器返回的设备列表可能为空
            if (devices.size() > 0) {

                DeviceInfo deviceInfo = null;
                // Linear search by id; TextUtils.equals treats two nulls as equal and never throws
                // on a null id.
                for (DeviceInfo device : devices) {
                    if (TextUtils.equals(deviceId, device.getDeviceId())) {
                        deviceInfo = device;
                        break;
                    }
                }

                Log.d("50339", " bindDevice deviceInfo : " + deviceInfo);

                if (deviceInfo != null) {
                    // Same isAdmin rule as in getDeviceList: main baby in the cache means admin, a
                    // missing baby means not admin.
                    BabyInfo babyInfo = BabyModuleCacheManager.getInstance().getBabyById(babyId);
                    if (babyInfo != null && babyInfo.isMainBaby())
                        deviceInfo.setIsAdmin(true);
                    else
                        deviceInfo.setIsAdmin(false);

                    DeviceModuleCacheManager.getInstance().setDeviceInfo(babyId, deviceId, deviceInfo);
                }
            }
        }
        // Runs whether or not the bind succeeded, so the P2P bind list always reflects the current
        // cache.
        updateBindP2PThread();
        return result;
    }

    /**
     * Runs on the calling thread. It collects the ids of cached devices whose state is
     * DEVICEONLINE and passes the list to P2PClient, even when the list is empty. Null entries are
     * skipped. It holds the returned list's monitor while iterating.
     */
    private void updateBindP2PThread() {
        List<String> deviceIdList = new ArrayList<>();
        List<DeviceInfo> deviceInfoList = DeviceModuleProxy.getInstance().getAllDeviceList();
        synchronized (deviceInfoList) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (deviceInfo != null) {
                    if (deviceInfo.getState() == DEVICEONLINE) {
                        deviceIdList.add(deviceInfo.getDeviceId());
                    }
                }
            }
        }
        P2PClient.getInstance().updateBindList(deviceIdList);
    }

    @Override
    public boolean UnbindDevice(long babyId, String deviceId, boolean needRemoveData) throws BusinessException {
        UnbindRobot.Response response = CivilImpl.getInstance().unbindRobot(babyId, deviceId, needRemoveData);

        boolean result = false;
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            result = true;
        }

        if (result) {
            DeviceModuleCacheManager.getInstance().deleteDeviceInfo(babyId, deviceId);
        }

        // Comes after the cache delete, so an unbound device is already gone from the id list sent
        // to P2PClient.
        updateBindP2PThread();
        return result;
    }

    @Override
    public String getRealtimeVideo(int channelId, long babyId, String deviceId) throws BusinessException {
        return getRealtimeVideo(channelId, babyId, deviceId, DeviceModuleImpl.StreamType.P2P);
    }

    // 传入的deviceSnCode目前等于deviceId
    private String getRealPlayAddress(int channelId, long babyId, DeviceModuleImpl.StreamType streamType, String deviceSnCode) throws BusinessException {
        String strAddr = null;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
        LogUtil.verboseLog("MediaPlayDataStatisticsUtil", format.format(new Date(System.currentTimeMillis())) + "--->getRealPlayAddress begin.");// DATA:打点
        // -1 means no P2P port, and every later branch tests for that value.
        int nP2PPort = -1;
        if (streamType == DeviceModuleImpl.StreamType.P2P) {
            // 利用线程同时并发P2P 和 同步请求
            GetRtspRealPlayAddressRunnable rtspRealPlayAddressRunnable = new GetRtspRealPlayAddressRunnable(channelId, babyId, deviceSnCode);
            // Submitted before the port query so the server request and the P2P query overlap
            // instead of running one after the other.
            ThreadPool.submit(rtspRealPlayAddressRunnable);
            LogUtil.verboseLog("MediaPlayDataStatisticsUtil", format.format(new Date(System.currentTimeMillis())) + "--->P2P query begin.");
            nP2PPort = P2PClient.getInstance().queryPort(deviceSnCode);
            LogUtil.verboseLog("MediaPlayDataStatisticsUtil", format.format(new Date(System.currentTimeMillis())) + "--->P2P query end.");
            // 等待同步请求线程返回地址
            Object obj = rtspRealPlayAddressRunnable.getWaitObject();
            synchronized (obj) {
                // Checking isFinished while holding the wait object skips the wait when the lookup
                // has already ended. The 10-second timeout caps how long the caller blocks if no
                // notification arrives.
                if (!rtspRealPlayAddressRunnable.isFinished()) {
                    try {
                        //设置最长阻塞的时间
                        obj.wait(10000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                strAddr = rtspRealPlayAddressRunnable.getAddress();
                // A failed server lookup is rethrown here, before the port is checked, so the
                // whole call fails even when the P2P query returned a port.
                BusinessException ex = rtspRealPlayAddressRunnable.getBusinessException();
                if (ex != null) {
                    throw ex;
                }
            }
            // Pauses 100 ms only when a P2P port was found, and only after the server lookup has
            // finished or timed out.
            if (nP2PPort != -1) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } else if (streamType == DeviceModuleImpl.StreamType.P2P_IN_CACHE) {
            // Reads only the cached port and does no new P2P query. A -1 result falls through to
            // the server request below.
            nP2PPort = P2PClient.getInstance().getPort(deviceSnCode);
        }
        LogUtil.debugLog("P2P Or Not", deviceSnCode + "," + nP2PPort + "," + streamType);
        if (nP2PPort != -1) {
            //p2p 请求账号密码
            String loginName = "lorreno";
            String loginPasssd = "PASSWORD_PLACEHOLDER";
            strAddr = String.format(Locale.US, "rtsp://%s:%s@%s:%d/cam/realmonitor?channel=%d&subtype=%d&encrypt=1", loginName, loginPasssd, "127.0.0.1", nP2PPort, 1, channelId);
        } else {
            // 直连的ip  or 局网的ip or p2p请求失败
            if (streamType != DeviceModuleImpl.StreamType.P2P) {
                strAddr = CivilImpl.getInstance().getRealtimeVideo(channelId, babyId, deviceSnCode).data.rtsp;
            }
        }
        // Catches a P2P lookup that timed out without an address, as well as a server response
        // with no rtsp value.
        if (strAddr == null) {
            throw new BusinessException("数据未找到");
        }
        return strAddr;
    }

    @Override
    public String getRealtimeVideo(int channelId, long babyId, String deviceId, DeviceModuleImpl.StreamType streamType) throws BusinessException {
        return getRealPlayAddress(channelId, babyId, streamType, deviceId);
    }

    @Override
    public MusicPlayCurStatus playControl(int deviceChannelId, String action, MusicInfo musicInfo, String deviceId) throws BusinessException {
        PlayControl.RequestData.PlayInfo playInfo = null;
        if (musicInfo != null) {
            playInfo = new PlayControl.RequestData.PlayInfo();
            playInfo.source = musicInfo.getSource();
            playInfo.resId = musicInfo.getResId();
            playInfo.resName = musicInfo.getResName();
            playInfo.resPath = musicInfo.getResPath();
        }
        PlayControl.Response response = CivilImpl.getInstance().playControl(deviceChannelId, action, playInfo, deviceId);
        MusicPlayCurStatus musicPlayCurStatus = new MusicPlayCurStatus();
        musicPlayCurStatus.setCode(response.data.code);
        musicPlayCurStatus.setStatus(response.data.status);
        musicPlayCurStatus.setMusic(response.data.music);
        musicPlayCurStatus.setVolume(response.data.volume);
        PlayControl.ResponseData.MusicInfo musicInfoInfo = response.data.musicInfo;
        MusicInfo musicInfo1 = new MusicInfo(musicInfoInfo.source, musicInfoInfo.resId, musicInfoInfo.title, musicInfoInfo.resPath, musicInfoInfo.typeId, musicInfoInfo.typeName, musicInfoInfo.cover, musicInfoInfo.url);
        musicInfo1.setResPathDeviceLocal(response.data.music);
        musicPlayCurStatus.setMusicInfo(musicInfo1);
        com.lorreno.utils.LogUtil.d("29060-rest", musicPlayCurStatus.toString());
        return musicPlayCurStatus;
    }

    @Override
    public String getDeviceStream(int channelId, String recordFile, String begin, String deviceId) throws BusinessException {
        // Returns only the url field of the stream response.
        return CivilImpl.getInstance().getDeviceStream(channelId, recordFile, begin, deviceId).data.url;
    }

    @Override
    public boolean updateDevice(String deviceName, String deviceId) throws BusinessException {
        UpdateDevice.Response response = CivilImpl.getInstance().updateDevice(deviceName, deviceId);

        boolean result = false;
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            result = true;
        }
        if (result) {
            DeviceInfo deviceInfo = DeviceModuleCacheManager.getInstance().getDeviceInfo(deviceId);
            if (deviceInfo != null) {
                deviceInfo.setDeviceName(deviceName);
            }
        }
        return result;
    }

    @Override
    public FrameParamsInfo GetFrameParams(String deviceId) throws BusinessException {
        GetFrameParams.Response response = CivilImpl.getInstance().getFrameParams(deviceId);
        FrameParamsInfo frameParamsInfo = new FrameParamsInfo();
        frameParamsInfo.setDirection(response.data.direction);

        return frameParamsInfo;
    }

    @Override
    public boolean SetFrameParams(String deviceId, String direction) throws BusinessException {
        boolean result = false;
        SetFrameParams.Response response = CivilImpl.getInstance().setFrameParams(direction, deviceId);

        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            result = true;
        }

        return result;
    }

    @Override
    public boolean SetCloudConfig(String deviceId, String type, boolean status) throws BusinessException {
        boolean result = false;
        SetCloudConfig.Response response = CivilImpl.getInstance().setCloudConfig(status, type, deviceId);

        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            result = true;
        }

        return result;
    }

    @Override
    public CloudConfigInfo GetCloudConfig(String deviceId) throws BusinessException {
        // The requested deviceId is stored in the result, because the response fields copied here
        // are only status and type.
        GetCloudConfig.Response response = CivilImpl.getInstance().getCloudConfig(deviceId);
        CloudConfigInfo cloudConfigInfo = new CloudConfigInfo();
        cloudConfigInfo.setDeviceId(deviceId);
        cloudConfigInfo.setStatus(response.data.status);
        cloudConfigInfo.setType(response.data.type);

        return cloudConfigInfo;
    }

    @Override
    public boolean SetPushType(List<SetPushType.RequestData.PushTypesElement> pushTypesElements, String deviceId) throws BusinessException {
        boolean result = false;
        // The caller's element list is passed to CivilImpl as it is.
        SetPushType.Response response = CivilImpl.getInstance().setPushType(pushTypesElements, deviceId);

        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            result = true;
        }

        return result;
    }

    @Override
    public List<PushTypeInfo> GetPushType(String deviceId) throws BusinessException {
        List<PushTypeInfo> pushTypeInfos = null;

        GetPushType.Response response = CivilImpl.getInstance().getPushType(deviceId);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            pushTypeInfos = new ArrayList<PushTypeInfo>();
            for (GetPushType.ResponseData.PushTypesElement tmp : response.data.pushTypes) {
                PushTypeInfo pushTypeInfo = new PushTypeInfo();
                pushTypeInfo.setType(tmp.type);
                pushTypeInfo.setEnable(tmp.enable);
                pushTypeInfos.add(pushTypeInfo);
            }
        }

        return pushTypeInfos;
    }

    @Override
    public List<PushTypeInfo> getSubscribedType(String deviceId) throws BusinessException {
        List<PushTypeInfo> pushTypeInfos = null;
        GetSubscribedType.Response response = CivilImpl.getInstance().getSubscribedType(deviceId);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            pushTypeInfos = new ArrayList<>();
            for (GetSubscribedType.ResponseData.PushTypesElement tmp : response.data.pushTypes) {
                PushTypeInfo pushTypeInfo = new PushTypeInfo();
                pushTypeInfo.setType(tmp.type);
                pushTypeInfo.setEnable(tmp.enable);
                pushTypeInfos.add(pushTypeInfo);
            }
        }
        return pushTypeInfos;
    }

    @Override
    public DeviceCoverPictureInfo UploadDeviceCoverPicture(String cmdId, String fileType, String fileData, String deviceId) throws BusinessException {
        UploadDeviceCoverPicture.Response response = CivilImpl.getInstance().uploadDeviceCoverPicture(cmdId, fileType, fileData, deviceId);
        DeviceCoverPictureInfo deviceCoverPictureInfo = new DeviceCoverPictureInfo();
        deviceCoverPictureInfo.setPicUrl(response.data.picUrl);
        DeviceInfo deviceInfo = DeviceModuleCacheManager.getInstance().getDeviceInfo(deviceId);
        if (deviceInfo != null) {
            deviceInfo.setCoverUrl(response.data.picUrl);
        }
        return deviceCoverPictureInfo;
    }

    @Override
    public UpgradeVersionInfo GetUpgradeVersion(String deviceId) throws BusinessException {
        GetUpgradeVersion.Response response = CivilImpl.getInstance().getUpgradeVersion(deviceId);
        UpgradeVersionInfo upgradeVersionInfo = new UpgradeVersionInfo();
        upgradeVersionInfo.setDescription(response.data.description);
        upgradeVersionInfo.setVersion(response.data.version);
        upgradeVersionInfo.setUrl(response.data.url);
        upgradeVersionInfo.setNowVersion(response.data.nowVersion);
        return upgradeVersionInfo;
    }

    @Override
    public GetUpgradeProgressInfo GetUpgradeProgress(String deviceId) throws BusinessException {
        GetUpgradeProgress.Response response = CivilImpl.getInstance().getUpgradeProgress(deviceId);
        GetUpgradeProgressInfo getUpgradeProgressInfo = new GetUpgradeProgressInfo();
        getUpgradeProgressInfo.setPercent(response.data.percent);
        getUpgradeProgressInfo.setStatus(response.data.status);
        getUpgradeProgressInfo.setVersion(response.data.version);
        return getUpgradeProgressInfo;
    }

    @Override
    public boolean UpgradeDevice(String url, String deviceId) throws BusinessException {
        boolean result = false;
        UpgradeDevice.Response response = CivilImpl.getInstance().upgradeDevice(url, deviceId);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            result = true;
        }
        return result;
    }

    @Override
    public BatteryPowerInfo QueryBatteryPower(String deviceId) throws BusinessException {
        QueryBatteryPower.Response response = CivilImpl.getInstance().queryBatteryPower(deviceId);
        BatteryPowerInfo batteryPowerInfo = new BatteryPowerInfo();
        batteryPowerInfo.setPercent(response.data.percent);
        batteryPowerInfo.setCharging(response.data.charging);
        return batteryPowerInfo;
    }

    @Override
    public CloudStorageInfo getStorageStrategy(String deviceId) throws BusinessException {
        CloudStorageInfo cloudStorage = new CloudStorageInfo();
        GetStorageStrategy.Response response = CivilImpl.getInstance().getStorageStrategy(deviceId);
        cloudStorage.setStrategyId(response.data.strategyId);
        cloudStorage.setBeginTime(response.data.beginTime);
        cloudStorage.setEndTime(response.data.endTime);
        cloudStorage.setTimeLeft(response.data.timeLeft);
        cloudStorage.setStatus(response.data.status);
        CloudStorageInfo.StrategyInfo strategyInfo = new CloudStorageInfo.StrategyInfo();
        strategyInfo.setHasTimeLimit(response.data.strategyInfo.hasTimeLimit);
        strategyInfo.setRecordStorageTimeLimit(response.data.strategyInfo.recordStorageTimeLimit);
        strategyInfo.setName(response.data.strategyInfo.name);
        strategyInfo.setAlarmStorageTimeLimit(response.data.strategyInfo.alarmStorageTimeLimit);
        strategyInfo.setTimeLimit(response.data.strategyInfo.timeLimit);
        strategyInfo.setSnapInterval(response.data.strategyInfo.snapInterval);
        strategyInfo.setStreamInterval(response.data.strategyInfo.streamInterval);
        strategyInfo.setFee(response.data.strategyInfo.fee);
        cloudStorage.setStrategyInfo(strategyInfo);
        return cloudStorage;
    }

    @Override
    public DeviceModelInfo GetDeviceModelInfo(String deviceModel) throws BusinessException {
        GetDeviceModelInfo.Response response = CivilImpl.getInstance().getDeviceModelInfo(deviceModel);
        DeviceModelInfo deviceModelInfo = new DeviceModelInfo();
        List<String> configModetmp = new ArrayList<String>();
        // Copies configMode into a new list, so the entity keeps its own list.
        for (String tmp : response.data.configMode) {
            configModetmp.add(tmp);
        }
        deviceModelInfo.setConfigMode(configModetmp);
        deviceModelInfo.setDeviceType(response.data.deviceType);
        deviceModelInfo.setLogoUrl(response.data.logoUrl);
        deviceModelInfo.setModelName(response.data.modelName);
        return deviceModelInfo;
    }

    @Override
    public boolean PTZControl(PTZOperations mPTZOperations, String deviceId) throws BusinessException {
        boolean retValue = false;
        List<PTZControl.RequestData.OperationsElement> operations1 = new ArrayList<PTZControl.RequestData.OperationsElement>();

        PTZControl.RequestData.OperationsElement operationsElement = new PTZControl.RequestData.OperationsElement();
        operationsElement.absolute = mPTZOperations.getAbsolute();
        operationsElement.angle = mPTZOperations.getAngle();
        operationsElement.duration = mPTZOperations.getDuration();
        operationsElement.part = mPTZOperations.getPart();
        operations1.add(operationsElement);

        PTZControl.Response response = CivilImpl.getInstance().pTZControl(operations1, deviceId);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            retValue = true;
        }
        return retValue;
    }

    @Override
    public boolean pushInfo(String deviceId, List<TextPushInfo> pushInfoList) throws BusinessException {
        // Returns false without any network call when the id is empty or the list is null or
        // empty.
        if (TextUtils.isEmpty(deviceId) || pushInfoList == null || pushInfoList.isEmpty()) {
            return false;
        }

        List<PushInfo.RequestData.InfosElement> infosElementList = new ArrayList<PushInfo.RequestData.InfosElement>(pushInfoList.size());
        PushInfo.RequestData.InfosElement infosElement;
        for (TextPushInfo pushInfo : pushInfoList) {
            infosElement = new PushInfo.RequestData.InfosElement();
            infosElement.type = pushInfo.getType();
            // The type match ignores case, so "Emotion" or "EMOTION" puts the value in fileId. Any
            // other type puts it in content.
            if (TextUtils.equals(pushInfo.getType().toLowerCase(), "emotion")) {
                infosElement.fileId = pushInfo.getContentOrFieldId();
            } else {
                infosElement.content = pushInfo.getContentOrFieldId();
            }
            infosElementList.add(infosElement);
        }

        boolean retValue = false;
        PushInfo.Response response = CivilImpl.getInstance().pushInfo(infosElementList, deviceId);
        // Same success rule as the other calls, with the two code checks in the opposite order.
        if (response.getCode() == 200 &&
                response.getApiRetCode() == RestErrorCode.SUCCESS) {
            retValue = true;
        }
        return retValue;
    }

    /**
     * Returns only the SSID of the device's current Wi-Fi.
     */
    public String getDeviceWifiConfig(String deviceId) throws BusinessException{
        GetWifiCurrent.Response response = CivilImpl.getInstance().getWifiCurrent(deviceId);
        return response.data.ssid;
    }

    @Override
    public RobotUpgradeVersionState getRobotUpgradeState(String deviceId) throws BusinessException {
        GetUpgradeState.Response response = CivilImpl.getInstance().getUpgradeState(deviceId);
        int state = response.data.state;
        String nowVersion = response.data.nowVersion;
        String updateVersion = response.data.updateVersion;
        String updateVerDesc = response.data.updateVerDesc;
        return new RobotUpgradeVersionState(state, nowVersion, updateVersion, updateVerDesc);
    }

    @Override
    public boolean setRobotLock(String deviceId, int type, boolean lock) throws BusinessException {
        SetRobotLock.Response response = CivilImpl.getInstance().setRobotLock(deviceId, type, lock);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            return true;
        }
        return false;
    }

    @Override
    public AddictionContent getAdditionContent(String deviceId) throws BusinessException {
        GetAddictionContent.Response response = CivilImpl.getInstance().getAddictionContent(deviceId);
        AddictionContent content = new AddictionContent();
        content.setOnOff(response.data.onoff);
        content.setForbidOnOff(response.data.forbidonoff);
        content.setQuestionType(response.data.questiontype);
        content.setPlayCounts(response.data.playcounts);
        content.setPlayTime(response.data.playtime);
        content.setPlayedCounts(response.data.playedcounts);
        content.setPlayInterval(response.data.playinterval);
        return content;
    }

    @Override
    public boolean setAddictionContent(String deviceId, int playingwhat, int talkcount, int playtime, int recess) throws BusinessException {
        //服务器接口 playtime 和playinterval单位是秒
        int playTimeSecond=playtime;
        if(playTimeSecond!=-1){
             playTimeSecond=playtime*60;//playtime 传入的是分钟，-1 保持不变
        }
        // Unlike playtime, recess is converted with no -1 check; for example, 5 minutes becomes
        // 300 seconds.
        int recessSecond=recess*60;
        SetAddictionContent.Response response = CivilImpl.getInstance().setAddictionContent(deviceId, playingwhat, talkcount, playTimeSecond, recessSecond);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            return true;
        }
        return false;
    }

    @Override
    public boolean grantPermission(String deviceId, String permissionType, boolean isGranted) throws BusinessException {
        GrantPermission.Response response = CivilImpl.getInstance().grantPermission(deviceId, permissionType, isGranted);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<ExceptionUploadPermission> getPermissions(String deviceId, String permissionType) throws BusinessException {
        GetPermissions.Response response = CivilImpl.getInstance().getPermissions(deviceId, permissionType);
        // Presized to the number of permissions. Each element's type and flag become one
        // ExceptionUploadPermission.
        ArrayList<ExceptionUploadPermission> list = new ArrayList<>(response.data.permissions.size());
        for (GetPermissions.ResponseData.PermissionsElement element : response.data.permissions) {
            ExceptionUploadPermission exceptionUploadPermission=new ExceptionUploadPermission(element.type,element.flag);
            list.add(exceptionUploadPermission);
        }
        return list;
    }

    @Override
    public int getDynamicSensitivity(String deviceId) throws BusinessException {
        // Returns the raw value field without checking the response codes.
        GetDynamicSensitivity.Response response = CivilImpl.getInstance().getDynamicSensitivity(deviceId);
        return response.data.value;
    }

    @Override
    public boolean setDynamicSensitivity(String deviceId, int value) throws BusinessException {
        SetDynamicSensitivity.Response response = CivilImpl.getInstance().setDynamicSensitivity(deviceId, value);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            return true;
        }
        return false;
    }

    @Override
    public GetMotionDetectInfo getMotionDetectInfo(String deviceId) throws BusinessException {
        GetMotionDetect.Response response = CivilImpl.getInstance().getMotionDetect(deviceId);
        int row = response.data.row;
        int col = response.data.col;
        long[] region = null;
        if (response.data.region != null) {
            region = new long[response.data.region.size()];
            for (int i = 0; i < region.length; i++) {
                if (response.data.region.get(i) != null) {
                    region[i] = response.data.region.get(i).number;
                } else {
                    region[i] = 0;
                }
            }
        }
        return new GetMotionDetectInfo(row, col, region);
    }

    @Override
    public boolean setMotionDetectInfo(String deviceId, long[] region) throws BusinessException {
        // The region array is handed to CivilImpl as it is, with no length check against row or
        // col.
        SetMotionDetect.Response response = CivilImpl.getInstance().setMotionDetect(deviceId, region);
        if (response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200) {
            return true;
        }
        return false;
    }

    /**
     * getRealPlayAddress has no branch for RTSP, so its port stays -1 and it always takes the
     * server address.
     */
    public enum StreamType {
        P2P_IN_CACHE, // 使用本地已连接的P2P缓存端口获取码流，不经过服务器
        P2P,          // 优先通过P2P取码流，未成功时，取网络码流
        RTSP,         // 取网络码流
    }
}
