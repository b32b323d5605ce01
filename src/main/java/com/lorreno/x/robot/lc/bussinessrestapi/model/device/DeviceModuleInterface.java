package com.lorreno.x.robot.lc.bussinessrestapi.model.device;

import com.telberen.client.api.app.device.SetPushType;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.AddictionContent;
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

import java.util.List;

/**
 * Device operations that throw BusinessException on failure. The cache manager above keeps the
 * local copy of device lists.
 */
public interface DeviceModuleInterface {

    /**
     * 获取设备推流地址
     * @param streamType 码流类型，1主，2辅
     * @param deviceId 设备id
     * @param channelId 通道id
     * @param token 访问凭证
     * @throws BusinessException
     */
    String getDeviceStream(int streamType, String deviceId, String channelId, String token) throws BusinessException;

    /**
     * 请求某个设备的详细信息
     * @param deviceId 设备Id
     * @return 设备实体
     */
    DeviceModelInfo GetDeviceModelInfo(String deviceId) throws BusinessException;

    /**
     * 获取设备列表
     * @param babyId 宝贝id
     * @return 设备列表
     * @throws BusinessException
     */
    List<DeviceInfo> getDeviceList(long babyId) throws BusinessException;

    /**
     * 查询宝贝下指定设备类型设备列表
     * @param babyId 宝贝id
     * @param deviceType 设备类型名称
     * @param model 设备子型号
     * @throws BusinessException
     */
    List<DeviceInfo> getDeviceList(long babyId, String deviceType, String model) throws BusinessException;

    /**
     * 根据权限获取设备列表
     * @throws BusinessException
     */
    List<DeviceInfo> getDeviceListWithPermission(long babyId, int permission) throws BusinessException;

    /**
     * 更新机器人
     * @param deviceId 设备id
     * @param strParam 需要修改的设备参数
     * @throws BusinessException
     */
    boolean updateDevice(String deviceId, String strParam) throws BusinessException;

    /**
     * 获取移动侦测信息
     * @param deviceId 设备id
     * @throws BusinessException
     */
     GetMotionDetectInfo getMotionDetectInfo(String deviceId) throws BusinessException;

    /**
     * 设置移动侦测范围
     * @param deviceId 设备id
     * @param areas 检测范围
     * @throws BusinessException
     */
     boolean setMotionDetectInfo(String deviceId, long[] areas) throws BusinessException;

    /**
     * 获取成瘾防沉迷实体
     * @param deviceId 设备id
     * @throws BusinessException
     */
     AddictionContent getAdditionContent(String deviceId) throws BusinessException;

    /**
     * 成瘾防沉迷内容
     * @param enable 是否启用
     * @throws BusinessException
     */
     boolean setAddictionContent(String deviceId, int enable , int maxTimeOfOneWeek , int startHour , int endHour) throws BusinessException;

    /**
     * 设备推送内容
     * @param deviceId 设备id
     * @throws BusinessException
     */
     boolean pushInfo(String deviceId, List<TextPushInfo> babyList) throws BusinessException;

    /**
     * 获取敏感度配置
     * @param robotId 机器人id
     * @throws BusinessException
     */
     int getDynamicSensitivity(String robotId) throws BusinessException;

    /**
     * 设置敏感度
     * @param deviceId 设备id
     * @throws BusinessException
     */
     boolean setDynamicSensitivity(String deviceId, int sensitivity) throws BusinessException;

    /**
     * 解绑设备
     * @param babyId 宝贝id
     * @param deviceId 设备id
     * @param needAcknowledge 是否需要监护人确认
     * @throws BusinessException
     */
     boolean UnbindDevice(long babyId, String deviceId, boolean needAcknowledge) throws BusinessException;

    /**
     * 升级设备
     * @param deviceId 设备id
     * @throws BusinessException
     */
     boolean UpgradeDevice(String deviceId, String upgradeType) throws BusinessException;


    /**
     * 获取升级进度
     * @param deviceId 设备id
     * @throws BusinessException
     */
    GetUpgradeProgressInfo GetUpgradeProgress(String deviceId) throws BusinessException;


    /**
     * 获取升级版本
     * @param deviceId 设备id
     * @throws BusinessException
     */
     UpgradeVersionInfo GetUpgradeVersion(String deviceId) throws BusinessException;

