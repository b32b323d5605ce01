package com.lorreno.x.robot.lc.bussinessrestapi.civil;

import com.telberen.client.api.app.baby.AddBaby;
import com.telberen.client.api.app.baby.AddFamilyMember;
import com.telberen.client.api.app.baby.BindRobot;
import com.telberen.client.api.app.baby.DeleteBaby;
import com.telberen.client.api.app.baby.DeleteBatchVideos;
import com.telberen.client.api.app.baby.DeleteFamilyMember;
import com.telberen.client.api.app.baby.DeleteVideoMessage;
import com.telberen.client.api.app.baby.GetBabyList;
import com.telberen.client.api.app.baby.GetFamily;
import com.telberen.client.api.app.baby.GetFamilyMember;
import com.telberen.client.api.app.baby.GetRealtimeVideo;
import com.telberen.client.api.app.baby.GetRobotList;
import com.telberen.client.api.app.baby.GetUnReadVideoMsgNum;
import com.telberen.client.api.app.baby.GetVideoInfo;
import com.telberen.client.api.app.baby.GetVideoList;
import com.telberen.client.api.app.baby.GetVideoMessageById;
import com.telberen.client.api.app.baby.MarkVideoMessage;
import com.telberen.client.api.app.baby.ModifyBaby;
import com.telberen.client.api.app.baby.ModifyFamilyMember;
import com.telberen.client.api.app.baby.PostVideo;
import com.telberen.client.api.app.baby.PublicVideo;
import com.telberen.client.api.app.baby.PublicVideoMessage;
import com.telberen.client.api.app.baby.RecvVideoMessage;
import com.telberen.client.api.app.baby.SendVideoMessage;
import com.telberen.client.api.app.baby.SetFamilyFunction;
import com.telberen.client.api.app.baby.UnbindRobot;
import com.telberen.client.api.app.common.GetClientVersionInfo;
import com.telberen.client.api.app.common.GetMeetingSignature;
import com.telberen.client.api.app.common.GetSignDomain;
import com.telberen.client.api.app.common.GetStartupPages;
import com.telberen.client.api.app.common.GetSystemMessages;
import com.telberen.client.api.app.common.GetThirdUrls;
import com.telberen.client.api.app.common.GetUploadToken;
import com.telberen.client.api.app.device.GetAddictionContent;
import com.telberen.client.api.app.device.GetCloudConfig;
import com.telberen.client.api.app.device.GetDeviceList;
import com.telberen.client.api.app.device.GetDeviceModelInfo;
import com.telberen.client.api.app.device.GetDeviceStream;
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
import com.telberen.client.api.app.message.DeleteMessage;
import com.telberen.client.api.app.message.GetEmotionList;
import com.telberen.client.api.app.message.GetMessageList;
import com.telberen.client.api.app.message.GetUnreadMessageNum;
import com.telberen.client.api.app.message.MarkAlarmMessage;
import com.telberen.client.api.app.record.AddTimeline;
import com.telberen.client.api.app.record.DeleteBatchPhotos;
import com.telberen.client.api.app.record.DeleteGrowupVideos;
import com.telberen.client.api.app.record.DeleteTimeline;
import com.telberen.client.api.app.record.DeleteVideos;
import com.telberen.client.api.app.record.GenerateGrowupVideoUrlById;
import com.telberen.client.api.app.record.GenerateTimelineRecordUrlById;
import com.telberen.client.api.app.record.GenerateVideoUrlById;
import com.telberen.client.api.app.record.GetGrowupVideos;
import com.telberen.client.api.app.record.GetPhotoGroups;
import com.telberen.client.api.app.record.GetPhotoList;
import com.telberen.client.api.app.record.GetTimeline;
import com.telberen.client.api.app.record.GetTimelineRecords;
import com.telberen.client.api.app.record.GetVideoGroups;
import com.telberen.client.api.app.record.GetVideos;
import com.telberen.client.api.app.record.ImportTimeline;
import com.telberen.client.api.app.record.PublicCloudRecord;
import com.telberen.client.api.app.record.PublicGrowupVideo;
import com.telberen.client.api.app.record.PublicTimeline;
import com.telberen.client.api.app.record.QueryVideos;
import com.telberen.client.api.app.res.AddChatTeach;
import com.telberen.client.api.app.res.AddFavorite;
import com.telberen.client.api.app.res.DeleteChatTeach;
import com.telberen.client.api.app.res.GetAlbumList;
import com.telberen.client.api.app.res.GetAlbumVideos;
import com.telberen.client.api.app.res.GetAlbumsByKey;
import com.telberen.client.api.app.res.GetAnimationPack;
import com.telberen.client.api.app.res.GetAudioList;
import com.telberen.client.api.app.res.GetAudioPack;
import com.telberen.client.api.app.res.GetCartoonList;
import com.telberen.client.api.app.res.GetChatTeach;
import com.telberen.client.api.app.res.GetHotAlbumList;
import com.telberen.client.api.app.res.GetHotKeys;
import com.telberen.client.api.app.res.GetMusicList;
import com.telberen.client.api.app.res.GetMusicTypeList;
import com.telberen.client.api.app.res.GetPushHistorys;
import com.telberen.client.api.app.res.GetRandMusic;
import com.telberen.client.api.app.res.GetTypeList;
import com.telberen.client.api.app.res.GetUserFavorites;
import com.telberen.client.api.app.res.GetVideoInfoById;
import com.telberen.client.api.app.res.GetVideoTypeList;
import com.telberen.client.api.app.res.GetVideosByKey;
import com.telberen.client.api.app.res.GetVideosList;
import com.telberen.client.api.app.res.PushToRobot;
import com.telberen.client.api.app.res.RemoveFavorite;
import com.telberen.client.api.app.res.UpdateChatTeach;
import com.telberen.client.api.app.res.UpdateHits;
import com.telberen.client.api.app.user.BindUnbindAccount;
import com.telberen.client.api.app.user.GetValidCodeToPhone;
import com.telberen.client.api.app.user.IsUserExists;
import com.telberen.client.api.app.user.LoginUser;
import com.telberen.client.api.app.user.LogoutUser;
import com.telberen.client.api.app.user.ModifyPhoneNumber;
import com.telberen.client.api.app.user.ModifyUserInfo;
import com.telberen.client.api.app.user.PostFeedback;
import com.telberen.client.api.app.user.RegisterUser;
import com.telberen.client.api.app.user.ResetPassword;
import com.telberen.client.api.app.user.SetAccessToken;
import com.telberen.client.api.app.user.SetPushConfig;
import com.telberen.client.api.app.user.VerifyValidCode;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

