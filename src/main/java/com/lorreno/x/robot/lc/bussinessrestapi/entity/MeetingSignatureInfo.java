/*
 * Holds the four values for signing in to the video chat service as a Serializable bean: user
 * identifier, app id, account type and signature, each with a getter and setter.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * Credentials for the video chat service (GetMeetingSignature).
 */
public class MeetingSignatureInfo implements Serializable {

    private String identifier;
    private String appId;
    private String accountType;
    /**
     * Signature string for the identifier above; it is stored as given and not checked here.
     */
    private String signature;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
