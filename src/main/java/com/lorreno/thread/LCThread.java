/*
 * Shared entry point, created lazily, that forwards mission posting and cancellation by tag to a
 * single MissionEngineImpl, which it builds on first use.
 */
package com.lorreno.thread;

import com.lorreno.thread.mission.Mission;
import com.lorreno.thread.mission.MissionEngine;
import com.lorreno.thread.mission.MissionEngineImpl;
import com.lorreno.thread.mission.MissionMode;

/**
 * 线程的封装
 */
public class LCThread {

    private static LCThread mDefault;

    private MissionEngine mMissionEngine;

    public static LCThread getDefault() {
        if (mDefault == null) {
            mDefault = new LCThread();
        }
        return mDefault;
    }

    /**
     * 发布线程
     * @param mission
     */
    public void postMission(Mission mission, MissionMode missionMode) {
        getMissionEngine().postMission(mission, missionMode);
    }

    /**
     * 取消线程
     * @param tag
     */
    public void cancelMission(String tag) {
        getMissionEngine().cancelMission(tag);
    }

    /**
     * The engine is created on the first post or cancel, so an LCThread that is never used
     * allocates none.
     */
    private MissionEngine getMissionEngine() {
        if (mMissionEngine == null) {
            mMissionEngine = new MissionEngineImpl();
        }
        return mMissionEngine;
    }
}