/**
 * Contract for the app's calls to the business REST service, grouped by region: user, baby,
 * audio/video, growth archive, messages, resources, picture-book features and device hosting.
 * Every method returns the nested Response type of the request class it is named after, and every
 * method declares BusinessException, so callers must handle that checked exception on every call.
 * Some methods take a token argument and others take none, so a caller can only pass a token where
 * the signature asks for one. Parameter types for similar IDs are not uniform: babyId is a long
 * almost everywhere but an int in deleteMessage, and deviceId is a String almost everywhere but a
 * long in deleteVideos, so check each signature before passing a value through. pushToRobot is
 * overloaded, and the two versions differ only by the trailing int type argument. getWifiCurrent
 * and GetWifiCurrent have the same parameters and differ only in letter case, so both must be
 * implemented.
 */
public interface CivilInterface {
    //region 用户
    /**
     * 检测用户是否存在
     *
     * @param account
     * @return
     * @throws BusinessException
     */
    IsUserExists.Response isUserExists(String account) throws BusinessException;

    /**
     * 用户注册
     *
     * @param account
     * @param password
     * @param phone
     * @param captcha
     * @param nickname
     * @return
     * @throws BusinessException
     */
    RegisterUser.Response registerUser(String account, String password, String phone, String captcha, String nickname) throws BusinessException;

    /**
     * 用户登陆
     *
     * @param account
     * @param password
     * @return
     * @throws BusinessException
     */
    LoginUser.Response loginUser(String account, String password) throws BusinessException;

    /**
     * 用户登出
     *
     * @return
     * @throws BusinessException
     */
    LogoutUser.Response logoutUser() throws BusinessException;

    /**
     * 获取验证码
     *
     * @param phone
     * @return
     * @throws BusinessException
     */
    GetValidCodeToPhone.Response getValidCodeToPhone(String phone) throws BusinessException;

    /**
     * 验证验证码
     *
     * @param account
     * @param validCode
     * @return
     * @throws BusinessException
     */
    VerifyValidCode.Response verifyValidCode(String account, String validCode) throws BusinessException;

    /**
     * 重置密码
     *
     * @param account
     * @param password
     * @param validCode
     * @return
     * @throws BusinessException
     */
    ResetPassword.Response resetPassword(String account, String password, String validCode) throws BusinessException;

    /**
     * 修改用户信息
     *
     * @param token
     * @param userProperty
     * @param userValue
     * @return
     * @throws BusinessException
     */
    ModifyUserInfo.Response modifyUserInfo(String token, String userProperty, String userValue) throws BusinessException;

    /**
     * 修改用户手机号码
     *
     * @param token
     * @param phone
     * @return
     * @throws BusinessException
     */
    ModifyPhoneNumber.Response modifyPhoneNumber(String token, String phone) throws BusinessException;

