/*
 * Holds the device-switching state behind the dialog and responds to two posted actions. The init
 * action loads the current baby's devices from in-memory managers, sorts them and rebuilds groups
 * keyed by each device's baby name. The select action takes a flat index into that sorted raw
 * list, makes that device current and rebuilds the groups so the mark moves. It then posts a
 * device-change action and calls the optional listener. Each rebuild ends with notifyDataChanged,
 * after which listeners re-read getDeviceGroupItemList. The init action must come before any
 * select action, because selection indexes the list that init fills.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.DeviceService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SelectDeviceStore extends Store implements SelectDeviceViewData {

    // 初始化设备列表
    public static final String ACTION_INIT_DEVICE_LIST = "action_init_device_list";

    // 当选择一个设备
    public static final String ACTION_SELECT_DEVICE = "action_select_device";

    // 当前选择的设备改变
    public static final String ACTION_DEVICE_CHANGE = "action_device_change";

    // 原始设备列表
    private ArrayList<DeviceResponse> deviceResponseList = new ArrayList<>();

    /**
     * Groups built from deviceResponseList; they are cleared and refilled in place, so the
     * reference handed out by getDeviceGroupItemList stays the same across rebuilds.
     */
    private ArrayList<DeviceGroupItem> deviceGroupItemList = new ArrayList<>();

    // 当前选择的设备
    private DeviceResponse currentDevice;

    /**
     * Optional direct callback, called only after a real selection change; it may stay null.
     */
    private DeviceChangeListener deviceChangeListener;

    private UIHandler initDeviceListHandler = new UIHandler() {

        @Override
        public boolean canHandle(Action action) {
            return ACTION_INIT_DEVICE_LIST.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            // The result is used without a null check, so a current baby must already be set when
            // the init action runs.
            BabyResponse currentBabyRsp = babyManager.getCurrentBaby();

            DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
            ArrayList<DeviceResponse> deviceResponseList = deviceManager.getBabyDeviceList(currentBabyRsp.getBabyId());

            // A null or empty list leaves the previous devices and groups untouched and sends no
            // data-change notification.
            if (deviceResponseList != null && !deviceResponseList.isEmpty()) {

                DeviceService deviceService = LCBusiness.getService(DeviceService.class);
                // Sorted in place before copying, so positions in the raw list follow the
                // service's ordering, and that ordering is what the dialog's flat index refers to.
                deviceService.sortDeviceListByMainAndName(deviceResponseList);

                // 设备列表
                SelectDeviceStore.this.deviceResponseList.clear();
                SelectDeviceStore.this.deviceResponseList.addAll(deviceResponseList);
                SelectDeviceStore.this.refreshDeviceGroupList();

            }

            // Returns true in every branch, marking the action as handled.
            return true;
        }
    };

    private UIHandler selectDeviceHandler = new UIHandler() {

        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_DEVICE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // 设备在原始设备列表中的位置
            int totalPositionInGroup = action.getIntArg(0);

            // The index is a position in the sorted raw list, computed by the dialog from the
            // displayed group sizes; an index past the end makes ArrayList.get throw.
            DeviceResponse deviceResponse = deviceResponseList.get(totalPositionInGroup);
            // Choosing the device that is already current only logs; sameness is decided by
            // DeviceResponse.equals.
            if (deviceResponse != null && !deviceResponse.equals(currentDevice)) {

                // 当前选择了新的设备
                currentDevice = deviceResponse;

                // Rebuilding before anyone is notified means the mark has already moved when
                // listeners react.
                refreshDeviceGroupList();

                // The new device is the action's only argument.
                Action deviceChangeAction = new ActionBuilder()
                        .actionName(ACTION_DEVICE_CHANGE)
                        .args(currentDevice)
                        .build();
                SelectDeviceStore.this.post(deviceChangeAction);

                if (deviceChangeListener != null) {
                    deviceChangeListener.onDeviceChange(currentDevice);
                }
            } else {
                LogUtil.d("50339", " ACTION_SELECT_DEVICE device not change ");
            }

            return true;
        }
    };

    public SelectDeviceStore() {
        addActionHandler(initDeviceListHandler);
        addActionHandler(selectDeviceHandler);
    }

    // 刷新分组设备列表
    private void refreshDeviceGroupList() {
        // Rebuilds all groups from scratch; clearing first stops old groups from being duplicated.
        deviceGroupItemList.clear();

        // LinkedHashMap keeps groups in the order each baby name first appears in the sorted list.
        // For example, sorted devices A(Tom), B(Ann), C(Tom) give groups Tom[A, C] then Ann[B].
        // Devices whose babies share a name end up in one group.
        LinkedHashMap<String, ArrayList<DeviceResponse>> babyNameToDeviceMap = new LinkedHashMap<>();
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        for (DeviceResponse deviceResponse : deviceResponseList) {
            // Every device's baby must be known to BabyManager, because the result is read without
            // a null check.
            BabyResponse babyResponse = babyManager.getBabyById(deviceResponse.getBabyId());
            final String babyName = babyResponse.getBabyName();
            if (babyNameToDeviceMap.containsKey(babyName)) {
                ArrayList<DeviceResponse> deviceResponses = babyNameToDeviceMap.get(babyName);
                deviceResponses.add(deviceResponse);
            } else {
                ArrayList<DeviceResponse> deviceResponses = new ArrayList<>();
                deviceResponses.add(deviceResponse);
                babyNameToDeviceMap.put(babyName, deviceResponses);
            }
        }

        Set<Map.Entry<String, ArrayList<DeviceResponse>>> entries = babyNameToDeviceMap.entrySet();
        for (Map.Entry<String, ArrayList<DeviceResponse>> entry : entries) {
            final String babyName = entry.getKey();
            ArrayList<DeviceResponse> deviceResponses = entry.getValue();
            ArrayList<DeviceItem> deviceItems = new ArrayList<>();
            for (DeviceResponse deviceResponse : deviceResponses) {
                boolean isCurrentDevice = false;
                // Marks the current device by matching device id. When nothing is selected yet,
                // the first device visited becomes current and the rest are compared against it.
                // With no selection and groups Tom[A, C], Ann[B], only A is marked and stored.
                // Reassigning currentDevice points it at the freshly loaded response object.
                if (currentDevice == null || currentDevice.getDeviceId() == deviceResponse.getDeviceId()) {
                    isCurrentDevice = true;
                    currentDevice = deviceResponse;
                }
                DeviceItem deviceItem = new DeviceItemEntity(deviceResponse.getDeviceType(), deviceResponse.getCoverUrl(),
                        deviceResponse.getDeviceName(), isCurrentDevice);
                deviceItems.add(deviceItem);
            }
            DeviceGroupItem deviceGroupItem = new DeviceGroupItemEntity(babyName, deviceItems);
            deviceGroupItemList.add(deviceGroupItem);
        }

        // 数据改变，刷新数据
        notifyDataChanged();
    }


    @Override
    public ArrayList<DeviceGroupItem> getDeviceGroupItemList() {
        // Returns the live list rather than a copy; the adapter makes its own copy in
        // setDataSource.
        return deviceGroupItemList;
    }

    /**
     * Holds one listener at a time; a later call replaces the earlier one, and null turns
     * callbacks off.
     */
    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        this.deviceChangeListener = deviceChangeListener;
    }
}
