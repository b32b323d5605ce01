/*
 * Carries one family member entry as a Serializable bean, holding role id and name, phone number,
 * icon and permission, filled and read through plain accessors.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * One family member of a baby as GetFamily lists it.
 */
public class FamilyInfo implements Serializable {

    /**
     * Role identifier as a primitive int, so an entry whose role was never set reads 0.
     */
    private int roleId;
    private String roleName;
    /**
     * Phone number kept as a String, so leading zeros or a plus sign survive unchanged.
     */
    private String phoneNumber;
    private String icon;
    private String permission;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
