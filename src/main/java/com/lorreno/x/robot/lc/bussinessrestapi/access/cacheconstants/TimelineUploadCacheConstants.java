/*
 * Names the cache and key TimelineUploadDaoImpl prefixes with a user id for pending uploads.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access.cacheconstants;

public class TimelineUploadCacheConstants {
    public static final String CACHE_ALIAS = "timeline_uploadinfos_cache";

    public static final String KEY_UPLOADINFOS= "timeline_uploadinfos";
}
