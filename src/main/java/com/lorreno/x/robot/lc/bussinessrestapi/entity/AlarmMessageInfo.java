/*
 * Serializable record of one alarm message, with public fields for ids, type, read flag,
 * timestamp, picture and thumbnail URLs, and device identity. It has no validation or logic.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class AlarmMessageInfo implements Serializable {
    /**
     * 消息ID
     */
    public long msgId;

    /**
     * 消息类型
     */
    public int type;

    /**
     * 已读状态
     */
    public int readFlag;

    /**
     * 时间戳
     */
    public long time;

    /**
     * 图片地址
     */
    public String picUrl;

    public String remark;

    public String localDate;

    /** 设备识别码 */
    public String deviceId;

    public String name;

    /**
     * 缩略图地址
     */
    public String thumbUrl;
}
