/*
 * Declares the baby, family-member and video-message operations that `BabyModuleImpl` carries out
 * through the remote client. Every method declares `BusinessException`, and boolean results report
 * whether the server accepted the request.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.baby;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyMemberInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Baby
 */
public interface BabyModuleInterface {

    BabyInfo addBaby(BabyInfo baby) throws BusinessException;

    /**
     * `BabyModuleImpl` treats a null or empty `headPicBase64` as no picture.
     */
    BabyInfo addBaby(BabyInfo baby, String headPicBase64) throws BusinessException;

    boolean modifyBaby(BabyInfo baby) throws BusinessException;

    boolean modifyBaby(BabyInfo baby, String photoBase64) throws BusinessException;

    boolean deleteBaby(long babyId) throws BusinessException;

    /**
     * `isToSendChange` is handed to the cache manager when the fetched list is stored.
     */
    List<BabyInfo> getBabyList(boolean isToSendChange) throws BusinessException;

    boolean deleteFollowedBaby(long babyId, int roleId) throws BusinessException;

    VideoMessageInfo getVideoMessageById(String deviceId, long msgId) throws BusinessException;

    ArrayList<VideoMessageInfo> receiveVideoMessage(String deviceId, int ts, int mNum) throws
              BusinessException;

    VideoMessageInfo sendVideoMessage(String csPath, String deviceId, String coverBase64)
              throws BusinessException;

    /**
     * The list and single-id forms send the same request; the single form wraps its id in a list.
     */
    boolean markVideoMessage(String deviceId, int state, ArrayList<Long> videoIds) throws
              BusinessException;

    boolean markVideoMessage(String deviceId, int state, Long videoId) throws
              BusinessException;

    boolean deleteVideoMessages(String deviceId, ArrayList<Long> videoIds) throws
              BusinessException;

    boolean deleteVideoMessage(String deviceId, Long videoId) throws BusinessException;

    /**
     * Implemented as a batch delete with a null id list.
     */
    boolean deleteAllVideoMessage(String deviceId) throws BusinessException;

    List<FamilyInfo> getFamily(long babyId) throws BusinessException;

    boolean deleteFamilyMember(long babyId, int roleId) throws BusinessException;

    boolean addFamilyMember(long babyId, String phone, int roleId, String roleName) throws BusinessException;

    FamilyMemberInfo getFamilyMember(long babyId, int roleId) throws BusinessException;

    boolean setFamilyFunction(long babyId, int roleId, List<DeviceInfo> devices) throws BusinessException;
}
