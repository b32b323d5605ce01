/*
 * Describes one device bound to a baby, and gives devices an identity and an ordering. equals and
 * hashCode use deviceId alone, and two null ids count as equal. compareTo places devices whose
 * deviceType is exactly "robot" ahead of all others and treats any two devices of the same kind as
 * tied, so a sort only splits robots from non-robots. The three constructors fill different
 * subsets of the fields and leave the rest at Java defaults.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：定义其绑定的设备bean
 */
public class DeviceResponse implements Serializable, Cloneable, Comparable<DeviceResponse> {
    private long babyId;
    private String model;
    private String deviceType;
    private String deviceId;
    private String deviceName;
    private String coverUrl;
    private String version;
    private boolean canBeUpgrade;
    private String chatId;
    /**
     * A raw ArrayList, so the compiler does not fix the element type and callers must cast what
     * they read.
     */
    private ArrayList abilitySet;
    /**
     * An int; its default 0 equals DEVICE_STATE_OFFLINE, so a device built without a state reads
     * as offline.
     */
    private int state;
    /**
     * Stored and returned by reference, and also shared with any clone; see clone.
     */
    private ArrayList<String> functions;

    /**
     * Only DEVICE_TYPE_ROBOT is read inside this class, by compareTo, which matches deviceType
     * with equals, so case and spacing must match exactly.
     */
    public static final String DEVICE_TYPE_ROBOT = "robot";
    public static final String DEVICE_TYPE_MONITOR = "monitor";

    /**
     * Feature names; this class reads none of them itself.
     */
    public static final String FUN_MONITOR_AVPUSH = "AVPush";
    public static final String FUN_MONITOR_CLOUD = "babyMonitorCloud";
    public static final String FUN_MONITOR_VIDEO = "babyMonitorVeido";
    public static final String FUN_ROBOT_CLOUD = "robotCloud";
    public static final String FUN_ROBOT_VIDEO = "robotVideo";

    public static final int DEVICE_STATE_OFFLINE = 0;
    public static final int DEVICE_STATE_ONLINE = 1;

    public DeviceResponse() {
    }

    /**
     * Sets every field except functions, which stays null.
     */
    public DeviceResponse(long babyId, String model, String deviceType, String deviceId, String deviceName, String coverUrl, String version, boolean canBeUpgrade, String chatId, ArrayList abilitySet, int state) {
        this.babyId = babyId;
        this.model = model;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.coverUrl = coverUrl;
        this.version = version;
        this.canBeUpgrade = canBeUpgrade;
        this.chatId = chatId;
        this.abilitySet = abilitySet;
        this.state = state;
    }

    public DeviceResponse(long babyId, String model, String deviceType, String deviceId, String deviceName, String coverUrl, String version, boolean canBeUpgrade, String chatId, ArrayList abilitySet, int state, ArrayList<String> functions) {
        this.babyId = babyId;
        this.model = model;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.coverUrl = coverUrl;
        this.version = version;
        this.canBeUpgrade = canBeUpgrade;
        this.chatId = chatId;
        this.abilitySet = abilitySet;
        this.state = state;
        this.functions = functions;
    }

    /**
     * Leaves babyId at 0, version, chatId and abilitySet null, canBeUpgrade false and state 0.
     */
    public DeviceResponse(String deviceId, String deviceName, String coverUrl, ArrayList<String> functions, String model, String deviceType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.coverUrl = coverUrl;
        this.functions = functions;
        this.model = model;
        this.deviceType = deviceType;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public ArrayList getAbilitySet() {
        return abilitySet;
    }

    public void setAbilitySet(ArrayList abilitySet) {
        this.abilitySet = abilitySet;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFunctions(ArrayList<String> functions) {
        this.functions = functions;
    }

    public ArrayList<String> getFunctions() {
        return functions;
    }

    @Override
    public String toString() {
        return "DeviceResponse{" +
                "babyId=" + babyId +
                ", model='" + model + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", version='" + version + '\'' +
                ", canBeUpgrade=" + canBeUpgrade +
                ", chatId='" + chatId + '\'' +
                ", abilitySet=" + abilitySet +
                ", state=" + state +
                ", functions=" + functions +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceResponse that = (DeviceResponse) o;

        // Two devices with a null deviceId are equal; a null id and a non-null id never are.
        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null deviceId, which keeps it consistent with equals treating null ids as
        // equal.
        return deviceId != null ? deviceId.hashCode() : 0;
    }

    @Override
    public int compareTo(DeviceResponse another) {
        if (another == null) {
            // A null argument sorts after this object.
            return -1;
        } else if (another instanceof DeviceResponse) {
            if (another.equals(this)) {
                return 0;
            }
            // Exact match on "robot"; a null deviceType counts as not a robot.
            boolean thisIsRobot = deviceType != null && deviceType.equals(DEVICE_TYPE_ROBOT);
            boolean anotherIsRobot = another.getDeviceType() != null && another.getDeviceType().equals(DEVICE_TYPE_ROBOT);
            // Example: this is "monitor" and another is "robot"; the result is 1, so the robot
            // sorts first.
            if (!thisIsRobot && anotherIsRobot) {
                return 1;
            } else if (thisIsRobot && !anotherIsRobot) {
                return -1;
            }

            // Both are robots or both are not: returns 0 even when the deviceIds differ, so a
            // stable sort keeps such devices in their incoming order.
            return 0;
        }
        return -1;
    }

    @Override
    public DeviceResponse clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same abilitySet and
        // functions lists, and a change to either list's contents shows in both objects.
        return (DeviceResponse) super.clone();
    }
}
