/*
 * Carries a family member's details as a Serializable bean, holding the device permission elements
 * of the GetFamilyMember response type alongside role name, icon and phone number.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import com.telberen.client.api.app.baby.GetFamilyMember;
import java.io.Serializable;
import java.util.List;

/**
 * A family member's details with the device permissions given to them (GetFamilyMember).
 */
public class FamilyMemberInfo implements Serializable {

    /**
     * Holds the given DevPermsElement list by reference, so later changes to that list show
     * through getDevPerms; null until set.
     */
    private List<GetFamilyMember.ResponseData.DevPermsElement> devPerms;
    private String roleName;
    private String icon;
    private String phoneNumber;

    public List<GetFamilyMember.ResponseData.DevPermsElement> getDevPerms() {
        return devPerms;
    }

    public void setDevPerms(List<GetFamilyMember.ResponseData.DevPermsElement> devPerms) {
        this.devPerms = devPerms;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
