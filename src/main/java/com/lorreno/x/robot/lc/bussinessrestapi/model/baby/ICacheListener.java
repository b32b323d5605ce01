/*
 * Callback pair: onChanged for general changes, and onCurrentBabyChanged with a flag saying
 * whether the switch was manual.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.baby;

/**
 * 缓存管理接口
 */
public interface ICacheListener {
    void onChanged();
    void onCurrentBabyChanged(boolean isManual);
}
