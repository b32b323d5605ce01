/*
 * Exposes device operations as requests whose results come back as messages on a caller-supplied
 * BaseHandler, plus a few synchronous reads. Each asynchronous method wraps one DeviceModuleImpl
 * call in an anonymous BaseRunnable bound to that handler. Its doBusiness makes the call and posts
 * HMC_SUCCESS with the result as the message object. Any BusinessException thrown inside is left
 * to BaseRunnable. The synchronous getters read DeviceModuleCacheManager instead, so they reflect
 * only what that cache holds. One shared proxy comes from a lazily loaded holder class, and the
 * trailing methods map older call shapes onto the same paths.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.device;

import com.telberen.client.api.app.device.GetPushType;
import com.telberen.client.api.app.device.SetPushType;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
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
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushTypesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotUpgradeVersionState;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.TextPushInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UpgradeVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备模块代理类 提供给外部调用设备模块功能
 * 异步结果通过 BaseHandler 以消息 what=1 返回
 */
public class DeviceModuleProxy {

    /**
     * Holder class. The JVM initialises it, and so builds the single proxy, only when getInstance
     * first touches it. Class initialisation is serialized by the JVM, so concurrent first calls
     * still get one instance.
     */
    private static class Instance {
        /**
         * Created once, during Instance's class initialisation. The proxy declares no fields, so
         * sharing this instance across callers shares no mutable state held here.
         */
        static DeviceModuleProxy instance = new DeviceModuleProxy();
    }

    /**
     * Each request below carries its own handler and keeps nothing in the proxy, so one shared
     * instance serves every caller.
     */
    public static DeviceModuleProxy getInstance() {
        return Instance.instance;
    }


