package com.lorreno.x.robot.phone.mine.event;

/**
 * A tapped push notification, posted on EventBus. It says whether it is a system message, a new
 * event (activity) message, or a device message, and carries the device id and name (for an
 * activity message the device id field holds the activity id). isfromMainActivity marks events that
 * MainActivity itself posted, so it does not handle them again.
 */
public class AliPushMessageEvent {

    /**
     * Together with isActivityMessage, this flag tells the three message kinds apart.
     */
    private boolean isSystemMessage;
    private boolean isActivityMessage;
    /**
     * MainActivity sets this on events it posts itself, so its own subscriber can skip them.
     */
    private boolean isfromMainActivity;
    private String deviceId;
    private String deviceName;

    public boolean getIsSystemMessage() {
        return isSystemMessage;
    }

    public void setSystemMessage(boolean systemMessage) {
        isSystemMessage = systemMessage;
    }

    public boolean getIsActivityMessage() {
        return isActivityMessage;
    }

    public void setActivityMessage(boolean activityMessage) {
        isActivityMessage = activityMessage;
    }

    public boolean isfromMainActivity() {
        return isfromMainActivity;
    }

    public void setIsfromMainActivity(boolean isfromMainActivity) {
        this.isfromMainActivity = isfromMainActivity;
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

    @Override
    public String toString() {
        // Used in logs. It includes the device id and name as they are.
        return "AliPushMessageEvent{isSystemMessage=" + isSystemMessage + ", isActivityMessage=" + isActivityMessage
                + ", isfromMainActivity=" + isfromMainActivity + ", deviceId='" + deviceId + "', deviceName='"
                + deviceName + "'}";
    }
}
