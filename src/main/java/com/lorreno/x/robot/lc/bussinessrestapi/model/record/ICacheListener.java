/*
 * Callback contract with one no-argument method, kept in RecordModuleCacheManager's listener list.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.record;

public interface ICacheListener
{
    public void onChanged();
}
