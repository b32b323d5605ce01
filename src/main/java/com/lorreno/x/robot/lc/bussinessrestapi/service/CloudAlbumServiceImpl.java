/*
 * Guards each cloud-album query with the same permission check and forwards the request to
 * PlatformService once the check passes. The check reads the current baby that
 * BabyServiceImpl.getBabyList stores in BabyManager. A main baby passes at once. Any other baby
 * needs its family record from BabyService, and that record's device list must hold the requested
 * device with the matching cloud function. The check is repeated inline in all four methods, so a
 * change to the rule must be made in each of them.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.AbstractService;
import com.lorreno.business.LCBusiness;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetVideoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAbbrVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudPictureResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;

import java.util.ArrayList;

public class CloudAlbumServiceImpl extends AbstractService implements CloudAlbumService {
    private PlatformService mPlatformService;
    @Override
    public boolean init() {
        mPlatformService = getServer().getService(PlatformService.class);
        return false;
    }

    @Override
    public void uninit() {

    }



    @Override
    public ArrayList<CloudAbbrVideoResponse> getGrowUpVideoList(long babyId, String deviceId) throws BusinessException {
        //权限校验
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        // getCurrentBaby is dereferenced on the next line, so a current baby must have been set,
        // as getBabyList does, before any of these methods runs.
        BabyResponse currentBaby = babyManager.getCurrentBaby();
        // The check uses the current baby held in memory, not the babyId argument; that argument
        // only goes to the platform call at the end.
        boolean checkResult = currentBaby.isMainBaby() ? true:false;
        if (!checkResult) {
            // 如果不是主宝，那就需要获取全家粗的设备列表，然后再去找 deviceId看看有没有权限
            BabyService babyService = LCBusiness.getService(BabyService.class);
            // The current baby's roleId is passed along with its id, so the family record fetched
            // is for that baby and role.
            FamilyResponse familyResponse = babyService.getFamilyMember(currentBaby.getBabyId(),
                    currentBaby.getRoleId());
            // Only devices in this list can grant access; a deviceId that is absent from it leaves
            // checkResult false.
            ArrayList<DeviceResponse> deviceResponses = familyResponse.getDeviceWithPermissionArrayList();
            // The loop does not stop at a match, so if the list held the same deviceId more than
            // once, the last match would set the result.
            for (DeviceResponse deviceResponse: deviceResponses) {
                if (deviceResponse.getDeviceId().equals(deviceId)) {
                    // 把对应的功能找出来
                    String s ="";
                    // The function needed depends on the device type: robot needs robotCloud and
                    // every other type needs babyMonitorCloud. Example: for a non-main baby, a
                    // robot device whose functions contain robotCloud passes, while the same
                    // device listing only babyMonitorCloud fails.
                    if (deviceResponse.getDeviceType().equals("robot")) {
                        s = "robotCloud";
                    } else {
                        s = "babyMonitorCloud";
                    }
                    checkResult = deviceResponse.getFunctions().contains(s) ? true : false ;
                }
            }
        }
        if (!checkResult) {
            // Error code 15001 is raised both when the device is missing from the family list and
            // when it lacks the needed function.
            throw new BusinessException(15001, " no permission ");
        }
        return mPlatformService.getGrowUpVideoList(babyId,deviceId);
    }

    @Override
    public ArrayList<CloudPictureResponse> getPictureList(GetPhotoRequest getPhotoRequest) throws BusinessException {
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        BabyResponse currentBaby = babyManager.getCurrentBaby();
        boolean checkResult = currentBaby.isMainBaby() ? true:false;
        if (!checkResult) {
            // 如果不是主宝，那就需要获取全家粗的设备列表，然后再去找 deviceId看看有没有权限
            BabyService babyService = LCBusiness.getService(BabyService.class);
            FamilyResponse familyResponse = babyService.getFamilyMember(currentBaby.getBabyId(),
                    currentBaby.getRoleId());
            ArrayList<DeviceResponse> deviceResponses = familyResponse.getDeviceWithPermissionArrayList();
            for (DeviceResponse deviceResponse: deviceResponses) {
                // This is the same check as in getGrowUpVideoList, with the device id taken from
                // the photo request.
                if (deviceResponse.getDeviceId().equals(getPhotoRequest.getDeviceId())) {
                    // 把对应的功能找出来
                    String s ="";
                    if (deviceResponse.getDeviceType().equals("robot")) {
                        s = "robotCloud";
                    } else {
                        s = "babyMonitorCloud";
                    }
                    checkResult = deviceResponse.getFunctions().contains(s) ? true : false ;
                }
            }
        }
        if (!checkResult) {
            throw new BusinessException(15001, " no permission ");
        }
        // Reached only after the check passes, either for a main baby or for a permitted device.
        return mPlatformService.getPictureList(getPhotoRequest);
    }

    @Override
    public ArrayList<CloudVideoResponse> getVideoList(GetVideoRequest getVideoRequest) throws BusinessException {
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        BabyResponse currentBaby = babyManager.getCurrentBaby();
        boolean checkResult = currentBaby.isMainBaby() ? true:false;
        if (!checkResult) {
            // 如果不是主宝，那就需要获取全家粗的设备列表，然后再去找 deviceId看看有没有权限
            BabyService babyService = LCBusiness.getService(BabyService.class);
            FamilyResponse familyResponse = babyService.getFamilyMember(currentBaby.getBabyId(),
                    currentBaby.getRoleId());
            ArrayList<DeviceResponse> deviceResponses = familyResponse.getDeviceWithPermissionArrayList();
            for (DeviceResponse deviceResponse: deviceResponses) {
                // The device id comes from the video request; the rest of the rule matches the
                // other methods.
                if (deviceResponse.getDeviceId().equals(getVideoRequest.getDeviceId())) {
                    // 把对应的功能找出来
                    String s ="";
                    if (deviceResponse.getDeviceType().equals("robot")) {
                        s = "robotCloud";
                    } else {
                        s = "babyMonitorCloud";
                    }
                    checkResult = deviceResponse.getFunctions().contains(s) ? true : false ;
                }
            }
        }
        if (!checkResult) {
            throw new BusinessException(15001, " no permission ");
        }
        return mPlatformService.getVideoList(getVideoRequest);
    }

    @Override
    public ArrayList<CloudPictureResponse> getPictureGroup(GetPhotoRequest getGroupRequest) throws BusinessException {
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        BabyResponse currentBaby = babyManager.getCurrentBaby();
        boolean checkResult = currentBaby.isMainBaby() ? true:false;
        if (!checkResult) {
            // 如果不是主宝，那就需要获取全家粗的设备列表，然后再去找 deviceId看看有没有权限
            BabyService babyService = LCBusiness.getService(BabyService.class);
            FamilyResponse familyResponse = babyService.getFamilyMember(currentBaby.getBabyId(),
                    currentBaby.getRoleId());
            ArrayList<DeviceResponse> deviceResponses = familyResponse.getDeviceWithPermissionArrayList();
            for (DeviceResponse deviceResponse: deviceResponses) {
                // Group queries are checked against the device id in the request, the same way as
                // the photo list.
                if (deviceResponse.getDeviceId().equals(getGroupRequest.getDeviceId())) {
                    // 把对应的功能找出来
                    String s ="";
                    if (deviceResponse.getDeviceType().equals("robot")) {
                        s = "robotCloud";
                    } else {
                        s = "babyMonitorCloud";
                    }
                    checkResult = deviceResponse.getFunctions().contains(s) ? true : false ;
                }
            }
        }
        if (!checkResult) {
            throw new BusinessException(15001, " no permission ");
        }
        // The platform receives the request object unchanged.
        return mPlatformService.getPictureGroup(getGroupRequest);
    }
}
