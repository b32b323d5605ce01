/*
 * Wraps the remote client `CivilImpl` for baby, family-member and video-message operations, giving
 * callers one shared instance through `getInstance`. Each method turns entity objects into request
 * arguments, makes one `CivilImpl` call and converts the response back into entity objects or a
 * boolean. Calls that change babies update `BabyModuleCacheManager` only after the server reports
 * success. `getBabyList` also stores a sorted copy in the `BabyManager` taken from `LCMemory`. No
 * method catches anything, so a `BusinessException` from `CivilImpl` reaches the caller unchanged.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.baby;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telberen.client.api.app.baby.AddBaby;
import com.telberen.client.api.app.baby.AddFamilyMember;
import com.telberen.client.api.app.baby.DeleteBaby;
import com.telberen.client.api.app.baby.DeleteFamilyMember;
import com.telberen.client.api.app.baby.DeleteVideoMessage;
import com.telberen.client.api.app.baby.GetBabyList;
import com.telberen.client.api.app.baby.GetFamily;
import com.telberen.client.api.app.baby.GetFamilyMember;
import com.telberen.client.api.app.baby.GetVideoMessageById;
import com.telberen.client.api.app.baby.MarkVideoMessage;
import com.telberen.client.api.app.baby.ModifyBaby;
import com.telberen.client.api.app.baby.RecvVideoMessage;
import com.telberen.client.api.app.baby.SendVideoMessage;
import com.telberen.client.api.app.baby.SetFamilyFunction;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyMemberInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Baby
 */
public class BabyModuleImpl implements BabyModuleInterface {

    /**
     * Holder class: the JVM initializes it, and so creates the instance, only on the first
     * `getInstance` call, and class initialization makes that creation thread-safe.
     */
    private static class Instance {
        static BabyModuleImpl instance = new BabyModuleImpl();
    }

    /**
     * Every call returns the same object held by `Instance`.
     */
    public static BabyModuleImpl getInstance() {
        return Instance.instance;
    }

    @Override
    public BabyInfo addBaby(BabyInfo babyInfo) throws BusinessException {
        // Passes a null picture, which the two-argument overload treats as having no head picture.
        return addBaby(babyInfo, null);
    }

    /**
     * 添加宝宝
     *
     * @param babyInfo 宝宝信息
     * @param headPic  宝宝头像的 base64 数据
     * @return 添加后的宝宝信息
     */
    @Override
    public BabyInfo addBaby(BabyInfo babyInfo, String headPic)
              throws BusinessException {
        // Turns an empty string into null, so `CivilImpl` gets null rather than "" when there is
        // no picture.
        if(TextUtils.isEmpty(headPic)) headPic = null;
        // The relation sent to the server carries the role id and role name read from `babyInfo`.
        AddBaby.RequestData.Relation relation = new AddBaby.RequestData.Relation();
        relation.roleId = babyInfo.getRoleId();
        relation.roleName = babyInfo.getRoleName();

        AddBaby.Response response = CivilImpl.getInstance().addBaby(babyInfo.getBirthday(), babyInfo
                  .getSex(), babyInfo.getName(), relation, headPic);

        // Changes the caller's object in place by storing the server-assigned id. The head picture
        // is replaced only when a picture was sent and the response returned a non-empty one;
        // otherwise `babyInfo` keeps its own value.
        babyInfo.setBabyId(response.data.babyId);
        if(!TextUtils.isEmpty(headPic)) {
            if(!TextUtils.isEmpty(response.data.headPic)) babyInfo.setHeadPic(response.data.headPic);
        }

        // The response code is not checked here, so the cache is updated whenever `CivilImpl`
        // returns without throwing.
        BabyModuleCacheManager.getInstance().updateBaby(babyInfo);

        return babyInfo;
    }


