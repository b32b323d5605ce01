package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * An upgrade offered for a device: new version, its notes and url, and the version it runs now.
 */
public class UpgradeVersionInfo implements Serializable {

    private String version;
    private String description;
    /**
     * url is kept as given, not checked as an address.
     */
    private String url;
    /**
     * nowVersion is what the device runs and version what is on offer; nothing here compares them.
     */
    private String nowVersion;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNowVersion(String nowVersion) {
        this.nowVersion = nowVersion;
    }
}
