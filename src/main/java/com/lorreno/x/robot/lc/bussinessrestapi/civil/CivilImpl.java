/*
 * Turns typed Java calls into requests for a remote service covering babies, family members,
 * robots and devices, cloud records, media resources, messages and user accounts. Every method
 * creates a fresh request object from the client API classes, copies its arguments into that
 * object's data fields, hands it to the shared CivilClient and casts the returned object to the
 * matching Response type. The class has no fields of its own, so the only shared state is the
 * CivilClient singleton and the single instance of this class that getInstance builds on first
 * use. A BusinessException raised by the client is never caught here and reaches the caller
 * unchanged. A few methods change input before sending: some leave a field unset depending on
 * another value, some turn numbers into strings, and one turns an array into a list of elements.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.civil;

import android.text.TextUtils;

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
import com.lorreno.x.robot.lc.bussinessrestapi.client.civil.CivilClient;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method implements one CivilInterface operation with the same three steps: build the
 * request, assign the data fields, return the cast result of CivilClient.getInstance().request. A
 * new endpoint follows the same shape. Any data field a method does not assign keeps whatever
 * value the new request object starts with, so leaving out an assignment changes what is sent.
 */
public class CivilImpl implements CivilInterface {

    /**
     * Returns the one shared instance, typed as CivilInterface so callers depend only on the
     * interface. The Instance holder class is loaded, and the object created, only when this
     * method first reads it, and the JVM's class initialization rules make that creation happen
     * exactly once even if several threads call here at the same moment.
     */
    public static CivilInterface getInstance() {
        return Instance.instance;
    }

    /**
     * Holder idiom: because the field lives in its own nested class, construction waits until
     * getInstance first touches Instance, and no locking is needed inside getInstance to keep it
     * to one object.
     */
    private static class Instance {
        /**
         * Built once during Instance's class initialization. CivilImpl has no instance fields, so
         * sharing this one object among all callers carries no per-call state between them.
         */
        static CivilImpl instance = new CivilImpl();
    }