    /**
     * @param baby 要修改成的宝宝信息
     * @return 修改是否成功
     */
    @Override
    public boolean modifyBaby(@NonNull BabyInfo baby) throws BusinessException
    {
        // With no new photo this overload sends "" in the photo position, unlike `addBaby`, which
        // sends null.
        ModifyBaby.Response response = CivilImpl.getInstance().modifyBaby(baby.getBirthday(), baby.getSex(), baby
                  .getName(), baby.getBabyId(), baby.getRoleName(), "", baby.getRoleId());
        // Success needs code 200 and `RestErrorCode.SUCCESS` together. On failure the method
        // returns false and leaves the cache as it was.
        boolean result = response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;

        if(result) {
            LogUtil.d("New baby info => " + baby.toString());
            BabyModuleCacheManager.getInstance().updateBaby(baby);
        }

        return result;
    }

    /**
     * 修改宝宝信息
     *
     * @param baby        要修改成的宝宝信息
     * @param photoBase64 头像的 base64 数据
     * @return 修改是否成功
     */
    @Override
    public boolean modifyBaby(@NonNull BabyInfo baby, @NonNull String photoBase64) throws BusinessException
    {
        ModifyBaby.Response response = CivilImpl.getInstance().modifyBaby(baby.getBirthday(), baby.getSex(), baby
                  .getName(), baby.getBabyId(), baby.getRoleName(), photoBase64, baby.getRoleId());
        boolean result = response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;

        if(result) {
            // On success the server's head picture overwrites the one in `baby`, even if the
            // response holds null.
            String headPic = response.data.headPic;
            baby.setHeadPic(headPic);
            LogUtil.d("New baby info => " + baby.toString());
            BabyModuleCacheManager.getInstance().updateBaby(baby);
        }

        return result;
    }

    @Override
    public boolean deleteBaby(long babyId) throws BusinessException {
        DeleteBaby.Response response = CivilImpl.getInstance().deleteBaby(babyId);
        // The baby is removed from the cache only after the server confirms the delete.
        boolean result = (response.getCode() == 200 && response.getApiRetCode() == RestErrorCode.SUCCESS);

        if(result) BabyModuleCacheManager.getInstance().deleteBaby(babyId);

        return result;
    }

    @Override
    public List<BabyInfo> getBabyList(boolean toSendChange) throws BusinessException {
        // Builds two lists in parallel from each server element. The `BabyInfo` list keeps server
        // order and goes to the cache and the caller. The `BabyResponse` list is sorted by its
        // natural order and goes to `BabyManager`.
        GetBabyList.Response response = CivilImpl.getInstance().getBabyList();
        ArrayList<BabyResponse> babyResponseList = new ArrayList<>();
        ArrayList<BabyInfo> getBabyInfo = new ArrayList<>();
        for(GetBabyList.ResponseData.BabyListElement element : response.data.babyList) {
            BabyInfo baby = new BabyInfo(element.babyId, element.name, element.birthday, element.sex, element.headPic, element.roleId, element.roleName, element.functions);
            getBabyInfo.add(baby);
            BabyResponse babyResponse = new BabyResponse(element.babyId, element.name, element.birthday, element.sex, element.roleId, element.roleName, element.headPic, element.functions);
            babyResponseList.add(babyResponse);
        }
        Collections.sort(babyResponseList);
        BabyManager manager = LCMemory.getManager(BabyManager.class);
        manager.setBabyList(babyResponseList);
        // `toSendChange` is only forwarded; the cache manager decides what it does.
        BabyModuleCacheManager.getInstance().setBabyList(getBabyInfo, toSendChange);
        return getBabyInfo;
    }

    @Override
    public boolean deleteFollowedBaby(long babyId, int roleId) throws BusinessException {
        // Uses the same server call as `deleteFamilyMember` below. Unlike that method, it also
        // drops the baby from the local cache on success.
        DeleteFamilyMember.Response response = CivilImpl.getInstance().deleteFamilyMember(babyId, roleId);
        boolean result = response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;

        if(result) BabyModuleCacheManager.getInstance().deleteBaby(babyId);

        return result;
    }

    /**
     *
     * @param deviceId    设备的device id
     * @param msgId       留言的 id
     * @return 留言信息
     */
    @Override
    public VideoMessageInfo getVideoMessageById(String deviceId, long msgId) throws BusinessException
    {
        // Only `msgId` is sent to the server; `deviceId` and `msgId` are copied into the result
        // from the arguments.
        GetVideoMessageById.Response response = CivilImpl.getInstance().getVideoMessageById(msgId);
        return new VideoMessageInfo(deviceId, msgId, response.data.url, response.data.cover, response.data.ts, response.data.readFlag, response.data.from);
    }