    /**
     * 刷新所有机器人列表(异步)
     *
     * @param isRefreshBaby 是否同时刷新宝宝列表
     * @param mBaseHandler  结果返回通知类
     */
    public void AsynRefreshAllRobotList(final boolean isRefreshBaby, final BaseHandler mBaseHandler) {
        // The runnable is created and not kept, and no start call appears here. When and on what
        // thread doBusiness runs is therefore up to BaseRunnable, which is given the same handler
        // that receives the result.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Success is posted with no payload, and only when refreshAllRobotList returns
                // true. A false result sends no message from this method, so a caller waiting for
                // HMC_SUCCESS hears nothing from this code in that case. isRefreshBaby is
                // forwarded unchanged.
                if (DeviceModuleImpl.getInstance().refreshAllRobotList(isRefreshBaby)) {
                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
                }
            }
        };
    }

    /**
     * 绑定设备(异步)
     *
     * @param babyId       宝宝id
     * @param code         设备码
     * @param deviceId     设备ID
     * @param mBaseHandler 结果返回通知类
     */
    public void AsynBindDevice(final long babyId, final String code, final String deviceId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Same true-only rule as the refresh above. babyId, code and deviceId are
                // forwarded exactly as given, with no checks at this layer.
                if (DeviceModuleImpl.getInstance().bindDevice(babyId, code, deviceId)) {
                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
                }
            }
        };
    }

    /**
     * 解绑设备
     *
     * @param babyId       宝宝ID
     * @param deviceId     设备ID
     * @param deleteRecord 是否删除云录像
     * @param mBaseHandler 解绑成功时收到通知
     */
    public void AsynUnbindDevice(final long babyId, final String deviceId, final boolean deleteRecord, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A false return, like an exception, leaves the handler without a success message
                // from this code. Receivers cannot tell a false return apart from silence.
                if (DeviceModuleImpl.getInstance().UnbindDevice(babyId, deviceId, deleteRecord)) {
                    mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
                }
            }
        };
    }


    /**
     * 获取实时流
     *
     * @param streamId   码流ID
     * @param babyId     宝宝ID
     * @param deviceId   设备ID
     * @param streamType 流类型
     * @param mBaseHandler 返回拉流地址
     */
    public void AsynGetRealtimeVideo(final int streamId, final long babyId, final String deviceId, final DeviceModuleImpl.StreamType streamType, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The URL string is posted as returned, with no check for null or empty here. The
                // receiver casts msg.obj to String and must validate it itself.
                String url = DeviceModuleImpl.getInstance().getRealtimeVideo(streamId, babyId, deviceId, streamType);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, url).sendToTarget();
            }
        };
    }

    /**
     * 音频播放控制 异步
     *
     * @param volume    音量
     * @param action    操作
     * @param musicInfo 播放音频信息
     * @param deviceId  设备ID
     */
    public void AsynPlayControl(final int volume, final String action, final MusicInfo musicInfo, final String deviceId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // musicInfo may be null; playControl further down always passes null. The
                // MusicPlayCurStatus returned by the impl becomes the message object.
                MusicPlayCurStatus musicPlayCurStatus = DeviceModuleImpl.getInstance().playControl(volume, action, musicInfo, deviceId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, musicPlayCurStatus).sendToTarget();
            }
        };
    }

    /**
     * 获取设备的拉流地址
     *
     * @param streamId   码流ID
     * @param recordFile 录像文件
     * @param type       类型
     * @param deviceId   设备ID
     */
    public void AsynGetDeviceStream(final int streamId, final String recordFile, final String type, final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The stream string is posted untouched. The older getDeviceStream entry point
                // below simply forwards into this method.
                String streamInfo = DeviceModuleImpl.getInstance().getDeviceStream(streamId, recordFile, type, deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, streamInfo).sendToTarget();
            }
        };
    }


    /**
     * 获取设备升级版本
     *
     * @param deviceId 设备ID
     */
    public void AsynGetUpgradeVersion(final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The UpgradeVersionInfo from the impl is the message object. Nothing about it is
                // cached by the proxy.
                UpgradeVersionInfo upgradeVersionInfo = DeviceModuleImpl.getInstance().GetUpgradeVersion(deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, upgradeVersionInfo).sendToTarget();
            }
        };
    }

    /**
     * 获取设备升级进度
     *
     * @param deviceId 设备ID
     */
    public void AsynGetUpgradeProgressInfo(final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Each call yields at most one progress snapshot. Following progress over time
                // means issuing this call again.
                GetUpgradeProgressInfo getUpgradeProgressInfo = DeviceModuleImpl.getInstance().GetUpgradeProgress(deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, getUpgradeProgressInfo).sendToTarget();
            }
        };
    }

    /**
     * 获取设备列表
     *
     * @param babyId   宝贝ID
     * @param deviceId 设备ID
     * @param mode     模式
     */
    public void AsynGetDeviceList(final long babyId, final String deviceId, final String mode, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // This three-argument overload forwards babyId, deviceId and mode untouched to the
                // matching impl overload. The resulting List is the message object.
                List<DeviceInfo> deviceInfoLst = DeviceModuleImpl.getInstance().getDeviceList(babyId, deviceId, mode);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, deviceInfoLst).sendToTarget();
            }
        };
    }

    /**
     * 获取宝贝下的设备列表
     *
     * @param babyId      宝贝ID
     * @param baseHandler 返回设备列表
     */
    public void AsynGetDeviceList(final long babyId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // This single-argument overload goes to getDeviceList(long). The all-devices
                // variant of AsynGetDeviceListWithPermission calls the same impl method with -1L.
                List<DeviceInfo> deviceInfoLst = DeviceModuleImpl.getInstance().getDeviceList(babyId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, deviceInfoLst).sendToTarget();
            }
        };
    }


    /**
     * 获取缓存数据刷新标志位
     *
     * @return 刷新标志位
     */
    public boolean getInfoFinishStatus() {
        // Reads a flag from the cache manager rather than calling the impl. It lets callers check
        // the cache's state before relying on the synchronous getters below.
        return DeviceModuleCacheManager.getInstance().getInfoFinishStatus();
    }

    /**
     * 获取设备详细信息
     *
     * @param deviceId 设备ID
     * @return 设备详细信息
     */
    public DeviceInfo getDeviceInfo(String deviceId) {
        // A pure cache lookup. AsynGetSubscribedType calls this and treats a null result as an
        // unknown device.
        return DeviceModuleCacheManager.getInstance().getDeviceInfo(deviceId);
    }

    /**
     * 获取设备详细信息
     *
     * @param babyId       宝宝ID
     * @param deviceSerial 设备ID
     * @return 设备详细信息
     */
    public DeviceInfo getDeviceInfo(long babyId, String deviceSerial) {
        // Both the baby id and the serial are handed to the cache manager's two-argument lookup.
        // Nothing is fetched from the impl.
        return DeviceModuleCacheManager.getInstance().getDeviceInfo(babyId, deviceSerial);
    }

    /**
     * 获取缓存中宝贝下的设备列表
     *
     * @return ArrayList<DeviceInfo>
     */
    public ArrayList<DeviceInfo> getDeviceInfoList(long babyId) {
        // Returns the cache manager's list as is. This method makes no copy, so callers that
        // modify it work on whatever object the cache manager returned.
        return DeviceModuleCacheManager.getInstance().getDeviceList(babyId);
    }

    /**
     * 获取所有设备是否可以升级
     *
     * @return false 不可以升级 true可以升级
     */
    public boolean getAllDeviceIsCanUpgrage() {
        return DeviceModuleCacheManager.getInstance().getAllDeviceIsCanUpgrade();
    }

    /**
     * 主宝贝下是否有可升级设备
     */
    public boolean getMainBabyDeviceCanBeUpgrade() {
        // Answered from cached data only; devices not yet in the cache do not count.
        return DeviceModuleCacheManager.getInstance().MainBabyDeviceCanBeUpgrade();
    }

    /**
     * 是否有带MDW能力集的设备
     */
    public boolean hasMainBabyMDWAbility() {
        // Delegates to the cache manager's check for a device with that ability. No network call
        // is made.
        return DeviceModuleCacheManager.getInstance().hasDeviceWithMDWAbility();
    }

    /**
     * 获取设备列表带设备权限
     *
     * @param babyInfo 传入的宝宝，为null时返回错误
     * @param baseHandler 返回该宝宝下对应权限的设备列表
     */
    public void AsynGetDeviceListWithPermission(final BabyInfo babyInfo, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The null check runs inside doBusiness, not at the call site. A null baby
                // therefore surfaces later as BusinessException code 1002, handled by
                // BaseRunnable, and the impl is never called.
                if (null == babyInfo) {
                    throw new BusinessException(1002, "宝宝信息为null");
                }
                // The baby id and role id are read from babyInfo when doBusiness runs, not when
                // the method is called. Changes made to babyInfo in between are what reach the
                // impl.
                ArrayList<DeviceInfo> deviceInfoList = DeviceModuleImpl.getInstance().getDeviceListWithPermission(babyInfo.getBabyId(), babyInfo.getRoleId());
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, deviceInfoList).sendToTarget();
            }
        };
    }

    /**
     * 获取所有设备列表
     *
     * @param baseHandler 返回设备列表
     */
    public void AsynGetDeviceListWithPermission(final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // -1 表示所有宝宝
                ArrayList<DeviceInfo> deviceInfoList = DeviceModuleImpl.getInstance().getDeviceList(-1L);
                // The ArrayList is posted as the message object, so receivers of both overloads
                // can cast it the same way.
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, deviceInfoList).sendToTarget();
            }
        };
    }


    /**
     * 获取缓存中的所有设备
     *
     * @return 设备列表
     */
    public ArrayList<DeviceInfo> getAllDeviceList() {
        // Returns the cache manager's full list directly, without calling the impl.
        return DeviceModuleCacheManager.getInstance().getAllDeviceList();
    }

    /**
     * 清空缓存设备列表
     */
    public void clearAllDeviceList() {
        // Clearing affects every reader of the cache manager. That includes the synchronous
        // getters here and the device lookup inside AsynGetSubscribedType.
        DeviceModuleCacheManager.getInstance().clearAllDeviceList();
    }

    /**
     * 主宝贝下是否存在机器人
     */
    public boolean isHasRobotInMainBaby() {
        return DeviceModuleCacheManager.getInstance().isHasRobotInMainBaby();
    }

    /**
     * 更新设备信息
     *
     * @param deviceName 设备名称
     * @param deviceID   设备ID
     */
    public void AsynUpdateDevice(final String deviceName, final String deviceID, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Unlike bind and unbind, the success message is always sent, and the Boolean
                // inside carries the real outcome. For example, if updateDevice returns false, the
                // handler gets what=HMC_SUCCESS with obj=Boolean.FALSE, so receivers must read
                // obj.
                boolean isSuc = DeviceModuleImpl.getInstance().updateDevice(deviceName, deviceID);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, isSuc).sendToTarget();
            }
        };
    }

    /**
     * 获取图像翻转状态
     *
     * @param deviceId 设备ID
     */
    public void AsynGetFrameParams(final String deviceId, final BaseHandler baseHandler) {

        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The FrameParamsInfo from the impl is posted as is. The setter below reports its
                // outcome as a Boolean object instead.
                FrameParamsInfo frameParams = DeviceModuleImpl.getInstance().GetFrameParams(deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, frameParams).sendToTarget();
            }
        };
    }

    /**
     * 设置图像翻转
     *
     * @param deviceId  设备id
     * @param direction 翻转参数
     */
    public void AsynSetFrameParams(final String deviceId, final String direction, final BaseHandler baseHandler) {

        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Same always-post pattern as the device update: the boxed boolean in obj, not the
                // message code, tells whether the flip was applied.
                boolean setframeParam = DeviceModuleImpl.getInstance().SetFrameParams(deviceId, direction);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, setframeParam).sendToTarget();
            }
        };
    }

    /**
     * 设置云服务功能
     *
     * @param deviceId 设备信息
     * @param type     云服务的类型
     * @param enable   是否启用
     */
    public void AsynSetCloudConfig(final String deviceId, final String type, final boolean enable, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // type and enable are forwarded unchanged. As with the other setters, a false
                // result still arrives under HMC_SUCCESS.
                boolean setCloudConfig = DeviceModuleImpl.getInstance().SetCloudConfig(deviceId, type, enable);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, setCloudConfig).sendToTarget();
            }
        };
    }

    /**
     * 获取云服务功能
     *
     * @param deviceId 设备信息
     * @param baseHandler 返回云服务功能
     */
    public void AsynGetCloudConfig(final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The CloudConfigInfo is posted without change. It pairs with the setter above by
                // device id only.
                CloudConfigInfo cloudConfig = DeviceModuleImpl.getInstance().GetCloudConfig(deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, cloudConfig).sendToTarget();
            }
        };
    }

    /**
     * 更新推送订阅信息
     *
     * @param pushTypes 推送类型列表
     * @param deviceId  设备id
     */
    public void AsynSetPushType(final List<SetPushType.RequestData.PushTypesElement> pushTypes,
                                final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The pushTypes list is handed over by reference, not copied here. If the caller
                // changes it before doBusiness runs, those changes can reach the impl.
                boolean setPushType = DeviceModuleImpl.getInstance().SetPushType(pushTypes, deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, setPushType).sendToTarget();
            }
        };
    }

    /**
     * 获取推送类型
     *
     * @param deviceId 设备的id
     * @param baseHandler 返回推送类型列表
     */
    public void AsynGetPushType(final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Posts the raw List<PushTypeInfo>. The older GetPushType at the end wraps this
                // same impl call into a PushTypesInfo instead.
                List<PushTypeInfo> pushType = DeviceModuleImpl.getInstance().GetPushType(deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, pushType).sendToTarget();
            }
        };
    }

    /**
     * 获取订阅信息
     *
     * @param deviceId 设备的id
     * @param baseHandler 返回订阅类型列表
     */
    public void AsynGetSubscribedType(final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<PushTypeInfo> subType = null;
                // Goes through this proxy's cache lookup, not the impl. The device must therefore
                // already be in DeviceModuleCacheManager for anything to be fetched.
                DeviceInfo device = DeviceModuleProxy.getInstance().getDeviceInfo(deviceId);
                if (null != device) {
                    // Devices with face capture ability use getSubscribedType, and all others fall
                    // back to GetPushType. Both return List<PushTypeInfo>, so the receiver handles
                    // one shape either way.
                    if (device.hasFaceCaptureAbility()) {
                        subType = DeviceModuleImpl.getInstance().getSubscribedType(deviceId);
                    } else {
                        subType = DeviceModuleImpl.getInstance().GetPushType(deviceId);
                    }
                    baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, subType).sendToTarget();
                } else {
                    // An unknown device is reported as HMC_EXCEPTION with arg1=1002 and arg2=0,
                    // and no obj. The 1002 matches the code thrown for a null baby in
                    // AsynGetDeviceListWithPermission.
                    baseHandler.obtainMessage(HandleMessageCode.HMC_EXCEPTION, 1002, 0).sendToTarget();

                }
            }
        };
    }

    /**
     * 上传设备封面图
     *
     * @param pictureType 图片类型
     * @param channelId   通道ID
     * @param pictureData 图片数据
     * @param deviceId    设备ID
     */
    public void AsynUploadDeviceCoverPicture(final String pictureType, final String channelId, final String pictureData, final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // pictureType, channelId and pictureData are passed as strings without any
                // conversion here. The resulting DeviceCoverPictureInfo is the message object.
                DeviceCoverPictureInfo pictureInfo = DeviceModuleImpl.getInstance().UploadDeviceCoverPicture(pictureType, channelId, pictureData, deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, pictureInfo).sendToTarget();
            }
        };
    }

    /**
     * 设备升级
     *
     * @param url      升级地址
     * @param deviceId 设备id
     */
    public void AsynUpgradeDevice(final String url, final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Same as binding: no payload, and a message only on true. A refused or failed
                // upgrade request posts nothing from this method.
                if (DeviceModuleImpl.getInstance().UpgradeDevice(url, deviceId)) {
                    baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
                }
            }
        };
    }

    /**
     * 查询电池电量
     *
     * @param deviceId 设备ID
     */
    public void AsynQueryBatteryPower(final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The BatteryPowerInfo is posted as is. Each query reflects the moment it runs,
                // with nothing kept in the cache manager by this proxy.
                BatteryPowerInfo batteryPower = DeviceModuleImpl.getInstance().QueryBatteryPower(deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, batteryPower).sendToTarget();
            }
        };
    }

    /**
     * 获取云存储策略
     */
    public void AsyngetStorageStrategy(final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Keyed by device id. The CloudStorageInfo result is posted without
                // transformation.
                CloudStorageInfo cloudStorageInfo = DeviceModuleImpl.getInstance().getStorageStrategy(deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, cloudStorageInfo).sendToTarget();
            }
        };
    }

    /**
     * 获取设备型号信息
     *
     * @param deviceModel 设备的型号
     */
    public void AsynGetDeviceModelInfo(final String deviceModel, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Unlike its neighbours, this call is keyed by the model string, not a device id.
                DeviceModelInfo deviceModelInfo = DeviceModuleImpl.getInstance().GetDeviceModelInfo(deviceModel);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, deviceModelInfo).sendToTarget();
            }
        };
    }

    /**
     * 设备云台操作
     *
     * @param operations 云台操作
     * @param deviceId   设备ID
     */
    public void AsynPTZControl(final PTZOperations operations, final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A Boolean object goes in obj, so a rejected operation still arrives under
                // HMC_SUCCESS with obj=false.
                boolean isSuc = DeviceModuleImpl.getInstance().PTZControl(operations, deviceId);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, isSuc).sendToTarget();
            }
        };
    }

    /**
     * 推送文本信息到机器人
     *
     * @param deviceId   设备ID
     * @param content    文本内容
     * @param baseHandler 返回推送的结果
     */
    public void asyncPushText(final String deviceId, final String content, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The single content string is wrapped in a one-element list because pushInfo
                // takes a list. For example, content "hi" becomes [TextPushInfo("hi")], and the
                // initial capacity of 1 fits exactly.
                List<TextPushInfo> pushInfoArrayList = new ArrayList<>(1);
                pushInfoArrayList.add(new TextPushInfo(content));
                boolean pushInfo = DeviceModuleImpl.getInstance().pushInfo(deviceId, pushInfoArrayList);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, pushInfo).sendToTarget();
            }
        };
    }

    /**
     * 获取设备WiFi信息 异步方式
     *
     * @param deviceId 设备ID
     * @param handler  异步回调
     */
    public void AsynGetDeviceWifiConfig(final String deviceId, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Only a String reaches the receiver; no other part of the WiFi configuration is
                // posted.
                String ssid = DeviceModuleImpl.getInstance().getDeviceWifiConfig(deviceId);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, ssid).sendToTarget();
            }
        };
    }

    /**
     * 设置设备防沉迷锁 异步方式
     *
     * @param robotId  设备Id
     * @param lockType 锁类型
     * @param enable   是否可用 true:可用；false:不可用
     * @param handler  异步回调
     */
    public void AsynSetRobotAntiAdditionLock(final String robotId, final int lockType, final boolean enable, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // robotId, lockType and enable are forwarded in that order, and the result is
                // posted as a Boolean object under HMC_SUCCESS.
                Boolean aBoolean = DeviceModuleImpl.getInstance().setRobotLock(robotId, lockType, enable);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, aBoolean).sendToTarget();
            }
        };
    }

    /**
     * 获取设备上防沉迷信息
     *
     * @param deviceId 设备ID
     * @param handler 异步回调
     */
    public void AsynGetAdditionContent(final String deviceId, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The AddictionContent from the impl is the message object. The setter below takes
                // the same settings as separate ints.
                AddictionContent addictionContent = DeviceModuleImpl.getInstance().getAdditionContent(deviceId);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, addictionContent).sendToTarget();
            }
        };
    }

    /**
     * 设置设备上防沉迷信息
     *
     * @param deviceId     设备ID
     * @param questionType 答题方式
     * @param playCounts   播放次数
     * @param playTime     播放时间
     * @param playInterval 播放间隔
     */
    public void AsynSetAddictionContent(final String deviceId, final int questionType, final int playCounts,final int playTime,final int playInterval,final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Four ints are forwarded in a fixed order: questionType, playCounts, playTime,
                // playInterval. Because all four share one type, swapping two at a call site still
                // compiles and silently changes which setting receives which value.
                Boolean aBoolean = DeviceModuleImpl.getInstance().setAddictionContent(deviceId, questionType, playCounts, playTime, playInterval);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, aBoolean).sendToTarget();
            }
        };
    }

    /**
     * 授予家庭成员异常情况上传权限
     * @param deviceId 设备id
     * @param type 类型
     * @param allow 是否允许
     * @param handler 异步回调
     */
    public void AsynGrantExceptionUploadPermission(final String deviceId, final String type,
                                                   final boolean allow, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // deviceId, type and allow are forwarded unchanged, and the outcome arrives as a
                // Boolean in obj.
                Boolean result = DeviceModuleImpl.getInstance().grantPermission(deviceId, type, allow);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 获取家庭成员异常情况上传权限
     * @param deviceId 设备id
     * @param type 类型
     * @param handler 异步回调
     */
    public void AsynGetPermissions(final String deviceId, final String type, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Reads the permission list for the given device and type. The resulting ArrayList
                // is the message object.
                ArrayList<ExceptionUploadPermission> list = DeviceModuleImpl.getInstance().getPermissions(deviceId,
                        type);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, list).sendToTarget();
            }
        };
    }

    /**
     * 获取动静检测灵敏度信息
     *
     * @param deviceId 设备ID
     * @param handler  异步回调
     */
    public void AsynGetDynamicSensitivity(final String deviceId, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                int value = DeviceModuleImpl.getInstance().getDynamicSensitivity(deviceId);
                // The int is autoboxed to an Integer and placed in obj; arg1 is not used.
                // Receivers cast msg.obj to Integer.
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, value).sendToTarget();
            }
        };
    }

    /**
     * 设置动静灵敏度
     *
     * @param deviceId 设备ID
     * @param value    灵敏度值
     * @param handler  异步回调
     */
    public void AsynSetDynamicSensitivity(final String deviceId, final int value, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // As with the other setters, a false result still arrives as HMC_SUCCESS with
                // obj=false.
                boolean result = DeviceModuleImpl.getInstance().setDynamicSensitivity(deviceId, value);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 获取机器人升级状态
     *
     * @param deviceId 设备id
     * @param handler  异步回调
     */
    public void AsynGetUpgradeState(final String deviceId, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The RobotUpgradeVersionState from the impl is posted as is.
                RobotUpgradeVersionState versionState = DeviceModuleImpl.getInstance().getRobotUpgradeState(deviceId);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, versionState).sendToTarget();
            }
        };
    }

    /**
     * 获取动静检测开关&检测区域信息
     *
     * @param deviceId 设备id
     * @param handler  异步回调
     */
    public void AsynGetMotionDetect(final String deviceId, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The GetMotionDetectInfo response is posted unchanged for the receiver to read.
                GetMotionDetectInfo response = DeviceModuleImpl.getInstance().getMotionDetectInfo(deviceId);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, response).sendToTarget();
            }
        };
    }

    /**
     * 设置动静检测信息
     *
     * @param deviceId 设备id
     * @param value    检测区域
     * @param handler  异步回调
     */
    public void AsynSetMotionDetect(final String deviceId, final long[] value, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The long[] is passed by reference and not copied here. Edits the caller makes
                // before doBusiness runs can reach setMotionDetectInfo.
                boolean result = DeviceModuleImpl.getInstance().setMotionDetectInfo(deviceId, value);
                handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    //================ calls in the form the older screens use ================

    /**
     * 获取设备码流地址 (String).
     */
    public void getDeviceStream(final int streamId, final String recordFile, final String type, final String deviceId, final BaseHandler baseHandler) {
        // Older name for the same request. Behaviour, message code and payload match
        // AsynGetDeviceStream exactly.
        AsynGetDeviceStream(streamId, recordFile, type, deviceId, baseHandler);
    }

    /**
     * 控制设备播放 (action "Play", "Stop", "SetVolume" ...) with no music chosen; the result is
     * the MusicPlayCurStatus.
     */
    public void playControl(final int volume, final String action, final String deviceId, final BaseHandler baseHandler) {
        // No MusicInfo is passed, so the impl receives null for it. Only volume, action and
        // deviceId drive the control.
        AsynPlayControl(volume, action, null, deviceId, baseHandler);
    }

    /**
     * 获取推送类型, as a PushTypesInfo; what=1 also when the server refused (the list is then
     * empty).
     */
    public void GetPushType(final String deviceId, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The result holder is built first, so a null list from the impl still produces a
                // PushTypesInfo with no added elements. Success is posted either way.
                PushTypesInfo pushTypesInfo = new PushTypesInfo();
                List<PushTypeInfo> pushTypes = DeviceModuleImpl.getInstance().GetPushType(deviceId);
                if (pushTypes != null) {
                    // Each PushTypeInfo is copied field by field into the API's response element,
                    // keeping order. For example, entries (A, true) and (B, false) become two
                    // elements with those same type and enable pairs in the same sequence.
                    for (PushTypeInfo pushType : pushTypes) {
                        GetPushType.ResponseData.PushTypesElement element = new GetPushType.ResponseData.PushTypesElement();
                        element.type = pushType.getType();
                        element.enable = pushType.isEnable();
                        pushTypesInfo.pushTypes.add(element);
                    }
                }
                // Always posted as HMC_SUCCESS. Receivers cannot tell an empty result from a
                // refused request except by the empty pushTypes list.
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, pushTypesInfo).sendToTarget();
            }
        };
    }
}
