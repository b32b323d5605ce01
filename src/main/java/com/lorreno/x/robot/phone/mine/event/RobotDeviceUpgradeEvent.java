package com.lorreno.x.robot.phone.mine.event;

/**
 * Upgrade state of one robot: whether an upgrade is available, and (when known) the version the
 * robot now runs.
 */
public class RobotDeviceUpgradeEvent {

    private final String deviceId;
    private final boolean upgrade;
    /**
     * Not final, because only the three-argument constructor sets it.
     */
    private String currentVersion;

    public RobotDeviceUpgradeEvent(String deviceId, boolean upgrade) {
        this.deviceId = deviceId;
        this.upgrade = upgrade;
    }

    public RobotDeviceUpgradeEvent(String deviceId, boolean upgrade, String currentVersion) {
        this(deviceId, upgrade);
        this.currentVersion = currentVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * True when an upgrade is available for the robot.
     */
    public boolean isUpgrade() {
        return upgrade;
    }

    /**
     * Null when the poster did not know the current version.
     */
    public String getCurrentVersion() {
        return currentVersion;
    }
}