    /**
     *
     * @param deviceId    设备的device id
     * @param ts          如果获取到最新的 传最大时间戳 传小的时间戳则是获取旧的
     * @param mNum        一页数量
     * @return 返回留言消息
     */
    @Override
    public ArrayList<VideoMessageInfo> receiveVideoMessage(String deviceId, int ts, int mNum) throws BusinessException
    {
        // `CivilImpl` takes the arguments in the order `mNum`, `ts`, `deviceId`.
        RecvVideoMessage.Response response = CivilImpl.getInstance().recvVideoMessage(mNum, ts, deviceId);
        ArrayList<VideoMessageInfo> list = new ArrayList<>();
        for(RecvVideoMessage.ResponseData.VideoMessagesElement element : response.data.videoMessages) {
            // Entries are built without a url; `getVideoMessageById` is the method that returns
            // one for a single message.
            VideoMessageInfo info = new VideoMessageInfo(deviceId, element.id, element.cover, element.ts, element.readFlag, element.from);
            list.add(info);
        }

        return list;
    }

    /**
     *
     * @param csPath      留言在cs上的路径
     * @param deviceId    留言设备
     * @param coverBase64 封面的 base64 数据
     * @return 发送的留言信息
     * @throws BusinessException
     */
    @Override
    public VideoMessageInfo sendVideoMessage(String csPath, String deviceId,
              String coverBase64) throws BusinessException
    {
        // The result pairs the argument `deviceId` with the id, cover and url from the response;
        // `csPath` is not copied into it.
        SendVideoMessage.Response response = CivilImpl.getInstance().sendVideoMessage(coverBase64, deviceId, csPath);
        return new VideoMessageInfo(deviceId, response.data.id, response.data.cover, response.data.url);
    }

    /**
     *
     * @param deviceId      设备的device id
     * @param state         标记状态
     * @param videoMsgIds   查看过留言的 id 集合
     * @return 是否标记成功
     */
    @Override
    public boolean markVideoMessage(String deviceId, int state, ArrayList<Long> videoMsgIds)
              throws BusinessException
    {
        MarkVideoMessage.Response response = CivilImpl.getInstance().markVideoMessage(state, deviceId, videoMsgIds);

        // The negated OR is true only when the code is 200 and the API return code is 1000.
        return !(response.getCode() != 200 || response.getApiRetCode() != 1000);

    }

    /**
     *
     * @param deviceId    设备的device id
     * @param state       标记状态
     * @param videoMsgId  查看过留言的 id
     * @return 是否标记成功
     */
    @Override
    public boolean markVideoMessage(String deviceId, int state, Long videoMsgId) throws
              BusinessException
    {
        // Wraps the single id in a one-element list and calls `CivilImpl` directly rather than
        // through the list overload; the 200/1000 test is the same.
        ArrayList<Long> videoMsgIds = new ArrayList<>(1);
        videoMsgIds.add(videoMsgId);

        MarkVideoMessage.Response response = CivilImpl.getInstance().markVideoMessage(state, deviceId, videoMsgIds);

        return !(response.getCode() != 200 || response.getApiRetCode() !=
                  1000);

    }

    /**
     *
     * @param deviceId    设备的device id
     * @param videoMsgIds 删除留言的 id 集合
     * @return 是否删除成功
     */
    @Override
    public boolean deleteVideoMessages(String deviceId, ArrayList<Long> videoMsgIds) throws BusinessException
    {
        // The id list is passed on as given, including null from `deleteAllVideoMessage`.
        DeleteVideoMessage.Response response = CivilImpl.getInstance().deleteVideoMessage(videoMsgIds, deviceId);

        return !(response.getCode() != 200 || response.getApiRetCode() !=
                  1000);
    }

    @Override
    public boolean deleteVideoMessage(String deviceId, Long videoMsgId)
              throws BusinessException
    {
        // Wraps the id in a one-element list so the single and batch deletes share one path and
        // one success test.
        ArrayList<Long> videoMsgIds = new ArrayList<>(1);
        videoMsgIds.add(videoMsgId);
        return deleteVideoMessages(deviceId, videoMsgIds);
    }

