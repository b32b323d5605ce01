/*
 * Cache alias and key under which ActivityDaoImpl persists its activity list.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

public class ActivityCacheConstants {
    public static final String CACHE_ALIAS = "activity_cache";
    public static final String KEY_ACTIVITYS = "activities";
}
