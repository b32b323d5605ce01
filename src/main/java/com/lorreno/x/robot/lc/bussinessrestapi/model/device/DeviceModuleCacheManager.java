/*
 * Keeps a process-wide, in-memory cache of device records grouped by baby id. It is filled in bulk
 * from server responses or from ready-made DeviceInfo lists, then edited one device at a time. The
 * single instance comes from getInstance. Every method that reads or writes the map locks on the
 * class object, directly or through getDeviceList. The map is created on first use and set to null
 * again by clearAllDeviceList. The main-baby and all-device queries take their baby list from
 * BabyModuleCacheManager, so their results depend on that cache already being filled.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.device;

import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备信息缓存管理
 */
public class DeviceModuleCacheManager {
    private static final String TAG = "26499" + DeviceModuleCacheManager.class.getSimpleName();


    /**
     * Holder class: the JVM creates the instance once, when this class is first loaded, which
     * happens on the first getInstance call.
     */
    private static class Instance {
        static DeviceModuleCacheManager instance = new DeviceModuleCacheManager();
    }

    /**
     * Maps a baby id to that baby's devices in insertion order. It is null before the first
     * createDeviceMapIfNeeded call and again after clearAllDeviceList.
     */
    private Map<Long, ArrayList<DeviceInfo>> deviceMap;

    /**
     * Set to true by either bulk setDeviceInfoLists overload. clearAllDeviceList leaves it
     * unchanged.
     */
    private boolean isInfoFinish = false;

    public static DeviceModuleCacheManager getInstance()
    {
        return Instance.instance;
    }

    /**
     * Runs at the start of most locked methods, so a read after clearAllDeviceList sees an empty
     * map rather than throwing on null.
     */
    private void createDeviceMapIfNeeded() {
        if(deviceMap == null)
            deviceMap = new HashMap<>();
    }