    /**
     * 意见反馈
     *
     * @param content
     * @return
     * @throws BusinessException
     */
    PostFeedback.Response postFeedback(String content) throws BusinessException;

    /**
     * 绑定账户
     *
     * @param binding
     * @param account
     * @param token
     * @return
     * @throws BusinessException
     */
    BindUnbindAccount.Response bindUnBindAccount(boolean binding, String account, String token) throws BusinessException;

    /**
     * 设置accesstoken
     *
     * @param accessToken
     * @param appId
     * @param appTk
     * @return
     * @throws BusinessException
     */
    SetAccessToken.Response setAccessToken(String accessToken, String appId, String appTk) throws BusinessException;
    //endregion


    //region 对象
    /**
     * 获取宝贝列表
     *
     * @return
     * @throws BusinessException
     */
    GetBabyList.Response getBabyList() throws BusinessException;

    /**
     * 添加宝贝
     *
     * @param babyName
     * @param gender
     * @param birthday
     * @param relation
     * @param token
     * @return
     * @throws BusinessException
     */
    AddBaby.Response addBaby(String babyName, int gender, String birthday, AddBaby.RequestData.Relation relation, String token) throws BusinessException;

    /**
     * 修改宝贝
     *
     * @param babyName
     * @param gender
     * @param birthday
     * @param babyId
     * @param avatarUrl
     * @param token
     * @param version
     * @return
     * @throws BusinessException
     */
    ModifyBaby.Response modifyBaby(String babyName, int gender, String birthday, long babyId, String avatarUrl, String token, int version) throws BusinessException;

    /**
     * 删除宝贝
     *
     * @param babyId
     * @return
     * @throws BusinessException
     */
    DeleteBaby.Response deleteBaby(long babyId) throws BusinessException;

    /**
     * 绑定机器人
     *
     * @param babyId
     * @param robotName
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    BindRobot.Response bindRobot(long babyId, String robotName, String deviceId) throws BusinessException;

    /**
     * 解绑机器人
     *
     * @param babyId
     * @param deviceId
     * @param direct
     * @return
     * @throws BusinessException
     */
    UnbindRobot.Response unbindRobot(long babyId, String deviceId, boolean direct) throws BusinessException;

    /**
     * 获取机器人列表
     *
     * @param babyId
     * @return
     * @throws BusinessException
     */
    GetRobotList.Response getRobotList(long babyId) throws BusinessException;

    /**
     * 获取保姆信息/设备列表
     *
     * @param babyId
     * @param deviceIds
     * @param token
     * @return
     * @throws BusinessException
     */
    GetDeviceList.Response getDeviceList(long babyId, List<String> deviceIds, String token) throws BusinessException;

    /**
     * 更新设备
     *
     * @param deviceId
     * @param deviceName
     * @return
     * @throws BusinessException
     */
    UpdateDevice.Response updateDevice(String deviceId, String deviceName) throws BusinessException;

    /**
     * 获取客户端版本信息
     *
     * @return
     * @throws BusinessException
     */
    GetClientVersionInfo.Response getClientVersionInfo() throws BusinessException;

    /**
     * 设置成长档案机器人锁
     *
     * @param deviceId
     * @param uuid
     * @param lock
     * @return
     * @throws BusinessException
     */
    SetRobotLock.Response setRobotLock(String deviceId, int uuid, Boolean lock) throws BusinessException;

    /**
     * 获取Wi-Fi
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetWifiCurrent.Response getWifiCurrent(String deviceId) throws BusinessException;

    /**
     * 获取Wi-Fi
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetWifiCurrent.Response GetWifiCurrent(String deviceId) throws BusinessException;
    //endregion


    //region 音视频
    /**
     * 获取实时视频
     *
     * @param streamType
     * @param babyId
     * @param token
     * @return
     * @throws BusinessException
     */
    GetRealtimeVideo.Response getRealtimeVideo(int streamType, long babyId, String token) throws BusinessException;

    /**
     * 视频查询
     *
     * @param mediaType
     * @param babyId
     * @param startTime
     * @param endTime
     * @param offset
     * @param token
     * @param count
     * @return
     * @throws BusinessException
     */
    QueryVideos.Response queryVideos(int mediaType, long babyId, long startTime, long endTime, long offset, String token, int count) throws BusinessException;

    /**
     * 获取视频流
     *
     * @param vtap
     * @param deviceId
     * @param channelId
     * @param token
     * @return
     * @throws BusinessException
     */
    GetDeviceStream.Response getDeviceStream(int vtap, String deviceId, String channelId, String token) throws BusinessException;

    /**
     * 播放视频控制
     *
     * @param type
     * @param deviceId
     * @param playInfo
     * @param token
     * @return
     * @throws BusinessException
     */
    PlayControl.Response playControl(int type, String deviceId, PlayControl.RequestData.PlayInfo playInfo, String token) throws BusinessException;