    /**
     * Copies all five baby attributes into a new AddBaby request, including the Relation value
     * object and a head picture that the caller must already have encoded as Base64 text; nothing
     * is converted or checked here before sending.
     */
    @Override
    public AddBaby.Response addBaby(String birthday, int sex, String name,
                                    AddBaby.RequestData.Relation relation, String headPicBinaryBase64) throws BusinessException {
        // A new request object on every call means two calls running at once never share or
        // overwrite each other's data fields.
        AddBaby request = new AddBaby();
        request.data.birthday = birthday;
        request.data.sex = sex;
        request.data.name = name;
        request.data.relation = relation;
        request.data.headPicBinaryBase64 = headPicBinaryBase64;
        // request returns a general type, so this cast relies on CivilClient answering an AddBaby
        // request with an AddBaby.Response; any other type would fail here as a
        // ClassCastException. A failure the client reports as BusinessException passes straight
        // through to the caller, as in every method below.
        return (AddBaby.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the invited member's phone number with the baby id and both the role name and numeric
     * role id; all four are assigned, so none falls back to the request's starting value.
     */
    @Override
    public AddFamilyMember.Response addFamilyMember(String phoneNumber,
                                                    long babyId, String roleName, int roleId) throws BusinessException {
        AddFamilyMember request = new AddFamilyMember();
        request.data.phoneNumber = phoneNumber;
        request.data.babyId = babyId;
        request.data.roleName = roleName;
        request.data.roleId = roleId;
        return (AddFamilyMember.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the baby id, the code and the device id exactly as given. No value is checked in this
     * method, so an empty code or device id goes into the request unchanged.
     */
    @Override
    public BindRobot.Response bindRobot(long babyId, String code, String deviceId) throws BusinessException {
        BindRobot request = new BindRobot();
        request.data.babyId = babyId;
        request.data.code = code;
        request.data.deviceId = deviceId;
        return (BindRobot.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Only the baby id is assigned; every other data field of DeleteBaby keeps the value the new
     * object starts with.
     */
    @Override
    public DeleteBaby.Response deleteBaby(long babyId) throws BusinessException {
        DeleteBaby request = new DeleteBaby();
        request.data.babyId = babyId;
        return (DeleteBaby.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The caller's list object itself is stored in the request rather than a copy made here, and
     * an empty list is sent as is; the baby id is assigned after it, order having no effect on the
     * result.
     */
    @Override
    public DeleteBatchVideos.Response deleteBatchVideos(
            List<Long> videoIds, long babyId) throws BusinessException {
        DeleteBatchVideos request = new DeleteBatchVideos();
        request.data.videoIds = videoIds;
        request.data.babyId = babyId;
        return (DeleteBatchVideos.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Identifies the member by the pair of baby id and role id, the same pair used by
     * getFamilyMember and setFamilyFunction, rather than by the phone number given to
     * addFamilyMember.
     */
    @Override
    public DeleteFamilyMember.Response deleteFamilyMember(long babyId, int roleId) throws BusinessException {
        DeleteFamilyMember request = new DeleteFamilyMember();
        request.data.babyId = babyId;
        request.data.roleId = roleId;
        return (DeleteFamilyMember.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Video messages are addressed by robot id here rather than by baby id; the id list is stored
     * as passed, so an empty list is still sent.
     */
    @Override
    public DeleteVideoMessage.Response deleteVideoMessage(
            List<Long> videoMsgIds, String robotId) throws BusinessException {
        DeleteVideoMessage request = new DeleteVideoMessage();
        request.data.videoMsgIds = videoMsgIds;
        request.data.robotId = robotId;
        return (DeleteVideoMessage.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Takes no arguments, so the request carries only the fields GetBabyList sets for itself.
     */
    @Override
    public GetBabyList.Response getBabyList() throws BusinessException {
        GetBabyList request = new GetBabyList();
        return (GetBabyList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Asks for the family of one baby; the baby id is the only field assigned.
     */
    @Override
    public GetFamily.Response getFamily(long babyId) throws BusinessException {
        GetFamily request = new GetFamily();
        request.data.babyId = babyId;
        return (GetFamily.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Looks up one family member by baby id and role id; both are primitives, so neither can be
     * left out.
     */
    @Override
    public GetFamilyMember.Response getFamilyMember(long babyId, int roleId) throws BusinessException {
        GetFamilyMember request = new GetFamilyMember();
        request.data.babyId = babyId;
        request.data.roleId = roleId;
        return (GetFamilyMember.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Passes the stream id, baby id and device id through unchanged; which stream numbers are
     * accepted is not decided in this method.
     */
    @Override
    public GetRealtimeVideo.Response getRealtimeVideo(int streamId, long babyId,
                                                      String deviceId) throws BusinessException {
        GetRealtimeVideo request = new GetRealtimeVideo();
        request.data.streamId = streamId;
        request.data.babyId = babyId;
        request.data.deviceId = deviceId;
        return (GetRealtimeVideo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Lists robots for one baby; the baby id is the only value sent.
     */
    @Override
    public GetRobotList.Response getRobotList(long babyId) throws BusinessException {
        GetRobotList request = new GetRobotList();
        request.data.babyId = babyId;
        return (GetRobotList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Keyed on robot id alone, like recvVideoMessage and markVideoMessage, which work on the same
     * robot video messages.
     */
    @Override
    public GetUnReadVideoMsgNum.Response getUnReadVideoMsgNum(String robotId) throws BusinessException {
        GetUnReadVideoMsgNum request = new GetUnReadVideoMsgNum();
        request.data.robotId = robotId;
        return (GetUnReadVideoMsgNum.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Needs both the video id and the baby id; both are long values copied without checks.
     */
    @Override
    public GetVideoInfo.Response getVideoInfo(long videoId, long babyId) throws BusinessException {
        GetVideoInfo request = new GetVideoInfo();
        request.data.videoId = videoId;
        request.data.babyId = babyId;
        return (GetVideoInfo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * count and ts are ints copied untouched, so how far back and how many items are fetched is
     * decided entirely by the values the caller passes; recvVideoMessage takes the same pair keyed
     * on a robot id instead of a baby id.
     */
    @Override
    public GetVideoList.Response getVideoList(int count, int ts, long babyId) throws BusinessException {
        GetVideoList request = new GetVideoList();
        request.data.count = count;
        request.data.ts = ts;
        request.data.babyId = babyId;
        return (GetVideoList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Fetches one video message by its long id; no robot or baby id is sent with it.
     */
    @Override
    public GetVideoMessageById.Response getVideoMessageById(long msgId) throws BusinessException {
        GetVideoMessageById request = new GetVideoMessageById();
        request.data.msgId = msgId;
        return (GetVideoMessageById.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends one status value together with a list of message ids and the robot id; the list goes
     * into the field named videoMsgId, singular, although it holds many ids.
     */
    @Override
    public MarkVideoMessage.Response markVideoMessage(int status, String robotId,
                                                      List<Long> videoMsgId) throws BusinessException {
        MarkVideoMessage request = new MarkVideoMessage();
        request.data.status = status;
        request.data.robotId = robotId;
        request.data.videoMsgId = videoMsgId;
        return (MarkVideoMessage.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Unlike addBaby, relation is a plain String here, and the call also carries the baby id and
     * role id. Every one of the seven arguments is assigned, so a null String argument is placed
     * in the request as null.
     */
    @Override
    public ModifyBaby.Response modifyBaby(String birthday, int sex, String name,
                                          long babyId, String relation, String headPicBinaryBase64, int roleId) throws BusinessException {
        ModifyBaby request = new ModifyBaby();
        request.data.birthday = birthday;
        request.data.sex = sex;
        request.data.name = name;
        request.data.babyId = babyId;
        request.data.relation = relation;
        request.data.headPicBinaryBase64 = headPicBinaryBase64;
        request.data.roleId = roleId;
        return (ModifyBaby.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Carries an int permission besides the phone number, baby id, role name and role id that
     * addFamilyMember also sends.
     */
    @Override
    public ModifyFamilyMember.Response modifyFamilyMember(
            String phoneNumber, long babyId, int permission,
            String roleName, int roleId) throws BusinessException {
        ModifyFamilyMember request = new ModifyFamilyMember();
        request.data.phoneNumber = phoneNumber;
        request.data.babyId = babyId;
        request.data.permission = permission;
        request.data.roleName = roleName;
        request.data.roleId = roleId;
        return (ModifyFamilyMember.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The request carries csPath and a Base64 cover string rather than raw video bytes; width and
     * height are ints copied as given, with width assigned after the cover, order having no
     * effect.
     */
    @Override
    public PostVideo.Response postVideo(String title, int height,
                                        String coverBinaryBase64, int width, long babyId,
                                        String csPath) throws BusinessException {
        PostVideo request = new PostVideo();
        request.data.title = title;
        request.data.height = height;
        request.data.coverBinaryBase64 = coverBinaryBase64;
        request.data.width = width;
        request.data.babyId = babyId;
        request.data.csPath = csPath;
        return (PostVideo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Only the video id is sent; no baby id accompanies it, unlike getVideoInfo.
     */
    @Override
    public PublicVideo.Response publicVideo(long videoId) throws BusinessException {
        PublicVideo request = new PublicVideo();
        request.data.videoId = videoId;
        return (PublicVideo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Takes the same count and ts pair as getVideoList but scopes it to a robot id.
     */
    @Override
    public RecvVideoMessage.Response recvVideoMessage(int count,
                                                      int ts, String robotId) throws BusinessException {
        RecvVideoMessage request = new RecvVideoMessage();
        request.data.count = count;
        request.data.ts = ts;
        request.data.robotId = robotId;
        return (RecvVideoMessage.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the same Base64 cover and csPath pair as postVideo, but addressed to a robot id
     * instead of a baby id and without title, width or height.
     */
    @Override
    public SendVideoMessage.Response sendVideoMessage(
            String coverBinaryBase64, String robotId, String csPath) throws BusinessException {
        SendVideoMessage request = new SendVideoMessage();
        request.data.coverBinaryBase64 = coverBinaryBase64;
        request.data.robotId = robotId;
        request.data.csPath = csPath;
        return (SendVideoMessage.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The list of DevPermsElement objects is stored as given for the member chosen by baby id and
     * role id; an empty or null list is placed in the request unchanged.
     */
    @Override
    public SetFamilyFunction.Response setFamilyFunction(
            List<SetFamilyFunction.RequestData.DevPermsElement> devPerms, long babyId,
            int roleId) throws BusinessException {
        SetFamilyFunction request = new SetFamilyFunction();
        request.data.devPerms = devPerms;
        request.data.babyId = babyId;
        request.data.roleId = roleId;
        return (SetFamilyFunction.Response) CivilClient.getInstance().request(request);
    }

    /**
     * deleteCloudRecords is a primitive boolean, so the request always states it as true or false
     * and can never leave it unset.
     */
    @Override
    public UnbindRobot.Response unbindRobot(long babyId, String deviceId,
                                            boolean deleteCloudRecords) throws BusinessException {
        UnbindRobot request = new UnbindRobot();
        request.data.babyId = babyId;
        request.data.deviceId = deviceId;
        request.data.deleteCloudRecords = deleteCloudRecords;
        return (UnbindRobot.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request; the response carries whatever the server returns for
     * GetClientVersionInfo.
     */
    @Override
    public GetClientVersionInfo.Response getClientVersionInfo() throws BusinessException {
        GetClientVersionInfo request = new GetClientVersionInfo();
        return (GetClientVersionInfo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request, built and sent like getClientVersionInfo.
     */
    @Override
    public GetMeetingSignature.Response getMeetingSignature() throws BusinessException {
        GetMeetingSignature request = new GetMeetingSignature();
        return (GetMeetingSignature.Response) CivilClient.getInstance().request(request);
    }

    /**
     * appType and vga are both strings passed without any checks.
     */
    @Override
    public GetStartupPages.Response getStartupPages(String appType, String vga) throws BusinessException {
        GetStartupPages request = new GetStartupPages();
        request.data.appType = appType;
        request.data.vga = vga;
        return (GetStartupPages.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Pairs an int count with a long msgId; both are copied unchanged.
     */
    @Override
    public GetSystemMessages.Response getSystemMessages(int count, long msgId) throws BusinessException {
        GetSystemMessages request = new GetSystemMessages();
        request.data.count = count;
        request.data.msgId = msgId;
        return (GetSystemMessages.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetThirdUrls.Response getThirdUrls() throws BusinessException {
        GetThirdUrls request = new GetThirdUrls();
        return (GetThirdUrls.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request; nothing from the caller goes into it.
     */
    @Override
    public GetUploadToken.Response getUploadToken() throws BusinessException {
        GetUploadToken request = new GetUploadToken();
        return (GetUploadToken.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read: the device id is the only field assigned, as in getFrameParams,
     * getPushType, getStorageStrategy, getUpgradeProgress, getUpgradeVersion, getWifiCurrent and
     * several others below.
     */
    @Override
    public GetCloudConfig.Response getCloudConfig(String deviceId) throws BusinessException {
        GetCloudConfig request = new GetCloudConfig();
        request.data.deviceId = deviceId;
        return (GetCloudConfig.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The filter list is stored in the field spelled fiter, next to the mode string and baby id; a
     * null list is stored as null.
     */
    @Override
    public GetDeviceList.Response getDeviceList(long babyId, List<String> fiter, String mode) throws BusinessException {
        GetDeviceList request = new GetDeviceList();
        request.data.babyId = babyId;
        request.data.fiter = fiter;
        request.data.mode = mode;
        return (GetDeviceList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Keyed on a device model string rather than a device id.
     */
    @Override
    public GetDeviceModelInfo.Response getDeviceModelInfo(String deviceModel) throws BusinessException {
        GetDeviceModelInfo request = new GetDeviceModelInfo();
        request.data.deviceModel = deviceModel;
        return (GetDeviceModelInfo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends four values, stream id, record file, type and device id, all copied as given.
     */
    @Override
    public GetDeviceStream.Response getDeviceStream(int streamId, String recordFile,
                                                    String type, String deviceId) throws BusinessException {
        GetDeviceStream request = new GetDeviceStream();
        request.data.streamId = streamId;
        request.data.recordFile = recordFile;
        request.data.type = type;
        request.data.deviceId = deviceId;
        return (GetDeviceStream.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read with only the device id set.
     */
    @Override
    public GetFrameParams.Response getFrameParams(String deviceId) throws BusinessException {
        GetFrameParams request = new GetFrameParams();
        request.data.deviceId = deviceId;
        return (GetFrameParams.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read; setPushType writes the matching settings as a list of elements.
     */
    @Override
    public GetPushType.Response getPushType(String deviceId) throws BusinessException {
        GetPushType request = new GetPushType();
        request.data.deviceId = deviceId;
        return (GetPushType.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read with only the device id set.
     */
    @Override
    public GetStorageStrategy.Response getStorageStrategy(String deviceId) throws BusinessException {
        GetStorageStrategy request = new GetStorageStrategy();
        request.data.deviceId = deviceId;
        return (GetStorageStrategy.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read; getUpgradeVersion and getUpgradeState send the same single device id.
     */
    @Override
    public GetUpgradeProgress.Response getUpgradeProgress(String deviceId) throws BusinessException {
        GetUpgradeProgress request = new GetUpgradeProgress();
        request.data.deviceId = deviceId;
        return (GetUpgradeProgress.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read with only the device id set.
     */
    @Override
    public GetUpgradeVersion.Response getUpgradeVersion(String deviceId) throws BusinessException {
        GetUpgradeVersion request = new GetUpgradeVersion();
        request.data.deviceId = deviceId;
        return (GetUpgradeVersion.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Builds the same GetWifiCurrent request as the GetWifiCurrent method near the end of the
     * class, with only the device id assigned.
     */
    @Override
    public GetWifiCurrent.Response getWifiCurrent(String deviceId) throws BusinessException {
        GetWifiCurrent request = new GetWifiCurrent();
        request.data.deviceId = deviceId;
        return (GetWifiCurrent.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends an int volume, an action string and a PlayInfo object for one device; all four are
     * assigned, so volume is sent even when the action does not concern it.
     */
    @Override
    public PlayControl.Response playControl(int volume, String action,
                                            PlayControl.RequestData.PlayInfo playInfo, String deviceId) throws BusinessException {
        PlayControl request = new PlayControl();
        request.data.volume = volume;
        request.data.action = action;
        request.data.playInfo = playInfo;
        request.data.deviceId = deviceId;
        return (PlayControl.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The list of operation elements is stored as given; the device id names the target.
     */
    @Override
    public PTZControl.Response pTZControl(List<PTZControl.RequestData.OperationsElement> operations,
                                          String deviceId) throws BusinessException {
        PTZControl request = new PTZControl();
        request.data.operations = operations;
        request.data.deviceId = deviceId;
        return (PTZControl.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends a list of info elements to one device; the list is stored as passed.
     */
    @Override
    public PushInfo.Response pushInfo(List<PushInfo.RequestData.InfosElement> infos,
                                      String deviceId) throws BusinessException {
        PushInfo request = new PushInfo();
        request.data.infos = infos;
        request.data.deviceId = deviceId;
        return (PushInfo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read with only the device id set.
     */
    @Override
    public QueryBatteryPower.Response queryBatteryPower(String deviceId) throws BusinessException {
        QueryBatteryPower request = new QueryBatteryPower();
        request.data.deviceId = deviceId;
        return (QueryBatteryPower.Response) CivilClient.getInstance().request(request);
    }

    /**
     * status is a primitive boolean and type a string; both are always written alongside the
     * device id.
     */
    @Override
    public SetCloudConfig.Response setCloudConfig(boolean status, String type,
                                                  String deviceId) throws BusinessException {
        SetCloudConfig request = new SetCloudConfig();
        request.data.status = status;
        request.data.type = type;
        request.data.deviceId = deviceId;
        return (SetCloudConfig.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends a direction string for one device; the string is not checked here.
     */
    @Override
    public SetFrameParams.Response setFrameParams(String direction, String deviceId) throws BusinessException {
        SetFrameParams request = new SetFrameParams();
        request.data.direction = direction;
        request.data.deviceId = deviceId;
        return (SetFrameParams.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Writes the push types as a list of elements; getPushType reads them back with only a device
     * id.
     */
    @Override
    public SetPushType.Response setPushType(
            List<SetPushType.RequestData.PushTypesElement> pushTypes,
            String deviceId) throws BusinessException {
        SetPushType request = new SetPushType();
        request.data.pushTypes = pushTypes;
        request.data.deviceId = deviceId;
        return (SetPushType.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Renames a device: the new name string and the device id are copied unchanged.
     */
    @Override
    public UpdateDevice.Response updateDevice(String deviceName, String deviceId) throws BusinessException {
        UpdateDevice request = new UpdateDevice();
        request.data.deviceName = deviceName;
        request.data.deviceId = deviceId;
        return (UpdateDevice.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The url string is passed untouched; the getUpgrade methods above read progress, state and
     * version with only the device id.
     */
    @Override
    public UpgradeDevice.Response upgradeDevice(String url, String deviceId) throws BusinessException {
        UpgradeDevice request = new UpgradeDevice();
        request.data.url = url;
        request.data.deviceId = deviceId;
        return (UpgradeDevice.Response) CivilClient.getInstance().request(request);
    }

    /**
     * pictureData is a String, so the caller must already have turned the picture into text before
     * the call.
     */
    @Override
    public UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(
            String pictureType, String channelId, String pictureData, String deviceId) throws BusinessException {
        UploadDeviceCoverPicture request = new UploadDeviceCoverPicture();
        request.data.pictureType = pictureType;
        request.data.channelId = channelId;
        request.data.pictureData = pictureData;
        request.data.deviceId = deviceId;
        return (UploadDeviceCoverPicture.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Can select messages both by an id list and by a begin and end time range with a read flag;
     * Java gives no optional arguments here, so a value must be supplied for each of the six and
     * all are written.
     */
    @Override
    public DeleteMessage.Response deleteMessage(
            long babyId, int readFlag,
            long beginTime, List<Long> msgIds,
            long endTime, String deviceId) throws BusinessException {
        DeleteMessage request = new DeleteMessage();
        request.data.babyId = babyId;
        request.data.readFlag = readFlag;
        request.data.beginTime = beginTime;
        request.data.msgIds = msgIds;
        request.data.endTime = endTime;
        request.data.deviceId = deviceId;
        return (DeleteMessage.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetEmotionList.Response getEmotionList() throws BusinessException {
        GetEmotionList request = new GetEmotionList();
        return (GetEmotionList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Seven values go into one request: paging by count and msgId, filtering by read flag and a
     * long time range, and scoping by baby id and device id.
     */
    @Override
    public GetMessageList.Response getMessageList(
            int count, long babyId, int readFlag,
            long msgId, long beginTime,
            long endTime, String deviceId) throws BusinessException {
        GetMessageList request = new GetMessageList();
        request.data.count = count;
        request.data.babyId = babyId;
        request.data.readFlag = readFlag;
        request.data.msgId = msgId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.deviceId = deviceId;
        return (GetMessageList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Uses the same baby id, long time range and device id as getMessageList, without count, msgId
     * or read flag.
     */
    @Override
    public GetUnreadMessageNum.Response getUnreadMessageNum(long babyId, long beginTime,
                                                            long endTime, String deviceId) throws BusinessException {
        GetUnreadMessageNum request = new GetUnreadMessageNum();
        request.data.babyId = babyId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.deviceId = deviceId;
        return (GetUnreadMessageNum.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Applies one int markAction to the listed ids and time range on one channel of one device;
     * all six values are written.
     */
    @Override
    public MarkAlarmMessage.Response markAlarmMessage(int markAction,
                                                      String channelId,
                                                      long beginTime,
                                                      List<Long> markIds,
                                                      long endTime,
                                                      String deviceId) throws BusinessException {
        MarkAlarmMessage request = new MarkAlarmMessage();
        request.data.markAction = markAction;
        request.data.channelId = channelId;
        request.data.beginTime = beginTime;
        request.data.markIds = markIds;
        request.data.endTime = endTime;
        request.data.deviceId = deviceId;
        return (MarkAlarmMessage.Response) CivilClient.getInstance().request(request);
    }

    /**
     * createDate is an int while resId is a long; from is a string sent unchanged.
     */
    @Override
    public AddTimeline.Response addTimeline(long babyId, String from,
                                            int createDate, long resId) throws BusinessException {
        AddTimeline request = new AddTimeline();
        request.data.babyId = babyId;
        request.data.from = from;
        request.data.createDate = createDate;
        request.data.resId = resId;
        return (AddTimeline.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Deletes photos by a list of long ids for one baby; the list is stored as passed.
     */
    @Override
    public DeleteBatchPhotos.Response deleteBatchPhotos(List<Long> photoIds,
                                                        long babyId) throws BusinessException {
        DeleteBatchPhotos request = new DeleteBatchPhotos();
        request.data.photoIds = photoIds;
        request.data.babyId = babyId;
        return (DeleteBatchPhotos.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Takes the baby id, the list of ids to delete and the device id, all written as given.
     */
    @Override
    public DeleteGrowupVideos.Response deleteGrowupVideos(
            long babyId, List<Long> delIds, String deviceId) throws BusinessException {
        DeleteGrowupVideos request = new DeleteGrowupVideos();
        request.data.babyId = babyId;
        request.data.delIds = delIds;
        request.data.deviceId = deviceId;
        return (DeleteGrowupVideos.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Removes timeline records by a list of long ids for one baby.
     */
    @Override
    public DeleteTimeline.Response deleteTimeline(List<Long> recordIds, long babyId) throws BusinessException {
        DeleteTimeline request = new DeleteTimeline();
        request.data.recordIds = recordIds;
        request.data.babyId = babyId;
        return (DeleteTimeline.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Here beginTime and endTime are ints, while queryVideos takes them as longs; the values are
     * copied without conversion.
     */
    @Override
    public DeleteVideos.Response deleteVideos(long babyId, int beginTime,
                                              List<Long> delIds, int endTime,
                                              String deviceId, int type) throws BusinessException {
        DeleteVideos request = new DeleteVideos();
        request.data.babyId = babyId;
        request.data.beginTime = beginTime;
        request.data.delIds = delIds;
        request.data.endTime = endTime;
        request.data.deviceId = deviceId;
        // When type equals CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT the field is not written and
        // keeps the value a fresh DeleteVideos starts with; any other value is copied in.
        // getVideoGroups, publicCloudRecord and queryVideos use the same guard, while
        // generateVideoUrlById copies type without it.
        if (type != CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT)
            request.data.type = type;
        return (DeleteVideos.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the video id, baby id and device id, the same three values publicGrowupVideo takes.
     */
    @Override
    public GenerateGrowupVideoUrlById.Response generateGrowupVideoUrlById(long videoId, long babyId, String deviceId) throws BusinessException {
        GenerateGrowupVideoUrlById request = new GenerateGrowupVideoUrlById();
        request.data.videoId = videoId;
        request.data.babyId = babyId;
        request.data.deviceId = deviceId;
        return (GenerateGrowupVideoUrlById.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Needs the record id and the baby id; no device id is sent.
     */
    @Override
    public GenerateTimelineRecordUrlById.Response generateTimelineRecordUrlById(long recordId,
                                                                                long babyId) throws BusinessException {
        GenerateTimelineRecordUrlById request = new GenerateTimelineRecordUrlById();
        request.data.recordId = recordId;
        request.data.babyId = babyId;
        return (GenerateTimelineRecordUrlById.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Unlike deleteVideos and queryVideos, type is written unconditionally here, so the default
     * type value is sent as it is.
     */
    @Override
    public GenerateVideoUrlById.Response generateVideoUrlById(long videoId,
                                                              long babyId, String deviceId, int type) throws BusinessException {
        GenerateVideoUrlById request = new GenerateVideoUrlById();
        request.data.videoId = videoId;
        request.data.babyId = babyId;
        request.data.deviceId = deviceId;
        request.data.type = type;
        return (GenerateVideoUrlById.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Lists growing-up videos for one baby and device; both values are copied as given.
     */
    @Override
    public GetGrowupVideos.Response getGrowupVideos(long babyId, String deviceId) throws BusinessException {
        GetGrowupVideos request = new GetGrowupVideos();
        request.data.babyId = babyId;
        request.data.deviceId = deviceId;
        return (GetGrowupVideos.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Six values are written, including photoNumPerGroup and an int type that is always sent, with
     * no default check as in getVideoGroups.
     */
    @Override
    public GetPhotoGroups.Response getPhotoGroups(int photoNumPerGroup,
                                                  int count, long babyId, int type, String date, String deviceId) throws BusinessException {
        GetPhotoGroups request = new GetPhotoGroups();
        request.data.photoNumPerGroup = photoNumPerGroup;
        request.data.count = count;
        request.data.babyId = babyId;
        request.data.type = type;
        request.data.date = date;
        request.data.deviceId = deviceId;
        return (GetPhotoGroups.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Eight values go into the request: order as a string, count, a long photoId, baby id, an int
     * time range, type and device id.
     */
    @Override
    public GetPhotoList.Response getPhotoList(String order, int count,
                                              long photoId, long babyId,
                                              int beginTime, int type,
                                              int endTime, String deviceId) throws BusinessException {
        GetPhotoList request = new GetPhotoList();
        request.data.order = order;
        request.data.count = count;
        request.data.photoId = photoId;
        request.data.babyId = babyId;
        request.data.beginTime = beginTime;
        request.data.type = type;
        request.data.endTime = endTime;
        request.data.deviceId = deviceId;
        return (GetPhotoList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Pairs count and numPerDay with a date string for one baby; none is checked here.
     */
    @Override
    public GetTimeline.Response getTimeline(int count, long babyId, int numPerDay, String date) throws BusinessException {
        GetTimeline request = new GetTimeline();
        request.data.count = count;
        request.data.babyId = babyId;
        request.data.numPerDay = numPerDay;
        request.data.date = date;
        return (GetTimeline.Response) CivilClient.getInstance().request(request);
    }

    /**
     * need and order are strings; the time range is passed as ints.
     */
    @Override
    public GetTimelineRecords.Response getTimelineRecords(String need, String order,
                                                          long babyId, int beginTime,
                                                          int endTime) throws BusinessException {
        GetTimelineRecords request = new GetTimelineRecords();
        request.data.need = need;
        request.data.order = order;
        request.data.babyId = babyId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        return (GetTimelineRecords.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Groups videos by date for one baby and device; videosNumPerGroup is always written, type
     * only when it is not the default.
     */
    @Override
    public GetVideoGroups.Response getVideoGroups(int count, long babyId,
                                                  int videosNumPerGroup, String date, String deviceId, int type) throws BusinessException {
        GetVideoGroups request = new GetVideoGroups();
        request.data.count = count;
        request.data.babyId = babyId;
        request.data.videosNumPerGroup = videosNumPerGroup;
        request.data.date = date;
        request.data.deviceId = deviceId;
        // Same default check as in deleteVideos: a type equal to
        // CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT is not written.
        if (type != CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT)
            request.data.type = type;
        return (GetVideoGroups.Response) CivilClient.getInstance().request(request);
    }

    /**
     * need is a string and the time range uses ints; all five values are copied as given.
     */
    @Override
    public GetVideos.Response getVideos(String need, long babyId,
                                        int beginTime, int endTime, String deviceId) throws BusinessException {
        GetVideos request = new GetVideos();
        request.data.need = need;
        request.data.babyId = babyId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.deviceId = deviceId;
        return (GetVideos.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Shares the cover, width, height and csPath fields with postVideo and adds an int duration
     * and an int createDate.
     */
    @Override
    public ImportTimeline.Response importTimeline(int duration, int height,
                                                  String coverBinaryBase64, int width,
                                                  long babyId, int createDate,
                                                  String csPath) throws BusinessException {
        ImportTimeline request = new ImportTimeline();
        request.data.duration = duration;
        request.data.height = height;
        request.data.coverBinaryBase64 = coverBinaryBase64;
        request.data.width = width;
        request.data.babyId = babyId;
        request.data.createDate = createDate;
        request.data.csPath = csPath;
        return (ImportTimeline.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the record id, title, baby id and device id, with type written only when it differs
     * from the default.
     */
    @Override
    public PublicCloudRecord.Response publicCloudRecord(long recordId, String title, long babyId, String deviceId, int type)
            throws BusinessException {
        PublicCloudRecord request = new PublicCloudRecord();
        request.data.recordId = recordId;
        request.data.title = title;
        request.data.babyId = babyId;
        request.data.deviceId = deviceId;
        // Same guard as deleteVideos: a default type leaves the field at its starting value.
        if (type != CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT)
            request.data.type = type;
        return (PublicCloudRecord.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the video id, baby id and device id, copied as given.
     */
    @Override
    public PublicGrowupVideo.Response publicGrowupVideo(long videoId, long babyId, String deviceId) throws BusinessException {
        PublicGrowupVideo request = new PublicGrowupVideo();
        request.data.videoId = videoId;
        request.data.babyId = babyId;
        request.data.deviceId = deviceId;
        return (PublicGrowupVideo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the record id, a title and the baby id; the title is written even when empty, unlike
     * publicVideoMessage.
     */
    @Override
    public PublicTimeline.Response publicTimeline(long recordId, String title, long babyId) throws BusinessException {
        PublicTimeline request = new PublicTimeline();
        request.data.recordId = recordId;
        request.data.title = title;
        request.data.babyId = babyId;
        return (PublicTimeline.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Begin and end times are longs here; count and videoId page through results, and type is
     * written only when it is not the default.
     */
    @Override
    public QueryVideos.Response queryVideos(
            int count, long videoId, long babyId,
            long beginTime, long endTime, String deviceId, int type) throws BusinessException {
        QueryVideos request = new QueryVideos();
        request.data.count = count;
        request.data.videoId = videoId;
        request.data.babyId = babyId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.deviceId = deviceId;
        // Same default-type guard as in deleteVideos and getVideoGroups.
        if (type != CloudVideoInfo.CLOUD_VIDEO_TYPE_DEFAULT)
            request.data.type = type;
        return (QueryVideos.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Only the resource id is sent; removeFavorite builds the same shape of request.
     */
    @Override
    public AddFavorite.Response addFavorite(
            long resId) throws BusinessException {
        AddFavorite request = new AddFavorite();
        request.data.resId = resId;
        return (AddFavorite.Response) CivilClient.getInstance().request(request);
    }

    /**
     * need is a string and typeId a long, both written unchanged.
     */
    @Override
    public GetAlbumList.Response getAlbumList(String need, long typeId) throws BusinessException {
        GetAlbumList request = new GetAlbumList();
        request.data.need = need;
        request.data.typeId = typeId;
        return (GetAlbumList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Searches albums by a key string; getVideosByKey takes the same single key.
     */
    @Override
    public GetAlbumsByKey.Response getAlbumsByKey(String key) throws BusinessException {
        GetAlbumsByKey request = new GetAlbumsByKey();
        request.data.key = key;
        return (GetAlbumsByKey.Response) CivilClient.getInstance().request(request);
    }

    /**
     * need is a string and albumId a long, both written unchanged.
     */
    @Override
    public GetAlbumVideos.Response getAlbumVideos(String need, long albumId) throws BusinessException {
        GetAlbumVideos request = new GetAlbumVideos();
        request.data.need = need;
        request.data.albumId = albumId;
        return (GetAlbumVideos.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetAnimationPack.Response getAnimationPack() throws BusinessException {
        GetAnimationPack request = new GetAnimationPack();
        return (GetAnimationPack.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetAudioPack.Response getAudioPack() throws BusinessException {
        GetAudioPack request = new GetAudioPack();
        return (GetAudioPack.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetCartoonList.Response getCartoonList() throws BusinessException {
        GetCartoonList request = new GetCartoonList();
        return (GetCartoonList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetHotAlbumList.Response getHotAlbumList() throws BusinessException {
        GetHotAlbumList request = new GetHotAlbumList();
        return (GetHotAlbumList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetHotKeys.Response getHotKeys() throws BusinessException {
        GetHotKeys request = new GetHotKeys();
        return (GetHotKeys.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Pages push history by a long id and an int count.
     */
    @Override
    public GetPushHistorys.Response getPushHistorys(long id, int count) throws BusinessException {
        GetPushHistorys request = new GetPushHistorys();
        request.data.id = id;
        request.data.count = count;
        return (GetPushHistorys.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetRandMusic.Response getRandMusic() throws BusinessException {
        GetRandMusic request = new GetRandMusic();
        return (GetRandMusic.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Lists types below a long parentId; getMusicTypeList and getVideoTypeList instead send their
     * parent as a string.
     */
    @Override
    public GetTypeList.Response getTypeList(long parentId) throws BusinessException {
        GetTypeList request = new GetTypeList();
        request.data.parentId = parentId;
        return (GetTypeList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * need is the only field written.
     */
    @Override
    public GetUserFavorites.Response getUserFavorites(String need) throws BusinessException {
        GetUserFavorites request = new GetUserFavorites();
        request.data.need = need;
        return (GetUserFavorites.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Fetches one resource video by its long id.
     */
    @Override
    public GetVideoInfoById.Response getVideoInfoById(long videoId) throws BusinessException {
        GetVideoInfoById request = new GetVideoInfoById();
        request.data.videoId = videoId;
        return (GetVideoInfoById.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Searches videos by a key string.
     */
    @Override
    public GetVideosByKey.Response getVideosByKey(String key) throws BusinessException {
        GetVideosByKey request = new GetVideosByKey();
        request.data.key = key;
        return (GetVideosByKey.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the resource id, robot id, type and source, and includes resObject only for some
     * sources; source is a string compared by value, not a number.
     */
    @Override
    public PushToRobot.Response pushToRobot(long resId, PushToRobot.RequestData.ResObject resObject, String robotId, String type, String source) throws BusinessException {
        PushToRobot request = new PushToRobot();
        request.data.resId = resId;
        // TextUtils.equals handles null, so a null source simply fails both tests.
        // String.valueOf(2) is "2" and String.valueOf(0) is "0": source "0" or "2" writes
        // resObject, while source "1" or null leaves it at its starting value.
        if (TextUtils.equals(source, String.valueOf(2)) || TextUtils.equals(source, String.valueOf(0)))
            request.data.resObject = resObject;
        request.data.robotId = robotId;
        request.data.type = type;
        request.data.source = source;
        return (PushToRobot.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Same as the five-argument pushToRobot plus an int isForce; the source rule for resObject is
     * repeated here, so a change to that rule has to be made in both overloads.
     */
    @Override
    public PushToRobot.Response pushToRobot(long resId, PushToRobot.RequestData.ResObject resObject, String robotId, String type, String source, int isForce) throws BusinessException {
        PushToRobot request = new PushToRobot();
        request.data.resId = resId;
        // Same check as the other overload: only source "0" or "2" writes resObject.
        if (TextUtils.equals(source, String.valueOf(2)) || TextUtils.equals(source, String.valueOf(0)))
            request.data.resObject = resObject;
        request.data.robotId = robotId;
        request.data.type = type;
        request.data.source = source;
        request.data.isForce = isForce;
        return (PushToRobot.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Only the resource id is sent, as in addFavorite.
     */
    @Override
    public RemoveFavorite.Response removeFavorite(long resId) throws BusinessException {
        RemoveFavorite request = new RemoveFavorite();
        request.data.resId = resId;
        return (RemoveFavorite.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Only the resource id is sent.
     */
    @Override
    public UpdateHits.Response updateHits(long resId) throws BusinessException {
        UpdateHits request = new UpdateHits();
        request.data.resId = resId;
        return (UpdateHits.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends only the phone number; verifyValidCode later sends the code back with the account.
     */
    @Override
    public GetValidCodeToPhone.Response getValidCodeToPhone(String phoneNumber) throws BusinessException {
        GetValidCodeToPhone request = new GetValidCodeToPhone();
        request.data.phoneNumber = phoneNumber;
        return (GetValidCodeToPhone.Response) CivilClient.getInstance().request(request);
    }

    /**
     * One string holds either a username or a phone number; nothing here tells the two apart.
     */
    @Override
    public IsUserExists.Response isUserExists(String usernameOrPhoneNumber) throws BusinessException {
        IsUserExists request = new IsUserExists();
        request.data.usernameOrPhoneNumber = usernameOrPhoneNumber;
        return (IsUserExists.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Only clientName and clientVersion are written into the request; no user name or password is
     * passed to this method.
     */
    @Override
    public LoginUser.Response loginUser(String clientName, String clientVersion) throws BusinessException {
        LoginUser request = new LoginUser();
        request.data.clientName = clientName;
        request.data.clientVersion = clientVersion;
        return (LoginUser.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public LogoutUser.Response logoutUser() throws BusinessException {
        LogoutUser request = new LogoutUser();
        return (LogoutUser.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the new phone number together with its valid code.
     */
    @Override
    public ModifyPhoneNumber.Response modifyPhoneNumber(String phoneNumber,
                                                        String validCode) throws BusinessException {
        ModifyPhoneNumber request = new ModifyPhoneNumber();
        request.data.phoneNumber = phoneNumber;
        request.data.validCode = validCode;
        return (ModifyPhoneNumber.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Writes nickname, password and a Base64 head picture together; a null argument is placed in
     * the request as null.
     */
    @Override
    public ModifyUserInfo.Response modifyUserInfo(String nickname, String password,
                                                  String headPicBinaryBase64) throws BusinessException {
        ModifyUserInfo request = new ModifyUserInfo();
        request.data.nickname = nickname;
        request.data.password = password;
        request.data.headPicBinaryBase64 = headPicBinaryBase64;
        return (ModifyUserInfo.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The feedback text is sent as one string.
     */
    @Override
    public PostFeedback.Response postFeedback(String content) throws BusinessException {
        PostFeedback request = new PostFeedback();
        request.data.content = content;
        return (PostFeedback.Response) CivilClient.getInstance().request(request);
    }

    /**
     * All five strings are written; none is trimmed or checked here.
     */
    @Override
    public RegisterUser.Response registerUser(String username,
                                              String phoneNumber, String nickname,
                                              String validCode, String password) throws BusinessException {
        RegisterUser request = new RegisterUser();
        request.data.username = username;
        request.data.phoneNumber = phoneNumber;
        request.data.nickname = nickname;
        request.data.validCode = validCode;
        request.data.password = password;
        return (RegisterUser.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the phone number, the new password and the valid code together.
     */
    @Override
    public ResetPassword.Response resetPassword(
            String phoneNumber, String newPassword,
            String validCode) throws BusinessException {
        ResetPassword request = new ResetPassword();
        request.data.phoneNumber = phoneNumber;
        request.data.newPassword = newPassword;
        request.data.validCode = validCode;
        return (ResetPassword.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends username, tokenType and accessToken as given strings.
     */
    @Override
    public SetAccessToken.Response setAccessToken(String username,
                                                  String tokenType, String accessToken) throws BusinessException {
        SetAccessToken request = new SetAccessToken();
        request.data.username = username;
        request.data.tokenType = tokenType;
        request.data.accessToken = accessToken;
        return (SetAccessToken.Response) CivilClient.getInstance().request(request);
    }

    /**
     * status is an int while sound, timeFormat, pushType and language are strings; all five are
     * written.
     */
    @Override
    public SetPushConfig.Response setPushConfig(int status, String sound,
                                                String timeFormat, String pushType, String language) throws BusinessException {
        SetPushConfig request = new SetPushConfig();
        request.data.status = status;
        request.data.sound = sound;
        request.data.timeFormat = timeFormat;
        request.data.pushType = pushType;
        request.data.language = language;
        return (SetPushConfig.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Builds the same GetWifiCurrent request as getWifiCurrent above, with only the device id
     * assigned.
     */
    @Override
    public GetWifiCurrent.Response GetWifiCurrent(String deviceId) throws BusinessException {
        GetWifiCurrent requestData = new GetWifiCurrent();
        requestData.data.deviceId = deviceId;
        return (GetWifiCurrent.Response) CivilClient.getInstance().request(requestData);
    }

    /**
     * need is the only field written.
     */
    @Override
    public GetAudioList.Response getAudioList(String need) throws BusinessException {
        GetAudioList request = new GetAudioList();
        request.data.need = need;
        return (GetAudioList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The GetMusicList fields are strings, so the numbers are converted first; for count 20,
     * typeId 7, mark 0 and order "asc" the request holds "20", "7", "0" and "asc".
     */
    @Override
    public GetMusicList.Response getMusicList(int count, long typeId, long mark, String order) throws BusinessException {
        GetMusicList request = new GetMusicList();
        // String.valueOf gives plain decimal text with a leading minus for negatives, so a count
        // of -1 becomes "-1".
        request.data.count = String.valueOf(count);
        request.data.typeId = String.valueOf(typeId);
        request.data.mark = String.valueOf(mark);
        request.data.order = order;
        return (GetMusicList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The long parent is sent as decimal text, as getVideoTypeList does.
     */
    @Override
    public GetMusicTypeList.Response getMusicTypeList(long parent) throws BusinessException {
        GetMusicTypeList request = new GetMusicTypeList();
        // For parent 12 the field holds "12".
        request.data.parent = String.valueOf(parent);
        return (GetMusicTypeList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Same conversions as getMusicList: count, typeId and mark become decimal strings and order is
     * copied unchanged.
     */
    @Override
    public GetVideosList.Response getVideosList(int count, long typeId, long mark, String order) throws BusinessException {
        GetVideosList request = new GetVideosList();
        request.data.count = String.valueOf(count);
        request.data.typeId = String.valueOf(typeId);
        request.data.mark = String.valueOf(mark);
        request.data.order = order;
        return (GetVideosList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The long parent is converted with String.valueOf before being written.
     */
    @Override
    public GetVideoTypeList.Response getVideoTypeList(long parent) throws BusinessException {
        GetVideoTypeList request = new GetVideoTypeList();
        request.data.parent = String.valueOf(parent);
        return (GetVideoTypeList.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Sends the baby id, device id and video message id, and the title only when one is given.
     */
    @Override
    public PublicVideoMessage.Response publicVideoMessage(long babyId, String deviceId, long videoMessageId, String title) throws BusinessException {
        PublicVideoMessage request = new PublicVideoMessage();
        request.data.babyId = babyId;
        request.data.deviceId = deviceId;
        request.data.videoMessageId = videoMessageId;
        // TextUtils.isEmpty is true for both null and "", so either leaves title at its starting
        // value, while a title of " " is written.
        if (!TextUtils.isEmpty(title))
            request.data.title = title;
        return (PublicVideoMessage.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The Boolean enable argument goes into the field onoff together with the robot id and an int
     * type.
     */
    @Override
    public SetRobotLock.Response setRobotLock(String robotId, int type, Boolean enable) throws BusinessException {
        SetRobotLock request = new SetRobotLock();
        request.data.robotId = robotId;
        request.data.type = type;
        request.data.onoff = enable;
        return (SetRobotLock.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read; setAddictionContent writes the settings.
     */
    @Override
    public GetAddictionContent.Response getAddictionContent(String deviceId) throws BusinessException {
        GetAddictionContent request = new GetAddictionContent();
        request.data.deviceId = deviceId;
        return (GetAddictionContent.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Parameter names map to lowercase field names: questionType to questiontype, playCounts to
     * playcounts, playTime to playtime and playInterval to playinterval.
     */
    @Override
    public SetAddictionContent.Response setAddictionContent(String deviceId, int questionType,
                                                            int playCounts, int playTime, int playInterval) throws BusinessException {
        SetAddictionContent request = new SetAddictionContent();
        request.data.deviceId = deviceId;
        request.data.questiontype = questionType;
        request.data.playcounts = playCounts;
        request.data.playtime = playTime;
        request.data.playinterval = playInterval;
        return (SetAddictionContent.Response) CivilClient.getInstance().request(request);
    }

    /**
     * flag is a primitive boolean, so it is always written with the device id and type.
     */
    @Override
    public GrantPermission.Response grantPermission(String deviceId, String type, boolean flag) throws BusinessException {
        GrantPermission request = new GrantPermission();
        request.data.deviceId = deviceId;
        request.data.type = type;
        request.data.flag = flag;
        return (GrantPermission.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Reads permissions of one type for one device; grantPermission writes them.
     */
    @Override
    public GetPermissions.Response getPermissions(String deviceId, String type) throws BusinessException {
        GetPermissions request = new GetPermissions();
        request.data.deviceId = deviceId;
        request.data.type = type;
        return (GetPermissions.Response) CivilClient.getInstance().request(request);
    }

    /**
     * The int value is sent as given; no range is enforced here.
     */
    @Override
    public SetDynamicSensitivity.Response setDynamicSensitivity(String deviceId, int value) throws BusinessException {
        SetDynamicSensitivity request = new SetDynamicSensitivity();
        request.data.deviceId = deviceId;
        request.data.value = value;
        return (SetDynamicSensitivity.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Device-scoped read with only the device id set.
     */
    @Override
    public GetDynamicSensitivity.Response getDynamicSensitivity(String deviceId) throws BusinessException {
        GetDynamicSensitivity request = new GetDynamicSensitivity();
        request.data.deviceId = deviceId;
        return (GetDynamicSensitivity.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Argument-free request.
     */
    @Override
    public GetSignDomain.Response getSignDomain() throws BusinessException {
        GetSignDomain request = new GetSignDomain();
        return (GetSignDomain.Response) CivilClient.getInstance().request(request);
    }

    /**
     * Pages chat teach entries by a long mark and an int count for one device.
     */
    @Override
    public GetChatTeach.Response getChatTeach(String deviceId, long mark, int count) throws
            BusinessException {
        GetChatTeach getChatTeach = new GetChatTeach();
        getChatTeach.data.deviceId = deviceId;
        getChatTeach.data.mark = mark;
        getChatTeach.data.count = count;
        return (GetChatTeach.Response) CivilClient.getInstance().request(getChatTeach);
    }

    /**
     * Writes the device id, chat id, question and answer into the UpdateChatTeach request.
     */
    @Override
    public UpdateChatTeach.Response updateChatTeach(String deviceId, long chatId, String question,
                                                    String answer, long ns) throws BusinessException {
        UpdateChatTeach updateChatTeach = new UpdateChatTeach();
        updateChatTeach.data.deviceId = deviceId;
        updateChatTeach.data.chatId = chatId;
        updateChatTeach.data.question = question;
        updateChatTeach.data.answer = answer;
        return (UpdateChatTeach.Response) CivilClient.getInstance().request(updateChatTeach);
    }

    /**
     * Removes one entry by device id and chat id.
     */
    @Override
    public DeleteChatTeach.Response deleteChatTeach(String deviceId, long chatId) throws BusinessException {
        DeleteChatTeach deleteChatTeach = new DeleteChatTeach();
        deleteChatTeach.data.deviceId = deviceId;
        deleteChatTeach.data.chatId = chatId;
        return (DeleteChatTeach.Response) CivilClient.getInstance().request(deleteChatTeach);
    }

    /**
     * Adds a question and answer pair for one device; no chat id is sent, unlike updateChatTeach.
     */
    @Override
    public AddChatTeach.Response addChatTeach(String deviceId, String question, String answer) throws BusinessException {
        AddChatTeach addChatTeach = new AddChatTeach();
        addChatTeach.data.deviceId = deviceId;
        addChatTeach.data.question = question;
        addChatTeach.data.answer = answer;
        return (AddChatTeach.Response) CivilClient.getInstance().request(addChatTeach);
    }

    /**
     * Device-scoped read that also writes a debug log line before sending.
     */
    @Override
    public GetUpgradeState.Response getUpgradeState(String deviceId) throws BusinessException {
        GetUpgradeState getUpgradeState = new GetUpgradeState();
        getUpgradeState.data.deviceId = deviceId;
        // The log line is written before the request, so it appears even when the request then
        // fails with a BusinessException.
        LogUtil.d("GetUpgradeState", "deviceId:" + deviceId);
        return (GetUpgradeState.Response) CivilClient.getInstance().request(getUpgradeState);
    }

    /**
     * Device-scoped read with only the device id set.
     */
    @Override
    public GetSubscribedType.Response getSubscribedType(String deviceId) throws BusinessException {
        GetSubscribedType getSubscribedType = new GetSubscribedType();
        getSubscribedType.data.deviceId = deviceId;
        return (GetSubscribedType.Response) CivilClient.getInstance().request(getSubscribedType);
    }

    /**
     * Device-scoped read; setMotionDetect writes the region.
     */
    @Override
    public GetMotionDetect.Response getMotionDetect(String deviceId) throws BusinessException {
        GetMotionDetect getMotionDetect = new GetMotionDetect();
        getMotionDetect.data.deviceId = deviceId;
        return (GetMotionDetect.Response) CivilClient.getInstance().request(getMotionDetect);
    }

    /**
     * Turns the long array into a list of RegionElement objects, one per value and in array order,
     * before sending.
     */
    @Override
    public SetMotionDetect.Response setMotionDetect(String deviceId, long[] region) throws BusinessException {
        SetMotionDetect setMotionDetect = new SetMotionDetect();
        setMotionDetect.data.deviceId = deviceId;
        // The list is created before the null check, so a null region still sends an empty list
        // rather than null.
        ArrayList<SetMotionDetect.RequestData.RegionElement> list =
                new ArrayList<SetMotionDetect.RequestData.RegionElement>();
        // A null array skips the loop, and an empty array runs it zero times; both give an empty
        // list.
        if (region != null) {
            // For region {3, 5} the loop adds two elements, with number 3 and then number 5.
            for (int i = 0; i < region.length; i++) {
                SetMotionDetect.RequestData.RegionElement regionElement =
                        new SetMotionDetect.RequestData.RegionElement();
                regionElement.number = region[i];
                list.add(regionElement);
            }
        }
        // The finished list replaces the region field whether it holds elements or not.
        setMotionDetect.data.region = list;
        return (SetMotionDetect.Response) CivilClient.getInstance().request(setMotionDetect);
    }

    /**
     * optType is a primitive boolean sent with the account and valid code; which value means bind
     * and which means unbind is not set in this method.
     */
    @Override
    public BindUnbindAccount.Response bindUnBindAccount(boolean optType, String account, String validCode) throws BusinessException {
        BindUnbindAccount bindUnbindAccount = new BindUnbindAccount();
        bindUnbindAccount.data.optType = optType;
        bindUnbindAccount.data.account = account;
        bindUnbindAccount.data.validCode = validCode;
        return (BindUnbindAccount.Response) CivilClient.getInstance().request(bindUnbindAccount);
    }

    /**
     * The account value is written into the field named phoneNumber, next to the valid code.
     */
    @Override
    public VerifyValidCode.Response verifyValidCode(String account, String validCode) throws BusinessException {
        VerifyValidCode verifyValidCode = new VerifyValidCode();
        verifyValidCode.data.phoneNumber = account;
        verifyValidCode.data.validCode = validCode;
        return (VerifyValidCode.Response) CivilClient.getInstance().request(verifyValidCode);
    }

}
