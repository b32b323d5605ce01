package com.lorreno.x.robot.phone.common.lcLiveVideo.pushText;

/**
 * 弹屏广播词飞过事件
 */

public interface BulletNotifyer {

    /**
     * 广播词开始飞过
     */
    void onBulletFly(BulletText bulletText);

    /**
     * 广播词结束飞过
     */
    void onBulletStopFly(BulletText bulletText);

    /**
     * 广播词已完全进入屏幕，可以切换下一条
     */
    void onReadyFlyNextBullet();
}
