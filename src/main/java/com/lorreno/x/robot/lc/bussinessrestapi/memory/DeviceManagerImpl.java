/*
 * Keeps an in-memory cache of device records and of one family record per baby. Devices are stored
 * twice: as a flat list, and as a map from baby id to that baby's devices. setDeviceList replaces
 * the whole device cache without telling anyone. addDevice and removeDevice keep the list and the
 * map in step and fire onDeviceListUpdate. updateDevice edits the cached object in place and fires
 * onDeviceUpdate. Cache reads and writes lock on the instance, and listeners are called while that
 * lock is held.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.memory;

import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DeviceManagerImpl implements DeviceManager {

    /**
     * Each list holds the same DeviceResponse objects as deviceList, so any change must be made to
     * both structures together.
     */
    private HashMap<Long, ArrayList<DeviceResponse>> babyDeviceMap = new HashMap<>();

    private HashMap<Long, FamilyResponse>   babyFamilyMap = new HashMap<>();

    private ArrayList<DeviceResponse> deviceList  = new ArrayList<>();

    private HashSet<DeviceListener> deviceListeners  = new HashSet<>();

    @Override
    public void setDeviceList(ArrayList<DeviceResponse> deviceList) {
        synchronized (this) {
            // A null or empty argument leaves the existing cache untouched, so this method cannot
            // empty the cache; clear() does that.
            if (deviceList != null && !deviceList.isEmpty()) {
                // Both the flat list and the per-baby index are reset before being rebuilt.
                this.deviceList.clear();
                babyDeviceMap.clear();
                this.deviceList.addAll(deviceList);

                ArrayList<DeviceResponse> deviceResponseList;
                long babyId;
                // Groups devices by baby id and creates a list the first time a baby is seen; e.g.
                // A(baby 7), B(baby 9), C(baby 7) gives {7:[A,C], 9:[B]}.
                for (DeviceResponse deviceResponse : deviceList) {
                    babyId = deviceResponse.getBabyId();
                    if (babyDeviceMap.containsKey(babyId)) {
                        deviceResponseList = babyDeviceMap.get(babyId);
                        deviceResponseList.add(deviceResponse);
                    } else {
                        deviceResponseList = new ArrayList<>();
                        deviceResponseList.add(deviceResponse);
                        babyDeviceMap.put(babyId, deviceResponseList);
                    }
                }
            }
        }
    }

    @Override
    public ArrayList<DeviceResponse> getAllDeviceList() {
        synchronized (this) {
            // The copied list is new, but its elements are the cached objects that updateDevice
            // edits.
            return new ArrayList<>(deviceList);
        }
    }

    @Override
    public HashMap<Long , ArrayList<DeviceResponse>> getDeviceToBabyMap(){

        synchronized (this) {
            // Only the map is copied; the per-baby lists inside it are the same instances the
            // cache keeps changing.
            return new HashMap<>(babyDeviceMap);
        }
    }

    @Override
    public ArrayList<DeviceResponse> getBabyDeviceList(long babyId) {
        ArrayList<DeviceResponse> deviceBabyList;

        synchronized (this) {
            // A known baby gets the cached list itself, so changes the caller makes alter the
            // index. An unknown baby gets a fresh empty list that is not stored.
            if(babyDeviceMap.containsKey(babyId)){
                deviceBabyList = babyDeviceMap.get(babyId);
            }else{
                deviceBabyList = new ArrayList<>();
            }

            return deviceBabyList;

        }
    }

    @Override
    public void addDevice(DeviceResponse deviceResponse) {
        synchronized (this) {
            // Duplicates are detected through DeviceResponse equality; a device already present is
            // neither added nor announced.
            if (!deviceList.contains(deviceResponse)) {
                //if device exist then add will do nothing
                deviceList.add(deviceResponse);
                long babyId = deviceResponse.getBabyId();

                ArrayList<DeviceResponse> deviceResponseList;
                if(babyDeviceMap.containsKey(babyId)){
                    deviceResponseList = babyDeviceMap.get(babyId);
                    deviceResponseList.add(deviceResponse);
                }else{
                    deviceResponseList = new ArrayList<>();
                    deviceResponseList.add(deviceResponse);
                    babyDeviceMap.put(babyId , deviceResponseList);
                }

                //add or remove device,will notify client to update device list
                for (DeviceListener deviceListener : deviceListeners ) {
                    deviceListener.onDeviceListUpdate();
                }
            }
        }
    }

    @Override
    public DeviceResponse getDeviceById(long babyId , String deviceId) {
        synchronized (this) {
            // Linear scan that needs both the device id and the baby id to match, so the same
            // device id under another baby is not returned.
            for (DeviceResponse device : deviceList) {
                if (TextUtils.equals(device.getDeviceId(), deviceId) && device.getBabyId() == babyId) {
                    return device;
                }
            }
            return null;
        }
    }

    @Override
    public void removeDevice(String deviceId) {
        // contains and indexOf below rely on DeviceResponse equality matching this probe, which
        // carries only the device id.
        DeviceResponse deviceResponse = new DeviceResponse();
        deviceResponse.setDeviceId(deviceId);

        synchronized (this) {
            if (deviceList.contains(deviceResponse)) {
                // The cached entry is fetched before removal because its baby id is needed to find
                // the index list, and the probe has no baby id.
                DeviceResponse cacheDeviceResponse = deviceList.get(deviceList.indexOf(deviceResponse));
                deviceList.remove(deviceResponse);

                long babyId = cacheDeviceResponse.getBabyId();

                ArrayList<DeviceResponse> deviceResponseList;
                if(babyDeviceMap.containsKey(babyId)){
                    deviceResponseList = babyDeviceMap.get(babyId);
                    // The baby's list may become empty, but its key stays in the map.
                    deviceResponseList.remove(cacheDeviceResponse);
                }

                //add or remove device,will notify client to update device list
                for (DeviceListener deviceListener : deviceListeners ) {
                    deviceListener.onDeviceListUpdate();
                }
            }
        }
    }

    @Override
    public void updateDevice(DeviceResponse deviceResponse, int updateItem) {
        if (deviceResponse == null || TextUtils.isEmpty(deviceResponse.getDeviceId())) return;

        synchronized (this) {
            if (deviceList.contains(deviceResponse)) {
                DeviceResponse cachedDevice = deviceList.get(deviceList.indexOf(deviceResponse));
                // updateItem selects the fields to copy: 1 copies the name, 2 the cover URL, and 3
                // both. Any other value is logged and returns without notifying.
                switch (updateItem) {
                    case 1:
                        //update cache deviceResponse data
                        cachedDevice.setDeviceName(deviceResponse.getDeviceName());
                        break;
                    case 2:
                        //update cache deviceResponse data
                        cachedDevice.setCoverUrl(deviceResponse.getCoverUrl());
                        break;
                    case 3:
                        //update cache deviceResponse data
                        cachedDevice.setDeviceName(deviceResponse.getDeviceName());
                        cachedDevice.setCoverUrl(deviceResponse.getCoverUrl());
                        break;
                    default:
                        LogUtil.d("50339", " updateDevice unknown updateItem : " + updateItem);
                        return;
                }

                for (DeviceListener deviceListener : deviceListeners) {
                    // Listeners receive the cached object after the copy, not the argument.
                    deviceListener.onDeviceUpdate(cachedDevice);
                }
            }
        }
    }

    @Override
    public void put(long babyId, FamilyResponse familyResponse) {
        synchronized (this) {
            // Replaces any earlier family for this baby.
            babyFamilyMap.put(babyId , familyResponse);
        }
    }

    @Override
    public FamilyResponse getFamilyResponse(long babyId) {
        synchronized (this) {
            return babyFamilyMap.get(babyId);
        }
    }

    @Override
    public void addDeviceListener(DeviceListener deviceListener) {
        if (deviceListener != null && !deviceListeners.contains(deviceListener)) {
            deviceListeners.add(deviceListener);
        }
    }

    @Override
    public void removeDeviceListener(DeviceListener deviceListener) {
        if (deviceListener != null && deviceListeners.contains(deviceListener)) {
            deviceListeners.remove(deviceListener);
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            deviceList.clear();
            babyDeviceMap.clear();
            babyFamilyMap.clear();
            // Listeners are dropped too, so clients must register again after a clear.
            deviceListeners.clear();
        }
    }
}
