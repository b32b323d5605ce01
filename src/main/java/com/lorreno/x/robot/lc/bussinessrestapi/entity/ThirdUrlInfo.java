/*
 * Carries one third-party page address as a Serializable bean, read by its type and key; host can
 * be set alongside the url.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * A third-party page address the server hands out (GetThirdUrls), by type and key.
 */
public class ThirdUrlInfo implements Serializable {

    private String host;
    private String type;
    private String url;
    /**
     * Key of the address as a string, exposed with a getter like type and url.
     */
    private String key;

    public void setHost(String host) {
        this.host = host;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
