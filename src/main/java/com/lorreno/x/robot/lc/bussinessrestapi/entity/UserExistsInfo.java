/*
 * Carries a single flag telling whether a user exists; it is false until set.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class UserExistsInfo {
    private boolean isExists; //用户是否存在

    public boolean isExists() {
        return isExists;
    }

    public void setExists(boolean exists) {
        isExists = exists;
    }
}