    @Override
    public boolean deleteAllVideoMessage(String deviceId) throws BusinessException
    {
        // Sends a null id list; what null selects is decided by `CivilImpl`.
        return deleteVideoMessages(deviceId, null);
    }

    /***
     * 获取家属列表
     * @param babyId
     * @return 家属列表
     */
    @Override
    public List<FamilyInfo> getFamily(long babyId) throws BusinessException {
        // Copies each family element field by field, keeping server order; an empty family yields
        // an empty list.
        GetFamily.Response response = CivilImpl.getInstance().getFamily(babyId);
        List<FamilyInfo> familyInfos = new ArrayList<>();
        for(GetFamily.ResponseData.FamilyElement familyElement : response.data.family) {

            FamilyInfo familyInfo = new FamilyInfo();
            familyInfo.setRoleId(familyElement.roleId);
            familyInfo.setPhoneNumber(familyElement.phoneNumber);
            familyInfo.setIcon(familyElement.icon);
            familyInfo.setRoleName(familyElement.roleName);
            familyInfo.setPermission(familyElement.permission);
            familyInfos.add(familyInfo);
        }
        return familyInfos;
    }

    /***
     * 删除家属
     * @param babyId
     * @return 是否删除成功
     */
    @Override
    public boolean deleteFamilyMember(long babyId, int roleId) throws BusinessException {
        // Unlike `deleteFollowedBaby`, this leaves `BabyModuleCacheManager` unchanged.
        DeleteFamilyMember.Response response = CivilImpl.getInstance().deleteFamilyMember(babyId, roleId);
        return response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;
    }

    /***
     * 添加家属
     * @param babyId
     * @param roleId
     * @param roleName
     * @return 是否添加成功
     */
    @Override
    public boolean addFamilyMember(long babyId, String phone, int roleId, String roleName) throws BusinessException {
        // `CivilImpl` takes phone, `babyId`, `roleName`, `roleId`, which differs from this
        // method's parameter order.
        AddFamilyMember.Response response = CivilImpl.getInstance().addFamilyMember(phone, babyId, roleName, roleId);
        return response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;
    }

    /***
     * 获取家属信息
     * @param babyId
     * @param roleId
     * @return 家属详细信息
     */
    @Override
    public FamilyMemberInfo getFamilyMember(long babyId, int roleId) throws BusinessException {
        // Only the four response fields are copied; `babyId` and `roleId` are not stored in the
        // result.
        GetFamilyMember.Response response = CivilImpl.getInstance().getFamilyMember(babyId, roleId);
        FamilyMemberInfo familyMemberInfo = new FamilyMemberInfo();
        familyMemberInfo.setDevPerms(response.data.devPerms);
        familyMemberInfo.setRoleName(response.data.roleName);
        familyMemberInfo.setIcon(response.data.icon);
        familyMemberInfo.setPhoneNumber(response.data.phoneNumber);
        return familyMemberInfo;
    }

    /***
     * 设置家属的设备权限
     * @param babyId
     * @param roleId
     * @param devices
     * @return 是否设置成功
     */
    @Override
    public boolean setFamilyFunction(long babyId, int roleId, List<DeviceInfo> devices) throws BusinessException {
        // Each `DeviceInfo` becomes one permission element holding its device id and
        // `getFunctionsStr` value. An empty `devices` list sends an empty permission list.
        List<SetFamilyFunction.RequestData.DevPermsElement> devPerms = new ArrayList<>();
        for(DeviceInfo deviceInfo : devices) {
            SetFamilyFunction.RequestData.DevPermsElement devPermsElement = new SetFamilyFunction.RequestData
                      .DevPermsElement();
            devPermsElement.deviceId = deviceInfo.getDeviceId();
            devPermsElement.functions = deviceInfo.getFunctionsStr();
            devPerms.add(devPermsElement);
        }
        SetFamilyFunction.Response response = CivilImpl.getInstance().setFamilyFunction(devPerms
                  , babyId, roleId);
        return response.getApiRetCode() == RestErrorCode.SUCCESS && response.getCode() == 200;
    }

}
