/*
 * Names for the video play cache: the cache alias and the suffix of the per-user key that stores
 * the auto-resume map.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.playDao;

public class LcVideoCacheConstants {

    public static final String CACHE_ALIAS = "lc_video_play_cache";

    /**
     * deviceId与对应的是否需要恢复播放的boolean值的map的key值
     * userId + KEY_DEVICE_TO_AUTO_RESUME_MAP作为构成最终key
     */
    public static final String KEY_DEVICE_TO_AUTO_RESUME_MAP = "device_to_auto_resume_map";
}
