package com.lorreno.x.robot.phone.rear.play;

/**
 * 常量控制管理类
 */
public class RearMediaPlayConstant {
    /**
     * 获取点播视频播放地址间隔key.
     */
    public static final String NEWURL = "NEWURL";


}
