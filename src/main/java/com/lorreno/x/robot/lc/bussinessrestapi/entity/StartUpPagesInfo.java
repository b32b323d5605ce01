/*
 * Holds the three strings of a start-up advertisement page: a click-through link, an image link
 * and a text. They are filled through setters after the no-argument constructor.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class StartUpPagesInfo {
    private String adUrl;//	string	广告跳转链接地址
    private String imgUrl;//	string	广告图片链接地址
    private String vga;//	string	广告文案

    public StartUpPagesInfo() {
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVga() {
        return vga;
    }

    public void setVga(String vga) {
        this.vga = vga;
    }

    /**
     * Prints all three fields, with a null value shown as the text null.
     */
    @Override
    public String toString() {
        return "StartUpPagesInfo{" +
                "adUrl='" + adUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", vga='" + vga + '\'' +
                '}';
    }
}
