/*
 * Keeps the list of devices a resource can be pushed to and carries out the push, in two halves
 * that talk through actions. The inner controller's device-list handler filters cached devices by
 * baby, device type, target id, permission and ability, then sends a view action named for the
 * device count that carries the ResInfo and the filtered list. The store's first listener catches
 * that view action, keeps the resource and the list, and rebuilds the display rows behind
 * getDeviceList and getResTitle. The push handlers then take a position into that kept list, so
 * the device-list round must be handled first. They check ability and online state, call the rear
 * module proxy, and report under ACTION_PUSH_TO_DEVICE, which the store's second listener answers
 * by notifying data changed.
 */
package com.lorreno.x.robot.phone.rear.device;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.StoreEx;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.PushInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.XHandler;

import java.util.ArrayList;

/**
 * 获取了所有设备之后保存在本地
 */
public class PushDevicesStore extends StoreEx implements IDeviceViewData {

    /**
     * Request for the filtered device list; arg 0 must be the ResInfo to push.
     */
    public static final String ACTION_GET_DEVICE_LIST = "get_device_list";

    /**
     * Names of the view action the device-list handler sends, chosen by how many devices survive
     * filtering: zero, exactly one, or two or more.
     */
    public static final String VIEW_ACTION_NO_DEVICE = "no_device";
    public static final String VIEW_ACTION_ONLY_ONE_DEVICE = "only_one_device";
    public static final String VIEW_ACTION_MANY_DEVICE = "many_device";

    /**
     * Request to push to the device at int arg 0 of the kept list; also the name of every push
     * result view action, including those from the forced push.
     */
    public static final String ACTION_PUSH_TO_DEVICE = "push_to_device";
    /**
     * Same request as ACTION_PUSH_TO_DEVICE, but it passes 1 as an extra argument to
     * asyncPushToDevice and reads a PushInfo status; its results still come back named
     * ACTION_PUSH_TO_DEVICE.
     */
    public static final String ACTION_PUSH_TO_DEVICE_BY_FORCE = "ACTION_PUSH_TO_DEVICE_BY_FORCE";

    public static final String VIEW_ACTION_REQUEST_FAILED = "request_failed";

    private static final String TAG = "29060-" + PushDevicesStore.class.getSimpleName();

    /**
     * Resource taken from arg 0 of the last device-count view action; both push handlers send this
     * one, not anything carried by their own action.
     */
    private ResInfo resToPush;

    /**
     * Title of resToPush, cached when a device list arrives and returned by getResTitle.
     */
    private String mResTitleToPush;

    /**
     * Devices that passed every filter in the last device-count view action; the push handlers
     * index into it by position, so it stays null until such an action has been handled.
     */
    private ArrayList<DeviceInfo> deviceListWithPermission;
    /**
     * Position of the device last chosen for a normal push; the forced push does not update it.
     */
    private int currentDevicePos = 0;

    /**
     * Display rows, one per entry of deviceListWithPermission and in the same order, so a row's
     * index is also the position the push handlers expect. The object is created once and only
     * cleared and refilled, so the reference from getDeviceList stays current.
     */
    private ArrayList<DeviceItem> deviceItemListWithPermission;

    public int getCurrentDevicePos() {
        LogUtil.d(TAG, "getCurrentDevicePos currentDevicePos : " + currentDevicePos);
        return currentDevicePos;
    }

    /**
     * Written by the normal push handler only after it has checked that the position is in range.
     */
    public void setCurrentDevicePos(int currentDevicePos) {
        LogUtil.d(TAG, "setCurrentDevicePos currentDevicePos : " + currentDevicePos);
        this.currentDevicePos = currentDevicePos;
    }

