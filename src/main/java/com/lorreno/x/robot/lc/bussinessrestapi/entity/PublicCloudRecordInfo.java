/*
 * Holds a token and a page URL for cloud recordings. The two-argument constructor sets both at
 * once, the setters set them one at a time, and the no-argument constructor leaves both null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class PublicCloudRecordInfo {
    private String token;//>使用公有存储的云录像下载的验证码；
    private String pageUrl;//>商用的存储页面地址

    public PublicCloudRecordInfo() {

    }

    public PublicCloudRecordInfo(String token,String pageUrl) {
        this.token = token;
        this.pageUrl = pageUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
