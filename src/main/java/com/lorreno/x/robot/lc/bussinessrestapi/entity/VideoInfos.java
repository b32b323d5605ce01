/*
 * Serializable video item with URL, cover, int ts and title; its fields are public and
 * unvalidated.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class VideoInfos implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 视频地址 */
    public String url;
    /** 封面地址 */
    public String cover;
    /** 时间 */
    public int ts;
    /** 标题 */
    public String title;

}
