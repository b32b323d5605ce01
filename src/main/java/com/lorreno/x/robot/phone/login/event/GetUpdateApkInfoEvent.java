/*
 * Carries the result of a client version check: whether it succeeded, whether the update is
 * forced, the returned version details, an error code and which module asked. Each value sits
 * behind a plain getter and setter, with no checks between them.
 */
package com.lorreno.x.robot.phone.login.event;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;

public class GetUpdateApkInfoEvent {

    private boolean isSuccess = false;
    private boolean isForceUpdate = false;
    /**
     * Stays null until a setter stores the version details, so readers must handle the failed
     * case.
     */
    private ClientVersionInfo clientVersionInfo = null;
    /**
     * Stays 0 unless a setter stores a failure code.
     */
    private int errorCode;
    private boolean isSettingModule;//区分是否从settingModule发出的请求

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public ClientVersionInfo getClientVersionInfo() {
        return clientVersionInfo;
    }

    public void setClientVersionInfo(ClientVersionInfo clientVersionInfo) {
        this.clientVersionInfo = clientVersionInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isSettingModule() {
        return isSettingModule;
    }

    public void setSettingModule(boolean settingModule) {
        isSettingModule = settingModule;
    }
}
