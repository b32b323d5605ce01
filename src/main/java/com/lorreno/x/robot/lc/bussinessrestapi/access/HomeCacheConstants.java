/*
 * Names of the home cache alias and of the keys stored under it.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

public class HomeCacheConstants
{
    public static final String KEY_BANNERS = "banners";
    public static final String KEY_SCHEDULES = "schedules";
    public static final String KEY_RECOMMEND_INFO = "recommend_info";
    public static final String KEY_WONDERFUL_DAY = "wonderful_day";
    public static final String CACHE_ALIAS = "home-cache";
    public static final String CACHE_REPORT = "report";
}
