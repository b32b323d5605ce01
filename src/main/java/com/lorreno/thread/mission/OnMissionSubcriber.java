/*
 * Rx subscription body that runs one mission's lifecycle and then signals completion without
 * emitting any item.
 */
package com.lorreno.thread.mission;

import rx.Observable;
import rx.Subscriber;

/**
 * 发布任务执行的正真实现
 */
public class OnMissionSubcriber implements Observable.OnSubscribe<Mission> {

    private Mission mMission;

    public OnMissionSubcriber(Mission mission) {
        mMission = mission;
    }

    @Override
    public void call(Subscriber<? super Mission> subscriber) {
        subscriber.onStart();
        // Cancellation is checked both before and after execute, so a mission cancelled mid-run
        // gets onCancel instead of onComplete. An Exception thrown by any callback goes to
        // onCatchException, and completion is still signalled.
        try {
            if (mMission.isCanceled()) {
                mMission.onCancel();
            } else {
                mMission.onStart(); // onStart
                mMission.execute(); // execute
                if (mMission.isCanceled()) {
                    mMission.onCancel();
                } else {
                    mMission.onComplete(); // onCompleted
                }
            }
        } catch (Exception e) {
            mMission.onCatchException(e);
        }
        subscriber.onCompleted();
    }
}