    /**
     * 获取已订阅类型
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetSubscribedType.Response getSubscribedType(String deviceId) throws BusinessException;
    //endregion


    //region 成长档案
    /**
     * 删除宝贝视频
     *
     * @param videoIds
     * @param babyId
     * @return
     * @throws BusinessException
     */
    DeleteBatchVideos.Response deleteBatchVideos(List<Long> videoIds, long babyId) throws BusinessException;

    /**
     * 删除宝贝图片
     *
     * @param photoIds
     * @param babyId
     * @return
     * @throws BusinessException
     */
    DeleteBatchPhotos.Response deleteBatchPhotos(List<Long> photoIds, long babyId) throws BusinessException;

    /**
     * 删除视频信息
     *
     * @param deviceId
     * @param appId
     * @param recordIds
     * @param id1
     * @param token
     * @param key
     * @return
     * @throws BusinessException
     */
    DeleteVideos.Response deleteVideos(long deviceId, int appId, List<Long> recordIds, int id1, String token, int key) throws BusinessException;

    /**
     * 获取宝贝时光轴
     *
     * @param mediaKey
     * @param babyId
     * @param type
     * @param subscribeLimit
     * @return
     * @throws BusinessException
     */
    GetTimeline.Response getTimeline(int mediaKey, long babyId, int type, String subscribeLimit) throws BusinessException;

    /**
     * 获取时光轴录像
     *
     * @param deviceId
     * @param token
     * @param babyId
     * @param type
     * @param count
     * @return
     * @throws BusinessException
     */
    GetTimelineRecords.Response getTimelineRecords(String deviceId, String token, long babyId, int type, int count) throws BusinessException;

    /**
     * 获取成长视频
     *
     * @param babyId
     * @param subscribeLimit
     * @return
     * @throws BusinessException
     */
    GetGrowupVideos.Response getGrowupVideos(long babyId, String subscribeLimit) throws BusinessException;

    /**
     * 获取宝贝视频列表
     *
     * @param count
     * @param typeId
     * @param babyId
     * @param token
     * @return
     * @throws BusinessException
     */
    GetVideosList.Response getVideosList(int count, long typeId, long babyId, String token) throws BusinessException;

    /**
     * 获取视频列表
     *
     * @param count
     * @param page
     * @param babyId
     * @return
     * @throws BusinessException
     */
    GetVideoList.Response getVideoList(int count, int page, long babyId) throws BusinessException;

    /**
     * 获取视频
     *
     * @param deviceId
     * @param babyId
     * @param type
     * @param count
     * @param token
     * @return
     * @throws BusinessException
     */
    GetVideos.Response getVideos(String deviceId, long babyId, int type, int count, String token) throws BusinessException;

    /**
     * 上传视频
     *
     * @param videoUrl
     * @param duration
     * @param coverUrl
     * @param type
     * @param babyId
     * @param token
     * @return
     * @throws BusinessException
     */
    PostVideo.Response postVideo(String videoUrl, int duration, String coverUrl, int type, long babyId, String token) throws BusinessException;

    /**
     * 公开视频
     *
     * @param videoId
     * @return
     * @throws BusinessException
     */
    PublicVideo.Response publicVideo(long videoId) throws BusinessException;

    /**
     * 获取宝贝视频分组
     *
     * @param count
     * @param babyId
     * @param type
     * @param token
     * @param key
     * @param page
     * @return
     * @throws BusinessException
     */
    GetVideoGroups.Response getVideoGroups(int count, long babyId, int type, String token, String key, int page) throws BusinessException;

    /**
     * 查询电池电量
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    QueryBatteryPower.Response queryBatteryPower(String deviceId) throws BusinessException;

    /**
     * 获取宝贝图片列表
     *
     * @param key
     * @param count
     * @param babyId
     * @param startTime
     * @param minAge
     * @param maxAge
     * @param page
     * @param token
     * @return
     * @throws BusinessException
     */
    GetPhotoList.Response getPhotoList(String key, int count, long babyId, long startTime, int minAge, int maxAge, int page, String token) throws BusinessException;

    /**
     * 获取宝贝图片分组
     *
     * @param count
     * @param type
     * @param babyId
     * @param page
     * @param token
     * @param key
     * @return
     * @throws BusinessException
     */
    GetPhotoGroups.Response getPhotoGroups(int count, int type, long babyId, int page, String token, String key) throws BusinessException;

    /**
     * 生成宝贝视频播放url
     *
     * @param videoId
     * @param babyId
     * @param token
     * @param type
     * @return
     * @throws BusinessException
     */
    GenerateVideoUrlById.Response generateVideoUrlById(long videoId, long babyId, String token, int type) throws BusinessException;

