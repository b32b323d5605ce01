/*
 * Exposes cloud-album operations as named actions: twelve IOHandler fields each accept one action
 * name, read positional arguments from the Action, call CloudAlbumService, PlatformService or
 * BabyService, and write either a result or an error code back onto the same Action. The photo,
 * picture-group, video and highlight handlers share one pattern: build a request, fetch a list,
 * optionally drop entries whose converted date differs from a caller-supplied selectedDate, and
 * store the list. The import handler instead loops over caller-selected items and reports how many
 * failed. The permission handler combines the in-memory current baby from BabyManager with
 * family-member data. The constructor registers every handler with the BusinessController base.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.CloudAlbumService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetVideoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAbbrVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudPictureResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds no state of its own beyond the handler fields and action-name constants; all data comes
 * from Action arguments, LCBusiness services and LCMemory managers.
 */
public class CloudAlbumController extends BusinessController {



    /**
     * @说明：
     * 启动获取云端成长视频的接口
     */
    public final static  String ACTION_GET_INTI_WONDERFUL  = "action_get_init_wonderful";
    /**
     * Makes one getGrowUpVideoList call with only babyId and deviceId, so any narrowing by date
     * happens locally after the fetch, not in the request.
     */
    private IOHandler getInitWonderfulHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            // Matches by exact, case-sensitive string equality; calling equals on the constant
            // means a null action name gives false rather than a NullPointerException.
            return ACTION_GET_INTI_WONDERFUL.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Arguments are positional: the caller must place a long, a String and a long at
            // indexes 0, 1 and 2 to match the getters used here.
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            long selectedDate = action.getLongArg(2);       //如果大于0，则只保留日期与selectedDate相同的集锦。
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                // A BusinessException from the service skips both the filtering and setResult, so
                // the action then carries only the error code.
                ArrayList<CloudAbbrVideoResponse> responseArrayList = cloudAlbumService.getGrowUpVideoList(babyId, deviceId);
                if(selectedDate > 0) {
                    // Iterator.remove is used because removing through the list inside a for-each
                    // loop would throw ConcurrentModificationException. The test below is exact
                    // equality of longs, so selectedDate must be produced the same way
                    // Utils.convertDateStrToLong produces its values, or every entry is removed.
                    for (Iterator<CloudAbbrVideoResponse> iterator = responseArrayList.iterator(); iterator.hasNext(); ) {
                        CloudAbbrVideoResponse response = iterator.next();
                        long dateLong = Utils.convertDateStrToLong(response.getDate());
                        if (dateLong != selectedDate)
                            iterator.remove();
                    }
                }
                // The list may be empty after filtering; an empty list is still stored as the
                // result, not reported as an error.
                action.setResult(responseArrayList);
            }catch (BusinessException e){
                // The errorCode field of the exception is forwarded unchanged, so callers see the
                // service's own code.
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            // Returns true on both success and BusinessException; the outcome is told apart by
            // whether the Action carries a result or an error code.
            return true;
        }
    };

    /**
     * @说明：
     * 刷新云端成长视频（集锦）的接口
     */
    public final static  String ACTION_REFRESH_WONDERFUL  = "action_refresh_wonderful";
    /**
     * Reads the same three arguments and runs the same getGrowUpVideoList call and date filter as
     * getInitWonderfulHandler, so the two action names yield the same output for the same
     * arguments.
     */
    private IOHandler refreshWonderfulHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_REFRESH_WONDERFUL.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            long selectedDate = action.getLongArg(2);
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudAbbrVideoResponse> responseArrayList = cloudAlbumService.getGrowUpVideoList(babyId, deviceId);
                if(selectedDate > 0){
                    for (Iterator<CloudAbbrVideoResponse> iterator = responseArrayList.iterator(); iterator.hasNext(); ) {
                        CloudAbbrVideoResponse response = iterator.next();
                        long dateLong = Utils.convertDateStrToLong(response.getDate());
                        if(dateLong != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(responseArrayList);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };


    /**
     * @说明：
     * 启动获取云端照片的接口
     */
    public final static  String ACTION_GET_INTI_PICTURE  = "action_get_init_picture";
    /**
     * Reads babyId, deviceId and selectedDate from args 0 to 2 and asks getPictureList for one
     * list built with the current time.
     */
    private IOHandler getInitPictureHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_GET_INTI_PICTURE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            long selectedDate = action.getLongArg(2);
            // Current epoch seconds; for example 1,700,000,000,123 ms becomes 1,700,000,000 s. The
            // (int) cast below keeps the value exact only while it stays at or under
            // Integer.MAX_VALUE, 2,147,483,647.
            long ts = System.currentTimeMillis()/1000;

            // Differs from refreshPictureHandler's request only in the fourth argument, current
            // seconds here versus 0 there, and from getMorePictureHandler's also in the sixth, 0
            // here versus the caller's photo id.
            GetPhotoRequest request = new GetPhotoRequest(babyId, deviceId, 0, (int) ts, -1, 0, 30, "desc");
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudPictureResponse> pictureResponses = cloudAlbumService.getPictureList(request);
                if(selectedDate > 0){
                    for(Iterator<CloudPictureResponse> iterator = pictureResponses.iterator();iterator.hasNext();){
                        CloudPictureResponse response = iterator.next();
                        long date = Utils.convertDateStrToLong(response.getDate());
                        if(date != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(pictureResponses);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * @说明：
     * 刷新云端照片的接口
     */
    public final static  String ACTION_REFRESH_PICTURE  = "action_refresh_picture";
    /**
     * Apart from babyId and deviceId the request uses only constants, so repeated refresh calls
     * send identical requests for the same baby and device.
     */
    private IOHandler refreshPictureHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_REFRESH_PICTURE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            long selectedDate = action.getLongArg(2);
            GetPhotoRequest request = new GetPhotoRequest(babyId, deviceId, 0,0,-1,0,30,"desc");
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudPictureResponse> pictureResponses = cloudAlbumService.getPictureList(request);
                if(selectedDate > 0){
                    for(Iterator<CloudPictureResponse> iterator = pictureResponses.iterator();iterator.hasNext();){
                        CloudPictureResponse response = iterator.next();
                        long date = Utils.convertDateStrToLong(response.getDate());
                        if(date != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(pictureResponses);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };


    /**
     * @说明：
     * 获取更多照片的接口
     */
    public final static  String ACTION_GET_MORE_PICTURE  = "action_get_more_picture";
    /**
     * Takes one more argument than the other picture handlers: the photo id already received sits
     * at arg 2, which shifts selectedDate to arg 3.
     */
    private IOHandler getMorePictureHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_GET_MORE_PICTURE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            long hasGotPhotoId = action.getLongArg(2);
            long selectedDate = action.getLongArg(3);
            // hasGotPhotoId goes in the sixth position, where the initial and refresh requests
            // pass 0; every other argument matches refreshPictureHandler's request.
            GetPhotoRequest request = new GetPhotoRequest(babyId, deviceId,0,0,-1, hasGotPhotoId,30,"desc");
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudPictureResponse> morePictureList = cloudAlbumService.getPictureList(request);
                if(selectedDate > 0){
                    for(Iterator<CloudPictureResponse> iterator=morePictureList.iterator();iterator.hasNext();){
                        CloudPictureResponse response = iterator.next();
                        long date= Utils.convertDateStrToLong(response.getDate());
                        if(date != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(morePictureList);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * @说明：
     * 启动获取云端视频的接口
     */
    public final static  String ACTION_GET_INTI_VIDEO  = "action_get_init_video";
    /**
     * Video handlers read region as an int at arg 2 and selectedDate at arg 3, an order that
     * differs from the photo handlers, so callers must build the argument list to match.
     */
    private IOHandler getInitVideoHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_GET_INTI_VIDEO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            // The value from Utils.getLongTomorrow is multiplied by 1000L before formatting; the
            // long literal makes the product a long, so it cannot wrap even if the other factor
            // were an int.
            String lastDateStr = Utils.convertToDateStr(Utils.getLongTomorrow() * 1000L, "");
            int        region = action.getIntArg(2);
            long selectedDate = action.getLongArg(3);
            // Passes lastDateStr, the two numeric constants and region in constructor order; this
            // line is identical in refreshVideoHandler, so the init and refresh video actions send
            // the same request.
            GetVideoRequest request = new GetVideoRequest(babyId,deviceId,lastDateStr,8,5,region);
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudVideoResponse> videoResponses = cloudAlbumService.getVideoList(request);

                if(selectedDate > 0){
                    for(Iterator<CloudVideoResponse> iterator = videoResponses.iterator(); iterator.hasNext();){
                        CloudVideoResponse response = iterator.next();
                        long date = Utils.convertDateStrToLong(response.getDate());
                        if(date != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(videoResponses);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * @说明：
     * 刷新云端视频的接口
     */
    public final static  String ACTION_REFRESH_VIDEO  = "action_refresh_video";
    /**
     * Same arguments, request and date filter as getInitVideoHandler; lastDateStr is recomputed
     * inside each call, so it follows the clock instead of being fixed when the handler is
     * created.
     */
    private IOHandler refreshVideoHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_REFRESH_VIDEO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            String lastDateStr = Utils.convertToDateStr(Utils.getLongTomorrow() * 1000L, "");
            int        region = action.getIntArg(2);
            long selectedDate = action.getLongArg(3);
            GetVideoRequest request = new GetVideoRequest(babyId,deviceId,lastDateStr,8,5,region);
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudVideoResponse> videoResponses = cloudAlbumService.getVideoList(request);
                if(selectedDate > 0){
                    for(Iterator<CloudVideoResponse> iterator = videoResponses.iterator();iterator.hasNext();){
                        CloudVideoResponse response = iterator.next();
                        long date = Utils.convertDateStrToLong(response.getDate());
                        if(date != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(videoResponses);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };


    /**
     * @说明：
     * 启动获取云端照片（组）的接口
     */
    public final static  String ACTION_GET_INTI_PICTURE_GROUP = "action_get_init_picture_group";
    /**
     * Fetches grouped pictures through getPictureGroup, starting from the formatted tomorrow value
     * rather than a caller-supplied date.
     */
    private IOHandler getInitPictureGroupHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_GET_INTI_PICTURE_GROUP.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            long selectedDate = action.getLongArg(2);
            String lastdatestr = Utils.convertToDateStr(Utils.getLongTomorrow() * 1000L, "");
            // Uses the six-argument GetPhotoRequest constructor that takes a date string, unlike
            // the eight-argument form used by the flat picture handlers.
            GetPhotoRequest request = new GetPhotoRequest(babyId, deviceId, lastdatestr, -1, 8,5);
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudPictureResponse> pictureResponses = cloudAlbumService.getPictureGroup(request);
                if(selectedDate > 0){
                    for(Iterator<CloudPictureResponse> iterator = pictureResponses.iterator(); iterator.hasNext();){
                        CloudPictureResponse response = iterator.next();
                        long date = Utils.convertDateStrToLong(response.getDate());
                        if(date != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(pictureResponses);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * @说明：
     * 刷新云端照片（组）的接口
     */
    public final static  String ACTION_REFRESH_PICTURE_GROUP = "action_refresh_picture_group";
    /**
     * Builds exactly the same request as getInitPictureGroupHandler, so both actions return the
     * same filtered group list for the same arguments at the same moment.
     */
    private IOHandler refreshPictureGroupHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_REFRESH_PICTURE_GROUP.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            long selectedDate = action.getLongArg(2);
            String lastDateStr = Utils.convertToDateStr(Utils.getLongTomorrow()*1000L, "");
            GetPhotoRequest request = new GetPhotoRequest(babyId, deviceId, lastDateStr, -1, 8,5);
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudPictureResponse> pictureResponses = cloudAlbumService.getPictureGroup(request);
                if(selectedDate > 0){
                    for(Iterator<CloudPictureResponse> iterator = pictureResponses.iterator(); iterator.hasNext();){
                        CloudPictureResponse response = iterator.next();
                        long date = Utils.convertDateStrToLong(response.getDate());
                        if(date != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(pictureResponses);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };


    /**
     * @说明：
     * 获取更多照片（组）的接口
     */
    public final static  String ACTION_GET_MORE_PICTURE_GROUP = "action_get_more_picture_group";
    /**
     * Continues a grouped listing from a caller-supplied date string instead of the computed
     * tomorrow value.
     */
    private IOHandler getMorePictureGroupHandler  = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_GET_MORE_PICTURE_GROUP.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long      babyId = action.getLongArg(0);
            String   deviceId = action.getStringArg(1);
            long selectedDate = action.getLongArg(2);
            // otherDateStr goes into the request unchanged, with no parsing or validation here;
            // selectedDate stays at arg 2, unlike getMorePictureHandler, where the extra value
            // comes before it.
            String otherDateStr = action.getStringArg(3);
            GetPhotoRequest request = new GetPhotoRequest(babyId,deviceId,otherDateStr,-1,8,5);
            CloudAlbumService cloudAlbumService = LCBusiness.getService(CloudAlbumService.class);
            try {
                ArrayList<CloudPictureResponse> pictureResponses = cloudAlbumService.getPictureGroup(request);
                if(selectedDate > 0){
                    for(Iterator<CloudPictureResponse> iterator = pictureResponses.iterator();iterator.hasNext();){
                        CloudPictureResponse response = iterator.next();
                        long date = Utils.convertDateStrToLong(response.getDate());
                        if(date != selectedDate)
                            iterator.remove();
                    }
                }
                action.setResult(pictureResponses);
            }catch (BusinessException e){
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * @说明：
     * 导入到时间线的接口
     */
    public final static String ACTION_IMPORT_CLOUD_TO_TIMELINE = "action_import_cloud_to_timeline";

    /**
     * Imports each selected cloud item into the timeline one at a time and reports the number that
     * failed, not the number that succeeded.
     */
    private IOHandler importCloudToTimelineHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_IMPORT_CLOUD_TO_TIMELINE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            long babyId = action.getLongArg(0);
            // Unchecked cast of arg 1; the list must be non-null, because its size() is read in
            // the log line below before the loop, and a NullPointerException there is not caught
            // by this handler.
            ArrayList<CloudAlbumResponse> selectedInfoList = (ArrayList<CloudAlbumResponse>)action.getArg(1);
            LogUtil.d("50339", " ACTION_IMPORT_CLOUD_TO_TIMELINE handle babyId : " + babyId + " selectedAlbumResponseList size : " + selectedInfoList.size());
            // Counts both imports that return false and imports that throw BusinessException; a
            // failure on one item does not stop the remaining items.
            int failCount = 0;
            for(CloudAlbumResponse response : selectedInfoList){
                String from;
                int gatherDate;
                // resType selects the source label and timestamp: 1 is a photo with its own getTs
                // value, 3 a synopsis video with its date string converted and divided by 1000,
                // and any other value falls back to the photo label with the date-derived value.
                if(response.getResType() == 1){
                    from = "cloudPhoto";
                    // Precondition: items with resType 1 must be CloudPictureResponse instances,
                    // otherwise this cast throws ClassCastException, which is not caught here.
                    gatherDate = ((CloudPictureResponse)response).getTs();
                } else if(response.getResType() == 3){
                    from = "synopsisVideo";
                    // The converted date is divided by 1000 and then narrowed to int; for example
                    // 1,700,000,000,000 becomes 1,700,000,000, which fits in an int.
                    gatherDate = (int) (Utils.convertDateStrToLong(response.getDate()) / 1000);
                } else{
                    from = "cloudPhoto";
                    gatherDate =(int) (Utils.convertDateStrToLong(response.getDate()) / 1000);
                }
                // Each commit carries the item id, the same babyId from arg 0 for every item, the
                // source label and gatherDate.
                ImportTimelineCommitInfo info = new ImportTimelineCommitInfo(response.getId(), babyId, from, gatherDate);
                PlatformService platformService = LCBusiness.getService(PlatformService.class);
                try {
                    // A false return counts as a failure without any error code; a thrown
                    // BusinessException is counted in the catch below.
                    boolean ret = platformService.importCloudMediaToTimeline(info);
                    LogUtil.d("50339", " ACTION_IMPORT_CLOUD_TO_TIMELINE importSuccess : " + ret + " failCount : " + failCount + " cloudAlbumResponse : " + response);
                    if(!ret){
                        ++failCount;
                    }
                } catch (BusinessException e) {
                    LogUtil.d("50339", " ACTION_IMPORT_CLOUD_TO_TIMELINE failCount : " + failCount + " errorCode : " + e.errorCode + " cloudAlbumResponse : " + response);
                    // The exception is counted and then swallowed, so the loop moves on to the
                    // next item.
                    ++failCount;
                    e.printStackTrace();
                }
            }
            // Stores the failure count as the result: 0 means every item imported, and an empty
            // selection also yields 0. This handler never sets an error code.
            action.setResult(failCount);
            return true;
        }
    };


    /**
     * @说明：
     * 检查当前宝宝对设备云端内容是否有权限的接口
     */
    public final static String ACTION_CHECK_DEVICE_PERMISSION = "action_check_device_permission";

    /**
     * Decides whether the current baby may see cloud content from the device whose id is arg 0,
     * storing a boolean result or an error code.
     */
    private IOHandler checkDevicePermissionHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_CHECK_DEVICE_PERMISSION.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            String deviceId = action.getStringArg(0);
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            // The baby comes from in-memory state, not from the Action, so the answer depends on
            // which baby BabyManager holds at call time.
            BabyResponse currentBaby = babyManager.getCurrentBaby();
            LogUtil.d("50339", " ACTION_CHECK_DEVICE_PERMISSION handle deviceId : " + deviceId + " currentBaby : " + currentBaby);
            try{
                // A main baby is granted access at once, with no service call and no device
                // lookup.
                boolean checkResult = currentBaby.isMainBaby() ? true : false;
                // The labeled break leaves this block as soon as the matching device is found,
                // skipping the rest of the list; if no device matches, checkResult stays false.
                out : if(!checkResult){
                    BabyService babyService = LCBusiness.getService(BabyService.class);
                    // Permissions come from the family-member record looked up by the current
                    // baby's id and role id.
                    FamilyResponse familyResponse = babyService.getFamilyMember(currentBaby.getBabyId(), currentBaby.getRoleId());
                    ArrayList<DeviceResponse> devices = familyResponse.getDeviceWithPermissionArrayList();
                    for(DeviceResponse device : devices ){
                        // Calling equals on the device's id means a null deviceId argument never
                        // matches, while a null id on a device throws NullPointerException, which
                        // the general catch maps to -10.
                        if(device.getDeviceId().equals(deviceId)){
                            // Device type "robot" requires the robotCloud function, and every
                            // other type requires babyMonitorCloud; for example, a robot device
                            // whose functions list only babyMonitorCloud yields false.
                            String function = device.getDeviceType().equals("robot") ? "robotCloud" : "babyMonitorCloud";
                            checkResult = device.getFunctions().contains(function);
                            break out;
                        }
                    }
                }
                LogUtil.d("50339", " ACTION_CHECK_DEVICE_PERMISSION checkResult : " + checkResult);
                action.setResult(checkResult);
            }catch(BusinessException e){
                // This catch comes before the general one, so a service failure keeps its own
                // error code instead of -10.
                LogUtil.d("50339", " ACTION_CHECK_DEVICE_PERMISSION occurs business exception : " + e.errorCode);
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
            } catch(Exception e){
                LogUtil.d("50339", " ACTION_CHECK_DEVICE_PERMISSION occurs exception : " + e);
                // Any other exception, such as a NullPointerException when no current baby is set
                // or a device list from the family record is null, maps to the fixed code -10.
                action.setErrorCode(-10);
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Field initializers run after super() returns and before the rest of this body, so every
     * handler field is already built when it is registered here.
     */
    public CloudAlbumController(){
        super();
        // The twelve action names are distinct, so at most one registered handler's canHandle
        // accepts any given action.
        addActionHandler(getInitWonderfulHandler);
        addActionHandler(refreshWonderfulHandler);
        addActionHandler(getInitPictureHandler);
        addActionHandler(refreshPictureHandler);
        addActionHandler(getMorePictureHandler);
        addActionHandler(getInitVideoHandler);
        addActionHandler(refreshVideoHandler);
        addActionHandler(getInitPictureGroupHandler);
        addActionHandler(refreshPictureGroupHandler);
        addActionHandler(getMorePictureGroupHandler);
        addActionHandler(importCloudToTimelineHandler);
        addActionHandler(checkDevicePermissionHandler);
    }
}
