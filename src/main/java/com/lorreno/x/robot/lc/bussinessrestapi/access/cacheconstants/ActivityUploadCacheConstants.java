/*
 * Names the cache and key under which pending activity uploads are stored.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access.cacheconstants;

public class ActivityUploadCacheConstants {
    public static final String CACHE_ALIAS = "activity_uploadinfos_cache";

    public static final String KEY_UPLOADINFOS= "activity_uploadinfos";
}
