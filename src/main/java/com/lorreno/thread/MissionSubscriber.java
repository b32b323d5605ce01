/*
 * Rx subscriber attached to each posted mission; it holds the mission and takes no action on next,
 * error or completion signals.
 */
package com.lorreno.thread;

import com.lorreno.thread.mission.Mission;

import rx.Subscriber;

/**
 * 任务订阅者
 */
public class MissionSubscriber extends Subscriber<Mission> {

    private Mission mMission;

    public MissionSubscriber(Mission mission) {
        mMission = mission;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Mission mission) {

    }
}
