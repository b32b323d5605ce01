/*
 * Serializable bundle of scene mode, robot info, recorded info and file path, passed around as one
 * value.
 */
package com.lorreno.x.robot.phone.constant;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;

import java.io.Serializable;

public class DataInfo implements Serializable {

    public int sceneMode;
    public RobotInfo robotInfo;
    public RecodedInfo recodedInfo;
    public String filePath;

}
