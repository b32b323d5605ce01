/*
 * Names the cache and key that hold the baby id map.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access.cacheconstants;

public class BabyCacheConstants {
    public static final String CACHE_ALIAS = "babyId_cache";
    public static final String KEY_BABYID_MAP = "babyIdMap";
}
