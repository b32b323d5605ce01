/*
 * Rear media whose source is a String and album ID a Long, adding a duration string.
 */
package com.lorreno.x.robot.phone.rear.play.Entity;

public abstract class RearMedia extends BaseMedia<String,Long> {
    /**
     * 获取文件时长
     * @return 文件时长
     */
    public abstract String getmDuration();
}
