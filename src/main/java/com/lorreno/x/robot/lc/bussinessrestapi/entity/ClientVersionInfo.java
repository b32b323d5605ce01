package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * The newest phone client on the server (GetClientVersionInfo): lastVersion, the oldest still allowed (baseVersion), the download url and the change notes.
 */
public class ClientVersionInfo implements Serializable {

    public String apkUrl;
    /**
     * Versions stay strings as received. Comparing them as text would put "1.10" before "1.9".
     */
    public String baseVersion;
    public String lastVersion;
    public String updateInfo;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
