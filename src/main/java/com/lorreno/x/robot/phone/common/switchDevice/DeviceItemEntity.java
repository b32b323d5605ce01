/*
 * Holds the data for one device row: its type, cover URL, name and whether it is the current
 * device. Fields are set only by the four-argument constructor and are then only read. The
 * no-argument constructor leaves the strings null and the flag false, which the adapter draws as a
 * non-robot, unmarked row.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

public class DeviceItemEntity implements DeviceItem {

    private String deviceType;

    private String coverUrl;

    private String deviceName;

    private boolean isCurrentDevice;

    public DeviceItemEntity() {

    }

    public DeviceItemEntity(String deviceType, String coverUrl, String deviceName, boolean isCurrentDevice) {
        this.deviceType = deviceType;
        this.coverUrl = coverUrl;
        this.deviceName = deviceName;
        this.isCurrentDevice = isCurrentDevice;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public boolean isCurrentDevice() {
        return isCurrentDevice;
    }
}
