/*
 * Pairs an upload token with its target url, built either empty and filled by setters or at once
 * through the two-argument constructor.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * Where and with which token to upload a file (GetUploadToken).
 */
public class UploadTokenInfo implements Serializable {

    private String token;
    private String url;

    public UploadTokenInfo() {
    }

    /**
     * Takes the token first, then the url.
     */
    public UploadTokenInfo(String token, String url) {
        this.token = token;
        this.url = url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
