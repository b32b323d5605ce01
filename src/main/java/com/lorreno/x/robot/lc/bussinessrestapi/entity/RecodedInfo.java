/*
 * Serializable record of one recorded item. It holds a long id, URLs, int begin, end and create
 * times, read flag and type, device id and name, share id, and an ischeck flag. It has public
 * fields only.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class RecodedInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long recordId;
    public String url;
    public String thumbUrl;
    public int beginTime;
    public int endTime;
    public int readFlag;
    public int type;
    public int createTime;
    public boolean ischeck;

    public String remark;

    public String picUrl;

    public String localDate;

    public long bjTime;

    public int bjType;

    public String domain;

    /** 设备识别码 */
    public String deviceId;

    public String name;

    public long picShareId;

}