    /**
     * 将获取到的设备信息列表全部保存
     * @param babyResponseList 宝贝列表
     * @param deviceResponseList 设备列表
     */
    public void setDeviceInfoLists(ArrayList<BabyResponse> babyResponseList, ArrayList<DeviceResponse> deviceResponseList) {
        // Every map operation in this class uses the same class-level lock, so a bulk reload
        // cannot interleave with single-device edits.
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();

            // Clearing first drops babies that are absent from the new baby list. A baby with no
            // matching device still gets an empty list, not a missing key.
            deviceMap.clear();

            // Each baby scans the whole device list, so the work grows as babies times devices. A
            // device whose baby id matches no baby is dropped.
            for (BabyResponse babyResponse : babyResponseList) {
                long babyId = babyResponse.getBabyId();
                ArrayList<DeviceInfo> newDeviceInfos = new ArrayList<>();

                // Used as a set of device ids already taken for the current baby. If two responses
                // carry id "A" for baby 5, only the first becomes a DeviceInfo.
                HashMap<String, String> map = new HashMap<>();
                for (DeviceResponse deviceResponse : deviceResponseList) {
                    if (!map.containsKey(deviceResponse.getDeviceId())) {
                        if (deviceResponse.getBabyId() == babyId) {

                            // The main-baby flag comes from the baby response, not the device. The
                            // ability list is stored as one comma-joined string.
                            DeviceInfo deviceInfo = new DeviceInfo(deviceResponse.getBabyId(), deviceResponse.getDeviceType(),
                                    deviceResponse.getDeviceId(), deviceResponse.getModel(), deviceResponse.getDeviceName(),
                                    deviceResponse.getCoverUrl(), deviceResponse.isCanBeUpgrade(), abillityListToString(deviceResponse.getAbilitySet()),
                                    babyResponse.isMainBaby(), deviceResponse.getChatId(), deviceResponse.getVersion(),deviceResponse.getState());
                            newDeviceInfos.add(deviceInfo);

                            map.put(deviceResponse.getDeviceId(), deviceResponse.getDeviceId());
                        }
                    }
                }
                map.clear();

                deviceMap.put(babyId, newDeviceInfos);
            }

            isInfoFinish = true;
        }
    }
    /**
     * Groups the devices the same way as the response overload, but stores the given DeviceInfo
     * objects themselves. Later in-place edits of cache entries, such as setFunctions, therefore
     * change the caller's objects too.
     */
    public void setDeviceInfoLists(List<BabyInfo> babyInfos, ArrayList<DeviceInfo> deviceInfos){
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            deviceMap.clear();
            for(BabyInfo babyInfo: babyInfos){
                long babyId=babyInfo.getBabyId();
                ArrayList<DeviceInfo> newDeviceInfos=new ArrayList<DeviceInfo>();
                HashMap<String,String> map=new HashMap<>();
                for(DeviceInfo deviceInfo:deviceInfos){
                    if(!map.containsKey(deviceInfo.getDeviceId())){
                        if(deviceInfo.getBabyId()==babyId){
                            newDeviceInfos.add(deviceInfo);
                            map.put(deviceInfo.getDeviceId(),deviceInfo.getDeviceId());
                        }
                    }
                }
                map.clear();
                deviceMap.put(babyId,newDeviceInfos);
            }

            isInfoFinish=true;
        }
    }
    /**
     * 保存单个宝贝下的设备信息列表
     * @param babyId 宝贝Id
     * @param deviceInfoList 设备列表
     */
    public void setDeviceInfoList(long babyId, ArrayList<DeviceInfo> deviceInfoList) {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();

            // Stores the caller's list object as-is. Later adds and removes through this cache
            // change that same list, and a null list makes the baby look unknown to the other
            // methods.
            deviceMap.put(babyId, deviceInfoList);
        }
    }

    /**
     * 保存单个设备信息
     * @param deviceInfo 要保存的设备
     */
    public void setDeviceInfo(long babyId, String deviceId, DeviceInfo deviceInfo) {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            // A baby with no list yet gets an empty list first, so the device is added to it.
            if (null == deviceMap.get(babyId)) {
                deviceMap.put(babyId, new ArrayList<DeviceInfo>());
            }
            // Matching is by device id. On a match the entry is replaced in the same position,
            // keeping list order. Only the first match is replaced.
            for (DeviceInfo tmpDeviceInfo : deviceMap.get(babyId)) {
                if (TextUtils.equals(tmpDeviceInfo.getDeviceId(), deviceId)) {
                    deviceMap.get(babyId).set(deviceMap.get(babyId).indexOf(tmpDeviceInfo), deviceInfo);
                    return;
                }
            }

            // Reached only when no entry has this device id, so the new device goes to the end of
            // the list.
            deviceMap.get(babyId).add(deviceInfo);
        }

    }

    /**
     * Read without taking the class lock.
     */
    public boolean getInfoFinishStatus() {
        return isInfoFinish;
    }

    /**
     * 后台通知机器人权限变化，更新单个设备在缓存里的数据
     * @param babyId 宝贝Id
     * @param deviceId 设备Id
     * @param deviceInfo 设备具体信息
     */
    public void updateDevicePermission(long babyId, String deviceId, DeviceInfo deviceInfo) {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            boolean isFound = false;
            // As in setDeviceInfo, an unknown baby gets an empty list first, so this call never
            // fails on a missing key.
            if (!deviceMap.containsKey(babyId)) {
                deviceMap.put(babyId, new ArrayList<DeviceInfo>());
            }
            for (DeviceInfo tmpDeviceInfo : deviceMap.get(babyId)) {
                if (TextUtils.equals(tmpDeviceInfo.getDeviceId(), deviceId)) {
                    // Only the functions string is copied into the cached entry; the other fields
                    // of the passed deviceInfo are ignored for a device that is already cached.
                    tmpDeviceInfo.setFunctions(deviceInfo.getFunctionsStr());
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                // For an uncached device the whole passed object is appended, not only its
                // functions.
                deviceMap.get(babyId).add(deviceInfo);
            }
        }
    }

    /**
     * 删除缓存中的设备信息
     * @param deviceId 设备Id
     */
    public void deleteDeviceInfo(long babyId, String deviceId) {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            // Unlike setDeviceInfo, an unknown baby is left alone and no empty list is created.
            if (null == deviceMap.get(babyId)) {
                return;
            }
            for (DeviceInfo tmpDeviceInfo : deviceMap.get(babyId)) {
                if (TextUtils.equals(tmpDeviceInfo.getDeviceId(), deviceId)) {
                    // Returning right after the removal keeps the for-each iterator from advancing
                    // over a structurally changed list, which would throw
                    // ConcurrentModificationException. Only the first entry with this id is
                    // removed.
                    deviceMap.get(babyId).remove(deviceMap.get(babyId).indexOf(tmpDeviceInfo));
                    return;
                }
            }
        }
    }


    /**
     * 获取单个设备信息
     * @param deviceId 设备ID
     * @return 设备信息实体
     */
    public DeviceInfo getDeviceInfo(String deviceId) {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();

            DeviceInfo deviceInfo = null;
            // Searches every baby's list in HashMap iteration order and returns the first id
            // match. If the same device id sits under two babies, which one is returned is not
            // defined. Returns null when nothing matches.
            for (ArrayList<DeviceInfo> deviceInfoItems : deviceMap.values()) {
                for (DeviceInfo item : deviceInfoItems) {
                    if (TextUtils.equals(item.getDeviceId(), deviceId)) {
                        deviceInfo = item;
                        break;
                    }
                }

                if (null != deviceInfo) {
                    break;
                }
            }

            return deviceInfo;
        }
    }

    /**
     * Searches only the given baby's list; returns null for an unknown baby or an unmatched id.
     */
    public DeviceInfo getDeviceInfo(long babyId, String deviceId){
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            if (null != deviceMap.get(babyId)) {
                for (DeviceInfo deviceInfo : deviceMap.get(babyId)) {
                    if (TextUtils.equals(deviceInfo.getDeviceId(), deviceId)) {
                        return deviceInfo;
                    }
                }
            }
            return null;
        }
    }

    /**
     * 获取单个宝贝下的设备列表
     * @param babyId 宝贝Id
     * @return 设备列表
     */
    public ArrayList<DeviceInfo> getDeviceList(long babyId) {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            // Returns the cached list itself, not a copy, so callers that change it change the
            // cache. Returns null for an unknown baby.
            return deviceMap.get(babyId);
        }
    }

    /**
     * 获取单个宝贝下的机器人
     * @param babyId 宝贝Id
     * @return 机器人设备，没有则返回null
     */
    public DeviceInfo getRobot(long babyId) {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            ArrayList<DeviceInfo> deviceInfoList = deviceMap.get(babyId);
            DeviceInfo deviceInfo = null;
            if (null == deviceInfoList) {
                return null;
            }
            // Returns the first device whose isRobot is true; later robots under the same baby are
            // ignored.
            for (DeviceInfo tmpDeviceInfo : deviceInfoList) {
                if (tmpDeviceInfo.isRobot()) {
                    deviceInfo = tmpDeviceInfo;
                    break;
                }
            }

            return deviceInfo;
        }
    }

    /**
     * 获取全部设备列表
     * @return 设备列表
     */
    public ArrayList<DeviceInfo> getAllDeviceList() {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
            // Babies are taken from BabyModuleCacheManager, not from the map keys. Devices stored
            // under a baby id missing from that list are left out, and the result follows the baby
            // list's order.
            List<BabyInfo> babyInfos = BabyModuleCacheManager.getInstance().getBabyList();
            if (null == babyInfos || babyInfos.size() <= 0) {
                return deviceInfos;
            }
            for (BabyInfo babyInfo : babyInfos) {
                ArrayList<DeviceInfo> deviceInfoItems = deviceMap.get(babyInfo.getBabyId());
                if (null == deviceInfoItems || deviceInfoItems.size() <= 0) {
                    continue;
                }
                deviceInfos.addAll(deviceInfoItems);
            }
            return deviceInfos;
        }
    }

    /**
     * 判断全部设备列表是否有设备可以升级
     * @return 是否有设备可以升级
     */
    public boolean getAllDeviceIsCanUpgrade() {
        synchronized (DeviceModuleCacheManager.class) {
            createDeviceMapIfNeeded();
            boolean deviceIsCanUpgrade = false;
            for (ArrayList<DeviceInfo> deviceInfoItems : deviceMap.values()) {
                for (DeviceInfo deviceInfo : deviceInfoItems) {
                    // Only devices of type "monitor" count here, and online state is not checked,
                    // unlike MainBabyDeviceCanBeUpgrade.
                    if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor") && deviceInfo.isCanBeUpgrade()) {
                        deviceIsCanUpgrade = true;
                        break;
                    }
                }

                if (deviceIsCanUpgrade) {
                    break;
                }
            }

            return deviceIsCanUpgrade;
        }
    }

    /**
     * 主宝贝是否有设备可以升级
     */
    public boolean MainBabyDeviceCanBeUpgrade() {
        // Takes no lock of its own; the list comes through getDeviceList and is scanned after that
        // call returns.
        BabyInfo babyInfo = BabyModuleCacheManager.getInstance().getMainBaby();
        if (babyInfo != null) {
            long babyId = babyInfo.getBabyId();
            // A baby id of 0 is handled the same as having no main baby.
            if (babyId != 0) {
                ArrayList<DeviceInfo> deviceInfos = getInstance().getDeviceList(babyId);
                if (deviceInfos == null || deviceInfos.isEmpty()){
                    return false;
                }
                boolean state;
                for (int i = 0; i < deviceInfos.size(); i++) {
                    if(deviceInfos.get(i) != null) {
                        state = deviceInfos.get(i).isCanBeUpgrade();
                        // Offline devices are skipped whatever their upgrade flag. For example, an
                        // online robot with the flag set returns true, an offline monitor with the
                        // flag set is skipped, and an online monitor with the flag set returns
                        // true.
                        if (deviceInfos.get(i).isOnline()) {
                            if (deviceInfos.get(i).isRobot() && state) {
                                return state;
                            }
                            String deviceType = deviceInfos.get(i).getDeviceType();
                            if (state && !TextUtils.isEmpty(deviceType) && TextUtils.equals(deviceType, "monitor")) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否有设备有移动侦测能力
     */
    public boolean hasDeviceWithMDWAbility() {
        BabyInfo babyInfo = BabyModuleCacheManager.getInstance().getMainBaby();
        if (babyInfo != null) {
            long babyId = babyInfo.getBabyId();
            if (babyId != 0) {
                ArrayList<DeviceInfo> deviceInfos = getInstance().getDeviceList(babyId);
                if (deviceInfos == null || deviceInfos.isEmpty()){
                    return false;
                }
                for (int i = 0; i < deviceInfos.size(); i++) {
                    if(deviceInfos.get(i) != null) {
                        DeviceInfo tempDeviceInfo = deviceInfos.get(i);
                        // True only for a device that both has motion detection and is online; the
                        // first such device ends the scan.
                        if(tempDeviceInfo.hasMotionDetectAbility() && tempDeviceInfo.isOnline()){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 清除消失的宝贝下的设备
     */
    public void clearDeviceListByBabyList(List<BabyInfo> babyInfos){
        synchronized (DeviceModuleCacheManager.class) {
            if (null != deviceMap){
                List<Long> babyIdDeleteList = new ArrayList<Long>();
                // Ids to drop are collected first and removed after the loop, because removing
                // through the map while iterating its entry set would throw
                // ConcurrentModificationException. An empty babyInfos list removes every entry.
                Iterator<Map.Entry<Long, ArrayList<DeviceInfo>>> iter = deviceMap.entrySet().iterator();
                while (iter.hasNext()) {
                    boolean isVisibility = false;
                    Map.Entry<Long, ArrayList<DeviceInfo>> entry = iter.next();
                    long babyId = entry.getKey();
                    for (BabyInfo babyInfo : babyInfos) {
                        if (babyInfo.getBabyId() == babyId) {
                            isVisibility = true;
                            break;
                        }
                    }
                    if (!isVisibility && deviceMap.containsKey(babyId)) {
                        babyIdDeleteList.add(babyId);
                    }
                }
                for (long babyId : babyIdDeleteList){
                    deviceMap.remove(babyId);
                }
                babyIdDeleteList.clear();
            }
        }
    }

    /**
     * After this, the next locked call recreates an empty map through createDeviceMapIfNeeded.
     */
    public void clearAllDeviceList(){
        synchronized (DeviceModuleCacheManager.class) {
            if (null != deviceMap) {
                deviceMap.clear();
                deviceMap = null;
            }
        }
    }

    /**
     * 检查主宝贝下面是否有机器人
     * @return true,包含机器人。反之，false
     */
    public boolean isHasRobotInMainBaby(){
        synchronized (DeviceModuleCacheManager.class) {
            // When the map is null this returns false without looking up the main baby.
            if (null != deviceMap) {
                // Returns false when the baby cache has no main baby.
                BabyInfo mainBaby = BabyModuleCacheManager.getInstance().getMainBaby();
                if (null == mainBaby) {
                    return false;
                }
                long mainBabyId = mainBaby.getBabyId();
                if (deviceMap.containsKey(mainBabyId)) {
                    ArrayList<DeviceInfo> deviceInfos = deviceMap.get(mainBabyId);
                    for (DeviceInfo deviceInfo : deviceInfos) {
                        // Decides by the device type string "robot", where getRobot uses isRobot
                        // instead.
                        if (TextUtils.equals(deviceInfo.getDeviceType(), "robot")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * 功能点列表转化为字符串
     * @param abillity 功能点列表
     * @return 字符串
     */
    private String abillityListToString(ArrayList abillity) {
        // Joins the items with commas and no spaces, so a list of "a" and "b" gives "a,b". A null
        // or empty list gives null, not an empty string.
        String ret = null;
        if (null != abillity && abillity.size() > 0) {
            StringBuilder buffer = new StringBuilder(abillity.size() * 16);
            for (int i = 0; i < abillity.size(); i++) {
                // Each element is cast to String, so a list holding any other type throws
                // ClassCastException here.
                String ad = (String)abillity.get(i);
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append(ad);
            }
            ret = buffer.toString();
        }

        return ret;
    }
}