    /**
     * 生成成长视频播放url
     *
     * @param videoId
     * @param babyId
     * @param accessToken
     * @return
     * @throws BusinessException
     */
    GenerateGrowupVideoUrlById.Response generateGrowupVideoUrlById(long videoId, long babyId, String accessToken) throws BusinessException;

    /**
     * 生成时光轴播放url
     *
     * @param timelineId
     * @param babyId
     * @return
     * @throws BusinessException
     */
    GenerateTimelineRecordUrlById.Response generateTimelineRecordUrlById(long timelineId, long babyId) throws BusinessException;

    /**
     * 添加时光轴
     *
     * @param offsets
     * @param type
     * @param oldid
     * @param locations
     * @return
     * @throws BusinessException
     */
    AddTimeline.Response addTimeline(long offsets, String type, int oldid, long locations) throws BusinessException;

    /**
     * 导入时光轴
     *
     * @param videoCount
     * @param photoCount
     * @param photos
     * @param type
     * @param babyId
     * @param id
     * @param key
     * @return
     * @throws BusinessException
     */
    ImportTimeline.Response importTimeline(int videoCount, int photoCount, String photos, int type, long babyId, int id, String key) throws BusinessException;

    /**
     * 获取云录像分享url
     *
     * @param recordId
     * @param deviceId
     * @param babyId
     * @param token
     * @param type
     * @return
     * @throws BusinessException
     */
    PublicCloudRecord.Response publicCloudRecord(long recordId, String deviceId, long babyId, String token, int type) throws BusinessException;

    /**
     * 时光轴分享
     *
     * @param timelineId
     * @param token
     * @param babyId
     * @return
     * @throws BusinessException
     */
    PublicTimeline.Response publicTimeline(long timelineId, String token, long babyId) throws BusinessException;

    /**
     * 删除时光轴视频
     *
     * @param ids
     * @param id
     * @return
     * @throws BusinessException
     */
    DeleteTimeline.Response deleteTimeline(List<Long> ids, long id) throws BusinessException;

    /**
     * 删除用户的成长视频
     *
     * @param key
     * @param videoIds
     * @param subscribeLimit
     * @return
     * @throws BusinessException
     */
    DeleteGrowupVideos.Response deleteGrowupVideos(long key, List<Long> videoIds, String subscribeLimit) throws BusinessException;

    /**
     * 添加成长家庭群组
     *
     * @param phone
     * @param babyId
     * @param name
     * @param relation
     * @return
     * @throws BusinessException
     */
    AddFamilyMember.Response addFamilyMember(String phone, long babyId, String name, int relation) throws BusinessException;

    /**
     * 删除成长家庭群组
     *
     * @param babyId
     * @param isAgree
     * @return
     * @throws BusinessException
     */
    DeleteFamilyMember.Response deleteFamilyMember(long babyId, int isAgree) throws BusinessException;

    /**
     * 修改成长家庭群组
     *
     * @param iconUrl
     * @param babyId
     * @param isAdmin
     * @param remark
     * @param status
     * @return
     * @throws BusinessException
     */
    ModifyFamilyMember.Response modifyFamilyMember(String iconUrl, long babyId, int isAdmin, String remark, int status) throws BusinessException;

    /**
     * 设置家庭群组
     *
     * @param devPerms
     * @param babyId
     * @param userId
     * @return
     * @throws BusinessException
     */
    SetFamilyFunction.Response setFamilyFunction(List<SetFamilyFunction.RequestData.DevPermsElement> devPerms, long babyId, int userId) throws BusinessException;

    /**
     * 获取成长档案家庭群组
     *
     * @param babyId
     * @return
     * @throws BusinessException
     */
    GetFamily.Response getFamily(long babyId) throws BusinessException;

    /**
     * 获取成长档案家庭详情
     *
     * @param babyId
     * @param isAdmin
     * @return
     * @throws BusinessException
     */
    GetFamilyMember.Response getFamilyMember(long babyId, int isAdmin) throws BusinessException;
    //endregion


    //region 消息
    /**
     * 获取未读消息数量
     *
     * @param babyId
     * @param type
     * @param userId
     * @param token
     * @return
     * @throws BusinessException
     */
    GetUnreadMessageNum.Response getUnreadMessageNum(long babyId, long type, long userId, String token) throws BusinessException;

    /**
     * 获取表情列表
     *
     * @return
     * @throws BusinessException
     */
    GetEmotionList.Response getEmotionList() throws BusinessException;

    /**
     * 删除消息
     *
     * @param maxAge
     * @param babyId
     * @param type
     * @param ids
     * @param key
     * @param keyword
     * @return
     * @throws BusinessException
     */
    DeleteMessage.Response deleteMessage(long maxAge, int babyId, long type, List<Long> ids, long key, String keyword) throws BusinessException;

