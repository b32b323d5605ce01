/*
 * In-memory cache for the process, reached through a lazily created singleton: a list of babies
 * and a map from baby id to that baby's robots. Setters store the caller's objects and getters
 * return the same references, so outside changes show up here. Lookups scan the cached lists
 * linearly.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.baby;

import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;

import java.util.HashMap;
import java.util.List;

public class BabyModuleLocalManager {

    public static BabyModuleLocalManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Instance {
        static BabyModuleLocalManager instance = new BabyModuleLocalManager();
    }

    // 宝宝列表
    private List<BabyInfo> localBabyList;
    // 宝宝对应机器人列表
    private HashMap<Long, List<RobotInfo>> babyRobotMap = new HashMap<Long, List<RobotInfo>>();

    /**
     * 获取宝宝信息
     */
    public List<BabyInfo> getLocalBabyList() {
        return localBabyList;
    }

    /**
     * 设置宝宝信息
     */
    public void setLocalBabyList(List<BabyInfo> localBabyList) {
        this.localBabyList = localBabyList;
    }

    /**
     * 获取宝宝机器人信息
     */
    public HashMap<Long, List<RobotInfo>> getBabyRobotMap() {
        return babyRobotMap;
    }

    /**
     * 设置宝宝机器人信息
     */
    public void setBabyRobotMap(HashMap<Long, List<RobotInfo>> babyRobotMap) {
        this.babyRobotMap = babyRobotMap;
    }

    /**
     * <获取对应ID的宝宝>
     */
    public BabyInfo getBabyById(long babyId) {

        BabyInfo baby = null;
        // Precondition: setLocalBabyList must have stored a non-null list. The loop returns the
        // first matching baby, or null when none matches.
        for (BabyInfo item : localBabyList) {
            if (item.getBabyId() == babyId) {
                baby = item;
                break;
            }
        }

        return baby;
    }

    /**
     * <获取对应宝宝Id的机器人列表>
     */
    public List<RobotInfo> getRobotByBaybyId(long babyId) {

        return babyRobotMap.get(babyId);
    }

    /**
     * <获取对应宝宝Id和机器人Id的机器人>
     */
    public RobotInfo getRobotByBabyIdAndDeviceId(long babyId, String deviceId) {
        RobotInfo robotInfo = null;
        // An unknown baby id gives null from the map, so robots must be cached for babyId.
        // TextUtils.equals treats two null device ids as equal.
        for (RobotInfo item : getRobotByBaybyId(babyId)) {
            if (TextUtils.equals(item.getDeviceId(), deviceId)) {
                robotInfo = item;
                break;
            }
        }

        return robotInfo;
    }
}