    /**
     * 请求某个设备的电量信息
     * @throws BusinessException
     */
     BatteryPowerInfo QueryBatteryPower(String deviceId) throws BusinessException;

    /**
     * 云台控制
     * @param opt 操作
     * @throws BusinessException
     */
     boolean PTZControl(PTZOperations opt, String deviceId) throws BusinessException;

    /**
     * 获取播放推送类型
     * @param deviceId 设备id
     * @throws BusinessException
     */
     List<PushTypeInfo> GetPushType(String deviceId) throws BusinessException;

    /**
     * 设置播放推送类型
     * @param subscribeList 播放类型列表
     * @param deviceId 设备id
     * @throws BusinessException
     */
     boolean SetPushType(List<SetPushType.RequestData.PushTypesElement> subscribeList, String deviceId) throws BusinessException;

    /**
     * 获取已订阅的推送类型
     * @param deviceId 设备id
     * @throws BusinessException
     */
    List<PushTypeInfo> getSubscribedType(String deviceId) throws BusinessException;


    /**
     * 扫码绑定设备
     * @param babyId 宝贝id
     * @param deviceId 设备id
     * @param codeJson 二维码解码出的字符串
     * @throws BusinessException
     */
     boolean bindDevice(long babyId, String deviceId, String codeJson) throws BusinessException;

    /**
     * 同步机器人信息
     * @param isForce 同步
     * @throws BusinessException
     */
     boolean refreshAllRobotList(boolean isForce) throws BusinessException;

    /**
     * 音乐播放控制
     * @param opt 操作
     * @param music 音乐对象
     * @param deviceId 设备id
     * @throws BusinessException
     */
    MusicPlayCurStatus playControl(int opt, String deviceId, MusicInfo music, String speed) throws BusinessException;

    /**
     * 获取实时视频
     * @param channelId 通道id
     * @param deviceId 设备id
     * @param mOriginPlayType 推流类型
     * @throws BusinessException
     */
     String getRealtimeVideo(int streamType, long channelId, String deviceId, DeviceModuleImpl.StreamType mOriginPlayType) throws BusinessException;

    /**
     * 获取实时视频
     * @param channelId 通道id
     * @param deviceId 设备id
     * @throws BusinessException
     */
     String getRealtimeVideo(int streamType, long channelId, String deviceId) throws BusinessException;

    /**
     * 授予权限
     * @param deviceId 设备id
     * @param grantUserId 授权用户id
     * @param isGuest 是否游客
     * @throws BusinessException
     */
    boolean grantPermission(String deviceId, String grantUserId, boolean isGuest) throws BusinessException;


    /**
     * 设置机器人锁定
     * @param deviceId 设备id
     * @param mode 状态
     * @param enable 启用
     * @throws BusinessException
     */
     boolean setRobotLock(String deviceId, int mode, boolean enable) throws BusinessException;


    /**
     * 获取设备权限列表
     * @param deviceId 设备id
     * @throws BusinessException
     */
    List<ExceptionUploadPermission> getPermissions(String deviceId, String operType) throws BusinessException;


    /**
     * 获取能量条参数
     * @param deviceId 设备id
     * @throws BusinessException
     */
     FrameParamsInfo GetFrameParams(String deviceId) throws BusinessException;


    /**
     *设置能量条参数
     * @param deviceId 设备id
     * @param strParam 参数
     * @throws BusinessException
     */
     boolean SetFrameParams(String deviceId, String strParam) throws BusinessException;


    /**
     * 上传设备封面图
     * @throws BusinessException
     */
     DeviceCoverPictureInfo UploadDeviceCoverPicture(String url, String deviceId, String filePath, String sign) throws BusinessException;


    /**
     * 获取机器人升级版本信息
     * @param deviceId 设备id
     * @throws BusinessException
     */
    RobotUpgradeVersionState getRobotUpgradeState(String deviceId) throws BusinessException;


    /**
     * 获取设备云存储配置
     * @throws BusinessException
     */
     CloudConfigInfo GetCloudConfig(String deviceId) throws BusinessException;

    /**
     * 设置设备云存储配置
     * @throws BusinessException
     */
    boolean SetCloudConfig(String deviceId, String configType, boolean isEnable) throws BusinessException;

    /**
     * 获取设备云存储策略
     * @throws BusinessException
     */
     CloudStorageInfo getStorageStrategy(String deviceId) throws BusinessException;

}
