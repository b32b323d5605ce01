/*
 * Contract for a Manager holding device responses, both as a full list and grouped by baby id
 * through getDeviceToBabyMap, plus one FamilyResponse per baby id written by put and read by
 * getFamilyResponse. Registered DeviceListener instances hear about single-device and list
 * changes.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.memory;

import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.Manager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;

import java.util.ArrayList;
import java.util.HashMap;

public interface DeviceManager
    extends Manager
{
    /**
     * Distinct bits, so updateDevice's updateItem can combine them, e.g. 0x01 | 0x02 = 3 for both
     * name and cover.
     */
    static final int UPDATE_ITEM_DEVICE_NAME = 0x01;
    static final int UPDATE_ITEM_DEVICE_COVER = 0x01 << 1;

    void setDeviceList(ArrayList<DeviceResponse> list);

    ArrayList<DeviceResponse> getAllDeviceList();

    ArrayList<DeviceResponse> getBabyDeviceList(long babyId);

    void addDevice(DeviceResponse device);

    void removeDevice(String deviceId);

    void updateDevice(DeviceResponse device, int updateItem);

    DeviceResponse getDeviceById(long babyId, String deviceId);

    void addDeviceListener(DeviceListener listener);

    void removeDeviceListener(DeviceListener listener);

    HashMap<Long, ArrayList<DeviceResponse>> getDeviceToBabyMap();

    FamilyResponse getFamilyResponse(long babyId);
    void put(long babyId,FamilyResponse family);
}
