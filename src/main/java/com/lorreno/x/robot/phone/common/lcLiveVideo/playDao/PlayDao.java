package com.lorreno.x.robot.phone.common.lcLiveVideo.playDao;

import com.lorreno.access.Dao;

/**
 * Stores, for each device, whether playback should resume automatically.
 */
public interface PlayDao extends Dao {
    /**
     * 设置指定deviceId对应的是否需要恢复播放
     * @param deviceId
     * @param isNeedToResumePlay
     */
    void setIsNeedToResumePlay(String deviceId, boolean isNeedToResumePlay);

    /**
     * check指定deviceId对应是否需要恢复播放
     * @param deviceId
     * @return
     */
    boolean checkIsNeedToResumePlay(String deviceId);
}
