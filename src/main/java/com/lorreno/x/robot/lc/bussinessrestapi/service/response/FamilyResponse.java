/*
 * Describes one family member by phone number, icon and role name, together with the devices
 * listed for that member. It stores and returns what it is given. It has no equals, hashCode or
 * ordering of its own, so instances compare by identity.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：家人实体类
 */
public class FamilyResponse implements Serializable {

    private String phoneNumber;
    private String icon;
    private String roleName;
    /**
     * Kept by reference: the constructor and setter store the caller's list and the getter returns
     * it, so a change made through any holder is seen by all.
     */
    private ArrayList<DeviceResponse> deviceWithPermissionArrayList;

    public FamilyResponse() {
    }

    public FamilyResponse(String phoneNumber, String icon, String roleName, ArrayList<DeviceResponse> deviceWithPermissionArrayList) {
        this.phoneNumber = phoneNumber;
        this.icon = icon;
        this.roleName = roleName;
        this.deviceWithPermissionArrayList = deviceWithPermissionArrayList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public ArrayList<DeviceResponse> getDeviceWithPermissionArrayList() {
        return deviceWithPermissionArrayList;
    }

    public void setDeviceWithPermissionArrayList(ArrayList<DeviceResponse> deviceWithPermissionArrayList) {
        this.deviceWithPermissionArrayList = deviceWithPermissionArrayList;
    }

    @Override
    public String toString() {
        // ArrayList.toString expands each DeviceResponse through its own toString, so one family
        // entry prints every field of every device.
        return "FamilyResponse{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", icon='" + icon + '\'' +
                ", roleName='" + roleName + '\'' +
                ", deviceWithPermissionArrayList=" + deviceWithPermissionArrayList +
                '}';
    }
}