    /**
     * 获取系统消息列表
     *
     * @param count
     * @param key
     * @return
     * @throws BusinessException
     */
    GetSystemMessages.Response getSystemMessages(int count, long key) throws BusinessException;

    /**
     * 标记视频消息
     *
     * @param type
     * @param token
     * @param ids
     * @return
     * @throws BusinessException
     */
    MarkVideoMessage.Response markVideoMessage(int type, String token, List<Long> ids) throws BusinessException;

    /**
     * 获取消息列表
     *
     * @param count
     * @param babyId
     * @param type
     * @param endTime
     * @param startTime
     * @param maxAge
     * @param keyword
     * @return
     * @throws BusinessException
     */
    GetMessageList.Response getMessageList(int count, long babyId, int type, long endTime, long startTime, long maxAge, String keyword) throws BusinessException;

    /**
     * 标记异常消息
     *
     * @param key
     * @param id
     * @param babyId
     * @param ids
     * @param userId
     * @param keyword
     * @return
     * @throws BusinessException
     */
    MarkAlarmMessage.Response markAlarmMessage(int key, String id, long babyId, List<Long> ids, long userId, String keyword) throws BusinessException;

    /**
     * 获取视频消息列表
     *
     * @param count
     * @param page
     * @param token
     * @return
     * @throws BusinessException
     */
    RecvVideoMessage.Response recvVideoMessage(int count, int page, String token) throws BusinessException;

    /**
     * 发送视频消息
     *
     * @param deviceId
     * @param subscribeLimit
     * @param key
     * @return
     * @throws BusinessException
     */
    SendVideoMessage.Response sendVideoMessage(String deviceId, String subscribeLimit, String key) throws BusinessException;

    /**
     * 获取视频消息通知数量
     *
     * @param token
     * @return
     * @throws BusinessException
     */
    GetUnReadVideoMsgNum.Response getUnReadVideoMsgNum(String token) throws BusinessException;

    /**
     * 获取视频消息详情
     *
     * @param messageId
     * @return
     * @throws BusinessException
     */
    GetVideoMessageById.Response getVideoMessageById(long messageId) throws BusinessException;

    /**
     * 公开指定视频消息
     *
     * @param resId
     * @param subscribeLimit
     * @param babyId
     * @param token
     * @return
     * @throws BusinessException
     */
    PublicVideoMessage.Response publicVideoMessage(long resId, String subscribeLimit, long babyId, String token) throws BusinessException;

    /**
     * 删除视频消息
     *
     * @param messageIds
     * @param token
     * @return
     * @throws BusinessException
     */
    DeleteVideoMessage.Response deleteVideoMessage(List<Long> messageIds, String token) throws BusinessException;
    //endregion


    //region 资源
    /**
     * 获取卡通列表
     *
     * @return
     * @throws BusinessException
     */
    GetCartoonList.Response getCartoonList() throws BusinessException;

    /**
     * 获取Audio包信息
     *
     * @return
     * @throws BusinessException
     */
    GetAudioPack.Response getAudioPack() throws BusinessException;

    /**
     * 获取AR识别信息
     *
     * @return
     * @throws BusinessException
     */
    GetAnimationPack.Response getAnimationPack() throws BusinessException;

    /**
     * 获取专辑视频列表
     *
     * @param token
     * @param albumId
     * @return
     * @throws BusinessException
     */
    GetAlbumVideos.Response getAlbumVideos(String token, long albumId) throws BusinessException;

    /**
     * 获取用户收藏
     *
     * @param token
     * @return
     * @throws BusinessException
     */
    GetUserFavorites.Response getUserFavorites(String token) throws BusinessException;

    /**
     * 删除专辑收藏
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    RemoveFavorite.Response removeFavorite(long id) throws BusinessException;

    /**
     * 获取专辑列表
     *
     * @param token
     * @param typeId
     * @return
     * @throws BusinessException
     */
    GetAlbumList.Response getAlbumList(String token, long typeId) throws BusinessException;

    /**
     * 更新点击量
     *
     * @param resId
     * @return
     * @throws BusinessException
     */
    UpdateHits.Response updateHits(long resId) throws BusinessException;

    /**
     * 添加收藏
     *
     * @param favoriteId
     * @return
     * @throws BusinessException
     */
    AddFavorite.Response addFavorite(long favoriteId) throws BusinessException;

    /**
     * 搜索热门专辑列表
     *
     * @return
     * @throws BusinessException
     */
    GetHotAlbumList.Response getHotAlbumList() throws BusinessException;

    /**
     * 搜索专辑
     *
     * @param keyword
     * @return
     * @throws BusinessException
     */
    GetAlbumsByKey.Response getAlbumsByKey(String keyword) throws BusinessException;

