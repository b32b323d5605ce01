/*
 * Carries the signed-in user as a Serializable bean: account name and id, nickname, phone number,
 * email, head picture and the push switch, each with a getter and setter and no checks on the
 * values.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * The signed-in user as LoginUser reports it; UserModuleCacheManager keeps it for the session.
 */
public class UserInfo implements Serializable {

    private String username;
    /**
     * Numeric user id as a long; a new instance holds 0 until setUserId is called.
     */
    private long userId;
    private String nickname;
    private String phoneNumber;
    private String email;
    private String headPic;
    // push switch as the server keeps it (1 on, -1 never set)
    private int pushStatus;

    /**
     * Leaves every field at its default, so pushStatus starts at 0 rather than -1.
     */
    public UserInfo() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    /**
     * Any int is stored as given.
     */
    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }
}
