/*
 * Models one device from the business REST layer as a mutable Serializable bean, holding its type,
 * id, name, cover, model, version, online state, an ability string and a list of function names.
 * The constructors and setters store deviceType in lower case and deviceId in upper case. The
 * getters apply the same case again because both fields are public and can be assigned directly.
 * Permission checks look for exact names in the functions list, chosen by deviceType, while
 * ability checks test for substrings in the ability string. Upgrade availability comes from a
 * robot-only flag when the type is robot, and from canBeUpgrade otherwise.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class DeviceInfo implements Serializable {

    /**
     * Ability tokens are tested with String.contains against the ability field, so a token also
     * matches inside a longer one: ABILITY_ANTI_ADDITION is found in "AntiAddictionSet".
     */
    public static final String ABILITY_ANTI_ADDITION = "AntiAddiction";
    public static final String ABILITY_ANTI_ADDITION_SET = "AntiAddictionSet";
    public static final String ABILITY_ANTI_ADDITION_FORBID = "AntiAddictionForbid";
    public static final String ABILITY_REMINDER = "REMINDER";
    public static final String ABILITY_NMPv1 = "NMPv1";
    public static final String ABILITY_ROBOT_AVPUSH_E = "AVPush_E";
    public static final String QA = "QA";
    public static final String XUPGRADE = "XUpgrade";
    public static final String FACECAPTURE = "FaceCapture";
    public static final String MDW = "MDW";

    /**
     * The type values are compared with the lower-cased deviceType, and the FUN_ names are exact
     * entries looked up in the functions list.
     */
    public static final String DEVICE_TYPE_ROBOT = "robot";
    public static final String DEVICE_TYPE_MONITOR = "monitor";
    public static final String FUN_ROBOT_VIDEO = "robotVideo";
    public static final String FUN_ROBOT_CLOUD = "robotCloud";
    public static final String FUN_MONITOR_VIDEO = "babyMonitorVeido";
    public static final String FUN_MONITOR_CLOUD = "babyMonitorCloud";
    public static final String FUN_MONITOR_AVPUSH = "AVPush";

    /**
     * Values for the public state field; isOnline compares state with STATE_ONLINE.
     */
    public static final int STATE_OFFLINE = 0;
    public static final int STATE_ONLINE = 1;
    public long babyId;
    public String deviceType;
    public String deviceId;
    public String deviceName;
    public String coverUrl;
    public String model;
    public boolean canBeUpgrade;
    public String ability;//例："AntiAddiction,XUpgrade"
    public boolean isAdmin;
    public String chatId;
    public String version;
    private ArrayList<String> functions; //用逗号分割
    public int state; //0表示离线 1表示在线
    /**
     * Online flag kept apart from state: setRobotOnline does not change state, and isOnline does
     * not read this flag.
     */
    private boolean isRobotOnline;
    /**
     * Upgrade status number, 0 until setUpgradeStat is called; no method in this class interprets
     * it.
     */
    private int upgradeStat = 0;
    private boolean isUpgrading = false;
    /**
     * Robot-only upgrade flag that isCanBeUpgrade returns in place of canBeUpgrade when the device
     * type is robot.
     */
    private boolean mRobotDeviceCanUpgrade;
    private String mRobotUpdateVersion;
    private String mRobotUpdateVerDesc;

    public DeviceInfo() {

    }

    /**
     * Builds a device from a comma-separated functions string; ability, chatId and version stay
     * null, state stays 0 and the booleans stay false. Example: type "ROBOT" and id "ab12" are
     * stored as "robot" and "AB12" under the default locale.
     */
    public DeviceInfo(long babyId, String type, String deviceId, String model,
                      String deviceName, String coverUrl, String functions) {
        this.babyId = babyId;

        // A null or empty type is stored unchanged, because TextUtils.isEmpty guards the case
        // change, which would throw on null.
        if (!TextUtils.isEmpty(type)) {
            this.deviceType = type.toLowerCase(Locale.getDefault());
        } else {
            this.deviceType = type;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId.toUpperCase(Locale.getDefault());
        } else {
            this.deviceId = deviceId;
        }
        this.model = model;
        this.deviceName = deviceName;
        this.coverUrl = coverUrl;
        // Parses the string into a new list, so a null or empty string leaves an empty list rather
        // than null.
        setFunctions(functions);
    }

    /**
     * Builds a device with ability and state but no functions, so functions stays null. Both
     * permission checks then return false, and getFunctionsStr returns an empty string.
     */
    public DeviceInfo(long babyId, String type, String deviceId, String model,
                      String deviceName, String coverUrl, boolean canBeUpgrade,
                      String ability, boolean isAdmin, String chatId, String version, int state) {
        this.babyId = babyId;
        if (!TextUtils.isEmpty(type)) {
            this.deviceType = type.toLowerCase(Locale.getDefault());
        } else {
            this.deviceType = type;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId.toUpperCase(Locale.getDefault());
        } else {
            this.deviceId = deviceId;
        }
        this.model = model;
        this.deviceName = deviceName;
        this.coverUrl = coverUrl;
        this.canBeUpgrade = canBeUpgrade;
        this.ability = ability;
        this.isAdmin = isAdmin;
        this.chatId = chatId;
        this.version = version;
        this.state = state;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }


    /**
     * Returns the live list, not a copy; a later setFunctions(String) clears and refills this same
     * object.
     */
    public ArrayList<String> getFunctions() {
        return functions;
    }

    public boolean isRobotDeviceCanUpgrade() {
        return mRobotDeviceCanUpgrade;
    }

    public void setRobotDeviceCanUpgrade(boolean robotDeviceCanUpgrade) {
        mRobotDeviceCanUpgrade = robotDeviceCanUpgrade;
    }

    /**
     * Joins the entries with commas and drops the final comma. Example: [robotVideo, robotCloud]
     * builds "robotVideo,robotCloud," and returns "robotVideo,robotCloud"; a null or empty list
     * gives an empty string.
     */
    public String getFunctionsStr() {
        if (functions == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < functions.size(); i++) {
            stringBuilder.append(functions.get(i)).append(",");
        }
        String tmp = stringBuilder.toString();
        // The guard keeps substring from running on an empty result, where length - 1 would be -1
        // and throw.
        if (!TextUtils.isEmpty(tmp)) {
            tmp = tmp.substring(0, tmp.length() - 1);
        }
        return tmp;
    }

    /**
     * Stores the caller's list by reference, null included; after a null, the next
     * setFunctions(String) allocates a new list.
     */
    public void setFunctions(ArrayList<String> functions) {
        this.functions = functions;
    }

    /**
     * Replaces the contents from a comma-separated string, trimming each piece and skipping blank
     * ones. Example: " robotVideo , ,robotCloud" becomes [robotVideo, robotCloud].
     */
    public void setFunctions(String functionsStr) {
        // Reuses the existing list when there is one, so any holder of the old reference sees it
        // cleared and refilled.
        if (this.functions == null) {
            this.functions = new ArrayList<String>();
        } else {
            this.functions.clear();
        }
        if (TextUtils.isEmpty(functionsStr)) {
            return;
        }
        // Without a comma, the whole trimmed string becomes one entry, and a string of only spaces
        // adds nothing.
        if (functionsStr.contains(",")) {
            String[] tmp = functionsStr.trim().split(",");
            for (String t : tmp) {
                if (!TextUtils.isEmpty(t.trim())) {
                    this.functions.add(t.trim());
                }
            }
        } else {
            if (!TextUtils.isEmpty(functionsStr.trim())) {
                this.functions.add(functionsStr.trim());
            }
        }
    }

    /**
     * Upper-cases again because the public deviceId field can be assigned without going through
     * setDeviceId.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId.toUpperCase(Locale.getDefault());
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId.toUpperCase(Locale.getDefault());
        } else {
            this.deviceId = deviceId;
        }
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    /**
     * Lower-cases again because the public deviceType field can be assigned without going through
     * setDeviceType, which keeps isRobot and isMonitor matching.
     */
    public String getDeviceType() {
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType.toLowerCase(Locale.getDefault());
        }
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        if (!TextUtils.isEmpty(deviceType)) {
            this.deviceType = deviceType.toLowerCase(Locale.getDefault());
        } else {
            this.deviceType = deviceType;
        }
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

    /**
     * For a robot this returns the robot-only flag and ignores canBeUpgrade, which then matters
     * only for other types; toString still prints the raw canBeUpgrade field.
     */
    public boolean isCanBeUpgrade() {
        if (isRobot()) {
            return isRobotDeviceCanUpgrade();
        }
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public int getUpgradeStat() {
        return upgradeStat;
    }

    public void setUpgradeStat(int upgradeStat) {
        this.upgradeStat = upgradeStat;
    }

    public String getRobotUpdateVersion() {
        return mRobotUpdateVersion;
    }

    public void setRobotUpdateVersion(String robotUpdateVersion) {
        mRobotUpdateVersion = robotUpdateVersion;
    }

    public String getRobotUpdateVerDesc() {
        return mRobotUpdateVerDesc;
    }

    public void setRobotUpdateVerDesc(String robotUpdateVerDesc) {
        mRobotUpdateVerDesc = robotUpdateVerDesc;
    }

    @Override
    public String toString() {
        // Calls both permission checks only when deviceType is set, since they throw on null.
        return "RobotInfo{" +
                "babyId=" + babyId +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", canBeUpgrade=" + canBeUpgrade +
                ", ability='" + ability + '\'' +
                ", isAdmin=" + isAdmin +
                ", chatId='" + chatId + '\'' +
                ", version='" + version + '\'' +
                ", model='" + model + '\'' +
                ", state=" + state +
                ", deviceId='" + deviceId + '\'' +
                ", functions=" + getFunctionsStr() +
                ", hasPermissionOfRealVideo=" + (deviceType != null && hasPermissionOfRealVideo()) +
                ", hasPermissionOfCloudAlbum=" + (deviceType != null && hasPermissionOfCloudAlbum()) +
                '}';
    }

    /**
     * Looks in the functions list for the cloud name that matches deviceType, and gives false for
     * any type other than monitor or robot. The switch reads the field directly, not through
     * getDeviceType.
     */
    public boolean hasPermissionOfCloudAlbum() {
        boolean hasPermission = false;
        switch (deviceType) {
            case DEVICE_TYPE_MONITOR:
                if (functions != null && functions.contains(FUN_MONITOR_CLOUD)) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }
                break;
            case DEVICE_TYPE_ROBOT:
                if (functions != null && functions.contains(FUN_ROBOT_CLOUD)) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }
                break;
        }
        return hasPermission;
    }

    /**
     * Same lookup as hasPermissionOfCloudAlbum with the video names: a monitor needs
     * FUN_MONITOR_VIDEO in the list and a robot needs FUN_ROBOT_VIDEO.
     */
    public boolean hasPermissionOfRealVideo() {
        boolean hasPermission = false;
        switch (deviceType) {
            case DEVICE_TYPE_MONITOR:
                if (functions != null && functions.contains(FUN_MONITOR_VIDEO)) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }
                break;
            case DEVICE_TYPE_ROBOT:
                if (functions != null && functions.contains(FUN_ROBOT_VIDEO)) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }
                break;
        }
        return hasPermission;
    }

    /**
     * Unlike the two checks above, this ignores deviceType and is true only when the list holds
     * FUN_MONITOR_AVPUSH exactly.
     */
    public boolean hasPermissionOfAvPushAlbum() {
        boolean hasPermission = true;

        if (functions != null && functions.contains(FUN_MONITOR_AVPUSH)) {
            hasPermission = true;
        } else {
            hasPermission = false;
        }

        return hasPermission;
    }

    /**
     * Each ability check below is false for a null ability and otherwise a substring test. QA, for
     * example, matches any ability string that contains those two letters.
     */
    public boolean hasAbilityOfMusicForMini() {
        return ability != null && ability.contains(ABILITY_NMPv1);
    }

    public boolean hasAbilityForTrain() {
        return ability != null && ability.contains(QA);
    }

    public boolean hasXUpgradeAlility() {
        return ability != null && ability.contains(XUPGRADE);
    }

    public boolean hasFaceCaptureAbility() {
        return ability != null && ability.contains(FACECAPTURE);
    }

    public boolean hasAntiAddictionAbility() {
        return ability != null && ability.contains(ABILITY_ANTI_ADDITION);
    }

    public boolean hasAntiAddictionSetAbility() {
        return ability != null && ability.contains(ABILITY_ANTI_ADDITION_SET);
    }

    public boolean hasAntiAddictionForbidAbility() {
        return ability != null && ability.contains(ABILITY_ANTI_ADDITION_FORBID);
    }


    public boolean hasMotionDetectAbility() {
        return ability != null && ability.contains(MDW);
    }
    public boolean hasReminderAbility() {
        return ability != null && ability.contains(ABILITY_REMINDER);
    }

    /**
     * Goes through getDeviceType, so a type assigned straight to the public field in another case
     * still matches; a null type gives false.
     */
    public boolean isRobot() {
        return TextUtils.equals(getDeviceType(), DEVICE_TYPE_ROBOT);
    }

    public boolean isMonitor() {
        return TextUtils.equals(getDeviceType(), DEVICE_TYPE_MONITOR);
    }

    public boolean isRobotOnline() {
        return isRobotOnline;
    }

    public void setRobotOnline(boolean robotOnline) {
        isRobotOnline = robotOnline;
    }

    /**
     * Reads only state, and a device counts as online only when state is exactly 1.
     */
    public boolean isOnline() {
        return state == STATE_ONLINE;
    }

    /**
     * Upgrading flag, false until setUpgrading(true) is called and independent of upgradeStat.
     */
    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setUpgrading(boolean upgrading) {
        isUpgrading = upgrading;
    }
}