    /**
     * The row list is created here and never reassigned, so getDeviceList never returns null; the
     * two listeners registered below receive the controller's view actions.
     */
    public PushDevicesStore() {
        deviceItemListWithPermission = new ArrayList<>();
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                // Accepts only the three device-count view actions sent by the device-list
                // handler.
                if (action.getActionName().equals(VIEW_ACTION_NO_DEVICE)
                    || action.getActionName().equals(VIEW_ACTION_ONLY_ONE_DEVICE)
                    || action.getActionName().equals(VIEW_ACTION_MANY_DEVICE)) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onHandled(Action action) {
                // On success the action carries the ResInfo as arg 0 and the filtered DeviceInfo
                // list as its result.
                if (!action.hasError()) {
                    // resToPush is replaced before the null-result check, so a null result still
                    // changes the resource pushed next while the old list and rows remain.
                    resToPush = action.getArg(0, ResInfo.class);
                    ArrayList<DeviceInfo> result = (ArrayList<DeviceInfo>) action.getResult();
                    if (result == null) {
                        LogUtil.w(TAG, "Result is null!");
                        // Returning false reports the action as not handled; neither list is
                        // touched.
                        return false;
                    }

                    if (deviceListWithPermission != null) {
                        deviceListWithPermission.clear();
                        deviceListWithPermission = null;
                    }

                    // The row list is cleared in place rather than replaced, so callers holding
                    // the object from getDeviceList see the new rows.
                    if (deviceItemListWithPermission != null) {
                        deviceItemListWithPermission.clear();
                    }

                    deviceListWithPermission = result;
                    // The title comes from the new resource, so getResTitle matches what the push
                    // handlers will send.
                    mResTitleToPush = resToPush.getTitle();

                    // An empty result leaves the row list empty, matching a VIEW_ACTION_NO_DEVICE
                    // name.
                    if (deviceListWithPermission != null && !deviceListWithPermission.isEmpty()) {
                        for (DeviceInfo info : deviceListWithPermission) {
                            BabyInfo babyInfo = BabyModuleCacheManager.getInstance().getBabyById(info.getBabyId());
                            String babyName = "";
                            // A baby name is shown only for devices the user does not administer.
                            // For example, device name D1 with baby B gives D1(B), while an admin
                            // device, or one whose baby is missing from the cache or has no name,
                            // keeps just D1.
                            if (!info.isAdmin && babyInfo != null && !TextUtils.isEmpty(babyInfo.getName())) {
                                //非管理员，且存在可用baby信息

                                //展示宝贝姓名
                                babyName = "(" + babyInfo.getName() + ")";
                            }

                            String fullName;
                            // Both branches build the same label, so robots and other devices are
                            // named alike; the robot flag is still passed to the row.
                            if (!info.isRobot()) {
                                //mini
                                fullName = info.getDeviceName() + babyName;
                            }
                            else {
                                //robot
                                fullName = info.getDeviceName() + babyName;
                            }
                            // Each row keeps id, cover URL, label, online state and robot flag;
                            // rows are appended in list order, so a row's index equals its
                            // device's index.
                            deviceItemListWithPermission
                                .add(new DeviceItem(info.getDeviceId(), info.getCoverUrl(), fullName, info.isOnline(),
                                    info.isRobot()));
                        }
                    }
                }
                else {
                    // An errored view action stores nothing, so the resource, list and rows from
                    // the previous round stay in place, and true is still returned.
                    LogUtil.e(TAG, "Error code: " + action.getErrorCode());
                }
                return true;
            }
        });


        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                // Receives the results of both normal and forced pushes, since both handlers name
                // their result ACTION_PUSH_TO_DEVICE.
                if (action.getActionName().equals(ACTION_PUSH_TO_DEVICE)) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onHandled(Action action) {
                // On error the int result is the value the push handler passed to setResult; zero
                // is logged as a missing result.
                if (!action.hasError()) {
                    LogUtil.d(TAG, "Push succeed.");
                }else {
                    int errorDesc = action.getIntResult();
                    if (errorDesc != 0) {
                        LogUtil.e(TAG, "Error code: " + action.getErrorCode() + " Error desc: " + errorDesc);
                    }
                    else {
                        LogUtil.w(TAG, "Result is null!");
                    }
                }
                // Observers are notified after every push result, whether it succeeded or failed.
                PushDevicesStore.this.notifyDataChanged();
                return true;
            }
        });
    }

    @Override
    public BaseViewController createViewController() {
        // Each store builds its own controller, whose handlers read and write this store's fields
        // through the inner-class reference.
        return new PushDeviceController();
    }

    @Override
    public ArrayList<DeviceItem> getDeviceList() {
        // Returns the live row list, not a copy; its contents change when the next device-count
        // view action arrives.
        return deviceItemListWithPermission;
    }

    @Override
    public String getResTitle() {
        return mResTitleToPush;
    }

    /**
     * This is a non-static inner class, so deviceListWithPermission and resToPush in the push
     * handlers are the store's fields. The device-list handler instead declares a local variable
     * with the same name.
     */
    private class PushDeviceController extends ViewControllerEx {
        PushDeviceController() {
            addActionHandler(new AsyncHandler() {
                /**
                 * 是否处理指定的action
                 *
                 * @param action
                 * @return 是/否
                 */
                @Override
                public boolean canHandle(Action action) {
                    if (action.getActionName().equals(ACTION_GET_DEVICE_LIST)) {
                        return true;
                    }
                    return false;
                }

                /**
                 * 根据状态处理Action（委托给定的Handler来处理）
                 *
                 * @param action
                 * @return 执行是否正常操作
                 * true, 正常操作
                 * false, 异常操作
                 */
                @Override
                @SuppressLint("HandlerLeak")
                public boolean handle(Action action) {

                    // Every later step reads this ResInfo, so arg 0 must be present.
                    final ResInfo res = action.getArg(0, ResInfo.class);

                    // 从缓存中获取设备列表
                    LogUtil.d(TAG, "Use device list cache");
                    // Starts as an empty list so that type filtering can append to it.
                    ArrayList<DeviceInfo> deviceList = new ArrayList<>();
                    // A baby target applies only when no single device id is given; with a device
                    // id, or a negative baby id, the search starts from all cached devices.
                    if (res.getToBabyId() >= 0 && TextUtils.isEmpty(res.getPushDeviceId())){
                        // 如需要推送到某些Baby下的设备，先从缓存中获取所有的设备列表
                        ArrayList<DeviceInfo> allDeviceList = DeviceModuleCacheManager.getInstance().getDeviceList(res.getToBabyId());
                        // The literal all keeps the baby's whole list, which may be null and is
                        // guarded below. Any other type, including null, keeps only devices whose
                        // type string equals it.
                        if ("all".equals(res.getPushDevType())){
                            // all，设为所有
                            deviceList = allDeviceList;
                        }else {
                            // 指定type的，筛选出type对应的设备
                            if (allDeviceList != null) {
                                for (DeviceInfo deviceInfo : allDeviceList) {
                                    if (TextUtils.equals(deviceInfo.getDeviceType(), res.getPushDevType())) {
                                        deviceList.add(deviceInfo);
                                    }
                                }
                            }
                        }
                    } else {
                        deviceList = DeviceModuleCacheManager.getInstance().getAllDeviceList();
                    }

                    // Local list that shadows the store field; it reaches the store only as the
                    // view action's result.
                    ArrayList<DeviceInfo> deviceListWithPermission = new ArrayList<>();
                    if (deviceList != null && !deviceList.isEmpty()) {
                        // 如果指定的pushDeviceId不为空，改成只推给这一个设备
                        if (!TextUtils.isEmpty(res.getPushDeviceId())) {
                            for (DeviceInfo deviceInfo : deviceList) {
                                if (res.getPushDeviceId().equals(deviceInfo.getDeviceId())) {
                                    deviceListWithPermission.add(deviceInfo);
                                    break;
                                }
                            }
                        }
                        else {
                            for (DeviceInfo deviceInfo : deviceList) {
                                // Resource type 0 may go only to robots, while other types may go
                                // to any device; in both cases the user needs the push-album
                                // permission or admin rights.
                                if (res.getType() == 0) {
                                    if (deviceInfo.isRobot() && (deviceInfo.hasPermissionOfAvPushAlbum() || deviceInfo.isAdmin)) {
                                        deviceListWithPermission.add(deviceInfo);
                                    }
                                }
                                else {
                                    if (deviceInfo.hasPermissionOfAvPushAlbum() || deviceInfo.isAdmin) {
                                        deviceListWithPermission.add(deviceInfo);
                                    }
                                }
                            }
                        }

                    }

                    // The name is first chosen from the permitted count and may be overridden by
                    // the ability filter below.
                    Action viewActionCache = new ActionBuilder().build();
                    if (deviceListWithPermission.isEmpty()) {
                        LogUtil.d(TAG, "没有有权限的设备");
                        viewActionCache.setActionName(VIEW_ACTION_NO_DEVICE);
                        // Source 3 with no permitted device marks the empty result with error code
                        // 1.
                        if (res.getSource() == 3) {
                            viewActionCache.setErrorCode(1);
                        }
                    }
                    else if (deviceListWithPermission.size() == 1) {
                        LogUtil.d(TAG, "有一个有权限的设备");
                        viewActionCache.setActionName(VIEW_ACTION_ONLY_ONE_DEVICE);
                    }
                    else {
                        LogUtil.d(TAG, "有许多个有权限的设备");
                        LogUtil.d(TAG, "Device num = " + deviceListWithPermission.size());
                        viewActionCache.setActionName(VIEW_ACTION_MANY_DEVICE);
                    }

                    // Ability filtering runs only when some devices passed and the resource names
                    // an ability. For example, with three permitted devices, two having the
                    // ability keeps the many-device name and a two-item result. One left switches
                    // the name to only-one, and none switches it to no-device with error code -10.
                    if (deviceListWithPermission.size() > 0 && !TextUtils.isEmpty(res.getCheckAbility())) {
                        ArrayList<DeviceInfo> deviceListWithAbility = new ArrayList<>();
                        for (DeviceInfo deviceInfo : deviceListWithPermission) {
                            if (deviceInfo.getAbility().contains(res.getCheckAbility())) {
                                deviceListWithAbility.add(deviceInfo);
                            }
                        }

                        deviceListWithPermission = deviceListWithAbility;

                        if (deviceListWithPermission.size() == 0) {
                            LogUtil.d(TAG, "没有有能力的设备");
                            viewActionCache.setActionName(VIEW_ACTION_NO_DEVICE);
                            viewActionCache.setErrorCode(-10);
                        }
                        else if (deviceListWithPermission.size() == 1) {
                            LogUtil.d(TAG, "有一个有能力的设备");
                            viewActionCache.setActionName(VIEW_ACTION_ONLY_ONE_DEVICE);
                        }
                    }

                    // The ResInfo travels as arg 0 and the list as the result; the store's first
                    // listener reads both back to set resToPush and rebuild the rows.
                    viewActionCache.putArgs(res);
                    viewActionCache.setResult(deviceListWithPermission);
                    // Delivers the view action through the controller; the store's first listener
                    // matches it by name.
                    PushDeviceController.this.onHandled(viewActionCache);

                    // Returns true even for an empty result, since the outcome is carried by the
                    // view action's name.
                    return true;
                }
            });

            addActionHandler(new AsyncHandler() {
                /**
                 * 是否处理指定的action
                 *
                 * @param action
                 * @return 是/否
                 */
                @Override
                public boolean canHandle(Action action) {
                    if (action.getActionName().equals(ACTION_PUSH_TO_DEVICE)) {
                        return true;
                    }
                    return false;
                }

                /**
                 * 根据状态处理Action（委托给定的Handler来处理）
                 *
                 * @param action
                 * @return 执行是否正常操作
                 * true, 正常操作
                 * false, 异常操作
                 */
                @Override
                @SuppressLint("HandlerLeak")
                public boolean handle(Action action) {
                    //已经选择了某一设备
                    int listPos = action.getIntArg(0);
                    // The position indexes the store's kept list. An out-of-range value returns
                    // false and sends no view action.
                    if (listPos >= 0 && listPos < deviceListWithPermission.size()) {
                        //记录当前选择的设备
                        setCurrentDevicePos(listPos);

                        //正常操作
                        final DeviceInfo deviceInfo = deviceListWithPermission.get(listPos);
                        LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE Chose device <" + deviceInfo.getDeviceId() + "> finally.");
                        // Checks run in order: a monitor without mini music ability fails first,
                        // then any offline device, and only then is a request made. Each local
                        // failure is reported at once with error code -1 and a string id.
                        if (deviceInfo.isMonitor() && !deviceInfo.hasAbilityOfMusicForMini()) {
                            LogUtil.i(TAG, "ACTION_PUSH_TO_DEVICE Monitor has not ability of push music!");
                            Action viewAction = new ActionBuilder().build();
                            viewAction.setActionName(ACTION_PUSH_TO_DEVICE);
                            viewAction.setResult(R.string.rear_push_mini_no_ability);
                            viewAction.setErrorCode(-1);
                            PushDeviceController.this.onHandled(viewAction);
                        }
                        else if (!deviceInfo.isOnline()) {//离线不允许播放推送
                            LogUtil.i(TAG, "ACTION_PUSH_TO_DEVICE Device is offline!");
                            Action viewAction = new ActionBuilder().build();
                            viewAction.setActionName(ACTION_PUSH_TO_DEVICE);

                            int resourceId;

                            // Robots and other devices differ only in the message id; both use
                            // code -1.
                            if (deviceInfo.isRobot()) {
                                resourceId = R.string.rear_push_robot_offline;
                                viewAction.setErrorCode(-1);
                            } else {
                                resourceId = R.string.rear_push_mini_offline;
                                viewAction.setErrorCode(-1);
                            }

                            viewAction.setResult(resourceId);
                            PushDeviceController.this.onHandled(viewAction);
                        }
                        else {
                            // Sends the resource kept from the device-list round; the XHandler's
                            // handleBusiness runs when the proxy posts its reply.
                            RearModuleProxy.getInstance().asyncPushToDevice(resToPush, deviceInfo, new XHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    Action viewAction = new ActionBuilder().build();
                                    viewAction.setActionName(ACTION_PUSH_TO_DEVICE);
                                    int resourceId;
                                    // On success the reply object depends on the device. Robots
                                    // give a Pair of status text and current action, monitors give
                                    // status text, and other devices give nothing, so their status
                                    // stays empty.
                                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                        LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE Push request succeed not force!");
                                        String errorDesc = "";

                                        //弹框提示
                                        Integer curAction = 0;
                                        if (deviceInfo.isRobot()) {
                                            Pair<String, Integer> pair = (Pair<String, Integer>) msg.obj;
                                            errorDesc = pair.first;
                                            curAction = pair.second;
                                        }
                                        else if (deviceInfo.isMonitor()) {
                                            errorDesc = (String) msg.obj;
                                        }

                                        LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE deviceInfo : " + deviceInfo + "Error: " + errorDesc + " curAction: " + curAction);

                                        // An empty status or 0 means accepted; any other status is
                                        // a failure mapped to a message, with rear_push_failed for
                                        // unknown values. For example, status 2 gives the priority
                                        // message with code -1, while -1 gives the not-downloaded
                                        // message with code -2.
                                        if (!TextUtils.isEmpty(errorDesc)
                                                && !TextUtils.equals(errorDesc, "0")) {
                                            //推送失败
                                            viewAction.setErrorCode(-1);
                                            resourceId = R.string.rear_push_failed;

                                            if (TextUtils.equals(errorDesc, "NoSDCard")) {
                                                resourceId = R.string.rear_push_mini_no_sdcard;
                                            }
                                            else if (TextUtils.equals(errorDesc, "NoMusicFiles")) {
                                                resourceId = R.string.rear_push_mini_no_music_files;
                                            }
                                            else if (TextUtils.equals(errorDesc, "FileNotExist")) {
                                                resourceId = R.string.rear_push_mini_file_not_exist;
                                            }
                                            else if (TextUtils.equals(errorDesc, "InTalking")) {
                                                resourceId = R.string.rear_push_mini_in_talking;
                                            }
                                            else if (TextUtils.equals(errorDesc, "1")) {
                                                resourceId = R.string.rear_push_robot_in_sleep;
                                            }
                                            else if (TextUtils.equals(errorDesc, "2")) {
                                                resourceId = R.string.rear_push_robot_priority_is_not_enough;
                                            }
                                            else if (TextUtils.equals(errorDesc, "3")) {
                                                resourceId = R.string.rear_push_robot_in_lock;
                                            }
                                            else if (TextUtils.equals(errorDesc, "-1")) {
                                                //资源未下载
                                                viewAction.setErrorCode(-2);
                                                resourceId = R.string.rear_push_failed_res_not_download;
                                            }

                                        }
                                        else {
                                            resourceId = 0;
                                            // On acceptance the result is curAction itself when it
                                            // is 0 to 5 or 100, with no error code; any other
                                            // value sets code -1 with result 0. Non-robot devices
                                            // always have curAction 0 here.
                                            if (curAction != 0
                                                    && curAction != 1
                                                    && curAction != 2
                                                    && curAction != 3
                                                    && curAction != 4
                                                    && curAction != 5
                                                    && curAction != 100) {
                                                //特殊状态，不可以弹框提示
                                                viewAction.setErrorCode(-1);
                                            }
                                            else {
                                                //把curAction作为结果返回，由上层判断并提示
                                                resourceId = curAction;
                                            }
                                        }
                                    }
                                    else {
                                        //推送失败
                                        LogUtil.e(TAG, "ACTION_PUSH_TO_DEVICE Push failed! error code: " + msg.arg1);
                                        // Failed requests use msg.arg1. Codes 1311 and 1309 map to
                                        // fixed messages with the code negated; for example, 1309
                                        // on a robot gives the robot-offline id and code -1309.
                                        // Any other code is looked up in APICodeInfo and passed
                                        // through unchanged.
                                        if (msg.arg1 == 1311) {
                                            resourceId = R.string.rear_push_robot_in_sleep;
                                            viewAction.setErrorCode(-1311);
                                        }
                                        else if (msg.arg1 == 1309) {
                                            if (deviceInfo.isRobot()) {
                                                resourceId = R.string.rear_push_robot_offline;
                                                viewAction.setErrorCode(-1309);
                                            } else {
                                                resourceId = R.string.rear_push_mini_offline;
                                                viewAction.setErrorCode(-1309);
                                            }
                                        }
                                        else {
                                            resourceId = new APICodeInfo().get(msg.arg1);
                                            viewAction.setErrorCode(msg.arg1);
                                        }
                                    }
                                    // Every reply path assigns resourceId once and reports it
                                    // under ACTION_PUSH_TO_DEVICE.
                                    viewAction.setResult(resourceId);
                                    PushDeviceController.this.onHandled(viewAction);
                                }
                            });
                        }
                    }
                    else {
                        LogUtil.e(TAG,"ACTION_PUSH_TO_DEVICE Param is wrong!");
                        return false;
                    }
                    return true;
                }
            });

            addActionHandler(new AsyncHandler() {
                /**
                 * 是否处理指定的action
                 *
                 * @param action
                 * @return 是/否
                 */
                @Override
                public boolean canHandle(Action action) {
                    if (action.getActionName().equals(ACTION_PUSH_TO_DEVICE_BY_FORCE)) {
                        return true;
                    }
                    return false;
                }

                /**
                 * 根据状态处理Action（委托给定的Handler来处理）
                 *
                 * @param action
                 * @return 执行是否正常操作
                 * true, 正常操作
                 * false, 异常操作
                 */
                @Override
                @SuppressLint("HandlerLeak")
                public boolean handle(Action action) {
                    //已经选择了某一设备
                    int listPos = action.getIntArg(0);
                    // Same range check as the normal push, but this path does not update
                    // currentDevicePos.
                    if (listPos >= 0 && listPos < deviceListWithPermission.size()) {
                        //正常操作
                        final DeviceInfo deviceInfo = deviceListWithPermission.get(listPos);
                        LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE_BY_FORCE Chose device <" + deviceInfo.getDeviceId() + "> finally.");
                        // The local checks match the normal push, and their failures are also
                        // named ACTION_PUSH_TO_DEVICE.
                        if (deviceInfo.isMonitor() && !deviceInfo.hasAbilityOfMusicForMini()) {
                            LogUtil.i(TAG, "ACTION_PUSH_TO_DEVICE_BY_FORCE Monitor has not ability of push music!");
                            Action viewAction = new ActionBuilder().build();
                            viewAction.setActionName(ACTION_PUSH_TO_DEVICE);
                            viewAction.setResult(R.string.rear_push_mini_no_ability);
                            viewAction.setErrorCode(-1);
                            PushDeviceController.this.onHandled(viewAction);
                        }
                        else if (!deviceInfo.isOnline()) {//离线不允许播放推送
                            LogUtil.i(TAG, "ACTION_PUSH_TO_DEVICE_BY_FORCE Device is offline!");
                            Action viewAction = new ActionBuilder().build();
                            viewAction.setActionName(ACTION_PUSH_TO_DEVICE);

                            int resourceId;

                            if (deviceInfo.isRobot()) {
                                resourceId = R.string.rear_push_robot_offline;
                                viewAction.setErrorCode(-1);
                            } else {
                                resourceId = R.string.rear_push_mini_offline;
                                viewAction.setErrorCode(-1);
                            }

                            viewAction.setResult(resourceId);
                            PushDeviceController.this.onHandled(viewAction);
                        }
                        else {
                            // The extra argument 1 selects the forced call; its success reply
                            // carries a PushInfo instead of a Pair or a string.
                            RearModuleProxy.getInstance().asyncPushToDevice(resToPush, deviceInfo, 1, new XHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    Action viewAction = new ActionBuilder().build();
                                    viewAction.setActionName(ACTION_PUSH_TO_DEVICE);
                                    int resourceId;
                                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                        LogUtil.d(TAG, "ACTION_PUSH_TO_DEVICE_BY_FORCE Push request succeed!");
                                        // The PushInfo is read for every device type, so robots
                                        // and monitors share the same status handling.
                                        PushInfo pushInfo = (PushInfo) msg.obj;
                                        String errorDesc = pushInfo.getStatus();

                                        LogUtil.e(TAG, "ACTION_PUSH_TO_DEVICE_BY_FORCE Error: " + errorDesc);

                                        // Status mapping matches the normal push, except that -1
                                        // falls back to rear_push_failed and there is no
                                        // curAction, so acceptance always yields result 0 with no
                                        // error code.
                                        if (!TextUtils.isEmpty(errorDesc)
                                                && !TextUtils.equals(errorDesc, "0")) {
                                            viewAction.setErrorCode(-1);
                                            resourceId = R.string.rear_push_failed;

                                            if (TextUtils.equals(errorDesc, "NoSDCard")) {
                                                resourceId = R.string.rear_push_mini_no_sdcard;
                                            }
                                            else if (TextUtils.equals(errorDesc, "NoMusicFiles")) {
                                                resourceId = R.string.rear_push_mini_no_music_files;
                                            }
                                            else if (TextUtils.equals(errorDesc, "FileNotExist")) {
                                                resourceId = R.string.rear_push_mini_file_not_exist;
                                            }
                                            else if (TextUtils.equals(errorDesc, "InTalking")) {
                                                resourceId = R.string.rear_push_mini_in_talking;
                                            }
                                            else if (TextUtils.equals(errorDesc, "1")) {
                                                resourceId = R.string.rear_push_robot_in_sleep;
                                            }
                                            else if (TextUtils.equals(errorDesc, "2")) {
                                                resourceId = R.string.rear_push_robot_priority_is_not_enough;
                                            }
                                            else if (TextUtils.equals(errorDesc, "3")) {
                                                resourceId = R.string.rear_push_robot_in_lock;
                                            }
                                        }
                                        else {
                                            resourceId = 0;
                                        }
                                    }
                                    else {
                                        // Failed requests are mapped exactly as in the normal
                                        // push.
                                        LogUtil.e(TAG, "ACTION_PUSH_TO_DEVICE_BY_FORCE Push failed! error code: " + msg.arg1);
                                        if (msg.arg1 == 1311) {
                                            resourceId = R.string.rear_push_robot_in_sleep;
                                            viewAction.setErrorCode(-1311);
                                        }
                                        else if (msg.arg1 == 1309) {
                                            if (deviceInfo.isRobot()) {
                                                resourceId = R.string.rear_push_robot_offline;
                                                viewAction.setErrorCode(-1309);
                                            }
                                            else {
                                                resourceId = R.string.rear_push_mini_offline;
                                                viewAction.setErrorCode(-1309);
                                            }
                                        }
                                        else {
                                            resourceId = new APICodeInfo().get(msg.arg1);
                                            viewAction.setErrorCode(msg.arg1);
                                        }
                                    }
                                    // The result goes to the store's push listener, which notifies
                                    // observers.
                                    viewAction.setResult(resourceId);
                                    PushDeviceController.this.onHandled(viewAction);
                                }
                            });
                        }
                    }
                    else {
                        LogUtil.e(TAG,"ACTION_PUSH_TO_DEVICE_BY_FORCE Param is wrong!");
                        return false;
                    }
                    return true;
                }
            });
        }
    }
}
