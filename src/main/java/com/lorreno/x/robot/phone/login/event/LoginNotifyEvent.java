/*
 * Carries the outcome of a registration or login attempt: its error code, whether the user name or
 * password was empty, and whether login succeeded. Both flags default to false.
 */
package com.lorreno.x.robot.phone.login.event;

public class LoginNotifyEvent {

    private int errorCode;//保存返回的注册登录的errorCode
    private boolean isNameOrPswNull = false;
    private boolean isLoginSuccess = false;

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        isLoginSuccess = loginSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isNameOrPswNull() {
        return isNameOrPswNull;
    }

    public void setNameOrPswNull(boolean nameOrPswNull) {
        isNameOrPswNull = nameOrPswNull;
    }
}
