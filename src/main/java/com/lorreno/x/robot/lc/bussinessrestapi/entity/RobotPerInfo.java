/*
 * Serializable pair of an enable flag and a device id string.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class RobotPerInfo implements Serializable {

    /** 是否启用 */
    public boolean isEnable;

    /** 设备id */
    public String deviceId;

}