    /**
     * 搜索视频
     *
     * @param keyword
     * @return
     * @throws BusinessException
     */
    GetVideosByKey.Response getVideosByKey(String keyword) throws BusinessException;

    /**
     * 获取搜索热键词
     *
     * @return
     * @throws BusinessException
     */
    GetHotKeys.Response getHotKeys() throws BusinessException;

    /**
     * 获取视频分类
     *
     * @param page
     * @return
     * @throws BusinessException
     */
    GetVideoTypeList.Response getVideoTypeList(long page) throws BusinessException;

    /**
     * 获取音乐分类
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    GetMusicTypeList.Response getMusicTypeList(long id) throws BusinessException;

    /**
     * 获取音乐列表
     *
     * @param count
     * @param typeId
     * @param page
     * @param token
     * @return
     * @throws BusinessException
     */
    GetMusicList.Response getMusicList(int count, long typeId, long page, String token) throws BusinessException;

    /**
     * 获取资源列表
     *
     * @param typeId
     * @return
     * @throws BusinessException
     */
    GetTypeList.Response getTypeList(long typeId) throws BusinessException;

    /**
     * 获取音乐
     *
     * @return
     * @throws BusinessException
     */
    GetRandMusic.Response getRandMusic() throws BusinessException;

    /**
     * 获取视频详情
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    GetVideoInfoById.Response getVideoInfoById(long id) throws BusinessException;

    /**
     * 获取音频列表
     *
     * @param type
     * @return
     * @throws BusinessException
     */
    GetAudioList.Response getAudioList(String type) throws BusinessException;
    //endregion


    //region 绘本功能
    /**
     * 获取视频信息
     *
     * @param videoId
     * @param babyId
     * @return
     * @throws BusinessException
     */
    GetVideoInfo.Response getVideoInfo(long videoId, long babyId) throws BusinessException;

    /**
     * 公开成长视频
     *
     * @param resId
     * @param babyId
     * @param token
     * @return
     * @throws BusinessException
     */
    PublicGrowupVideo.Response publicGrowupVideo(long resId, long babyId, String token) throws BusinessException;

    /**
     * 音乐类资源推送到机器人
     *
     * @param id
     * @param resObject
     * @param websocketId
     * @param token
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    PushToRobot.Response pushToRobot(long id, PushToRobot.RequestData.ResObject resObject, String websocketId, String token, String deviceId) throws BusinessException;

    /**
     * 资源推送到机器人
     *
     * @param id
     * @param resObject
     * @param websocketId
     * @param token
     * @param deviceId
     * @param type
     * @return
     * @throws BusinessException
     */
    PushToRobot.Response pushToRobot(long id, PushToRobot.RequestData.ResObject resObject, String websocketId, String token, String deviceId, int type) throws BusinessException;

    /**
     * 获取推送历史
     *
     * @param babyId
     * @param count
     * @return
     * @throws BusinessException
     */
    GetPushHistorys.Response getPushHistorys(long babyId, int count) throws BusinessException;

    /**
     * 获取聊天记忆列表
     *
     * @param token
     * @param babyId
     * @param page
     * @return
     * @throws BusinessException
     */
    GetChatTeach.Response getChatTeach(String token, long babyId, int page) throws BusinessException;

    /**
     * 修改聊天记忆
     *
     * @param token
     * @param id
     * @param question
     * @param answer
     * @param babyId
     * @return
     * @throws BusinessException
     */
    UpdateChatTeach.Response updateChatTeach(String token, long id, String question, String answer, long babyId) throws BusinessException;

    /**
     * 删除聊天记忆信息
     *
     * @param token
     * @param id
     * @return
     * @throws BusinessException
     */
    DeleteChatTeach.Response deleteChatTeach(String token, long id) throws BusinessException;

    /**
     * 添加聊天记忆
     *
     * @param question
     * @param answer
     * @param token
     * @return
     * @throws BusinessException
     */
    AddChatTeach.Response addChatTeach(String question, String answer, String token) throws BusinessException;

    /**
     * 获取上传鉴权token
     *
     * @return
     * @throws BusinessException
     */
    GetUploadToken.Response getUploadToken() throws BusinessException;
    //endregion


    //region 设备托管服务
    /**
     * 获取设备详细信息
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetDeviceModelInfo.Response getDeviceModelInfo(String deviceId) throws BusinessException;

    /**
     * 设备权限授权
     *
     * @param deviceId
     * @param userId
     * @param all
     * @return
     * @throws BusinessException
     */
    GrantPermission.Response grantPermission(String deviceId, String userId, boolean all) throws BusinessException;

    /**
     * 获取设备权限
     *
     * @param deviceId
     * @param token
     * @return
     * @throws BusinessException
     */
    GetPermissions.Response getPermissions(String deviceId, String token) throws BusinessException;

