/*
 * Contract for posting a mission in a chosen thread mode and for cancelling missions by tag.
 */
package com.lorreno.thread.mission;

/**
 * 任务引擎
 */
public interface MissionEngine {

    /**
     * 发布任务
     * @param mission
     */
    void postMission(Mission mission, MissionMode missionMode);

    void cancelMission(String tag);
}
