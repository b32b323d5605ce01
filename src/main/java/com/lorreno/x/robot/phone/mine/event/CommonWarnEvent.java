package com.lorreno.x.robot.phone.mine.event;

/**
 * Asks the mine tab to re-check its red dots: the device one (a device can be upgraded) and/or the
 * system message one (unread system messages).
 */
public class CommonWarnEvent {

    /**
     * Both flags start false. An event with neither set asks for no dot to be re-checked.
     */
    private boolean deviceHasNewVersion;
    private boolean hasNewSystemMessage;

    public boolean isDeviceHasNewVersion() {
        return deviceHasNewVersion;
    }

    public void setDeviceHasNewVersion(boolean deviceHasNewVersion) {
        this.deviceHasNewVersion = deviceHasNewVersion;
    }

    public boolean isHasNewSystemMessage() {
        return hasNewSystemMessage;
    }

    public void setHasNewSystemMessage(boolean hasNewSystemMessage) {
        this.hasNewSystemMessage = hasNewSystemMessage;
    }
}