    /**
     * 获取设备云托管状态
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetCloudConfig.Response getCloudConfig(String deviceId) throws BusinessException;

    /**
     * 设置设备云托管状态
     *
     * @param type
     * @param deviceId
     * @param subscribeLimit
     * @return
     * @throws BusinessException
     */
    SetCloudConfig.Response setCloudConfig(boolean type, String deviceId, String subscribeLimit) throws BusinessException;

    /**
     * 获取防沉迷内容
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetAddictionContent.Response getAddictionContent(String deviceId) throws BusinessException;

    /**
     * 设置防沉迷内容
     *
     * @param deviceId
     * @param enable
     * @param max
     * @param endTime
     * @param beginTime
     * @return
     * @throws BusinessException
     */
    SetAddictionContent.Response setAddictionContent(String deviceId, int enable, int max, int endTime, int beginTime) throws BusinessException;

    /**
     * 获取存储策略
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetStorageStrategy.Response getStorageStrategy(String deviceId) throws BusinessException;

    /**
     * 获取动检灵敏度
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetDynamicSensitivity.Response getDynamicSensitivity(String deviceId) throws BusinessException;

    /**
     * 设置动检灵敏度
     *
     * @param deviceId
     * @param level
     * @return
     * @throws BusinessException
     */
    SetDynamicSensitivity.Response setDynamicSensitivity(String deviceId, int level) throws BusinessException;

    /**
     * 设置追帧
     *
     * @param deviceId
     * @param encodeType
     * @return
     * @throws BusinessException
     */
    SetFrameParams.Response setFrameParams(String deviceId, String encodeType) throws BusinessException;

    /**
     * 获取抓拍设置
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetFrameParams.Response getFrameParams(String deviceId) throws BusinessException;

    /**
     * 设备PTZ控制
     *
     * @param operations
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    PTZControl.Response pTZControl(List<PTZControl.RequestData.OperationsElement> operations, String deviceId) throws BusinessException;

    /**
     * 获取移动抓拍设置
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetMotionDetect.Response getMotionDetect(String deviceId) throws BusinessException;

    /**
     * 设置移动抓拍设置
     *
     * @param deviceId
     * @param detects
     * @return
     * @throws BusinessException
     */
    SetMotionDetect.Response setMotionDetect(String deviceId, long[] detects) throws BusinessException;

    /**
     * 获取消息推送
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetPushType.Response getPushType(String deviceId) throws BusinessException;

    /**
     * 设置消息推送
     *
     * @param pushTypesElements
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    SetPushType.Response setPushType(List<SetPushType.RequestData.PushTypesElement> pushTypesElements, String deviceId) throws BusinessException;

    /**
     * 获取设备升级信息
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetUpgradeState.Response getUpgradeState(String deviceId) throws BusinessException;

    /**
     * 获取设备升级进度
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetUpgradeProgress.Response getUpgradeProgress(String deviceId) throws BusinessException;

    /**
     * 设备升级
     *
     * @param deviceId
     * @param version
     * @return
     * @throws BusinessException
     */
    UpgradeDevice.Response upgradeDevice(String deviceId, String version) throws BusinessException;

    /**
     * 查询设备最新可升级版本
     *
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    GetUpgradeVersion.Response getUpgradeVersion(String deviceId) throws BusinessException;

    /**
     * 上传设备封面图
     *
     * @param deviceId
     * @param token
     * @param uuid
     * @param image
     * @return
     * @throws BusinessException
     */
    UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String deviceId, String token, String uuid, String image) throws BusinessException;

    /**
     * 获取三方页面url
     *
     * @return
     * @throws BusinessException
     */
    GetThirdUrls.Response getThirdUrls() throws BusinessException;

    /**
     * 获取直播签名
     *
     * @return
     * @throws BusinessException
     */
    GetMeetingSignature.Response getMeetingSignature() throws BusinessException;

    /**
     * 获取签名域名
     *
     * @return
     * @throws BusinessException
     */
    GetSignDomain.Response getSignDomain() throws BusinessException;

    /**
     * 获取客户端启动页
     *
     * @param key
     * @param mask
     * @return
     * @throws BusinessException
     */
    GetStartupPages.Response getStartupPages(String key, String mask) throws BusinessException;

    /**
     * 推送信息
     *
     * @param infos
     * @param token
     * @return
     * @throws BusinessException
     */
    PushInfo.Response pushInfo(List<PushInfo.RequestData.InfosElement> infos, String token) throws BusinessException;

    /**
     * 设置推送配置
     *
     * @param ios
     * @param key
     * @param mask
     * @param token
     * @param updateByPassword
     * @return
     * @throws BusinessException
     */
    SetPushConfig.Response setPushConfig(int ios, String key, String mask, String token, String updateByPassword) throws BusinessException;
    //endregion
}
