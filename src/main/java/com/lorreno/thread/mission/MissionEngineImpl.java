/*
 * Runs each posted mission through RxJava. The mode picks the scheduler on which the mission's
 * callbacks execute. Completion is then delivered to a new MissionSubscriber on the Android main
 * thread.
 */
package com.lorreno.thread.mission;

import com.lorreno.thread.MissionSubscriber;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 任务引擎实现类
 */
public class MissionEngineImpl implements MissionEngine {

    @Override
    public void postMission(Mission mission, MissionMode missionMode) {
        Scheduler subscribeScheduler = null;
        // Switching on a null mode throws NullPointerException. CurrentThread uses
        // Schedulers.immediate(), so the mission runs synchronously inside postMission on the
        // caller's thread.
        switch (missionMode) {
            case CurrentThread:
                subscribeScheduler = Schedulers.immediate();
                break;

            case MainThread:
                subscribeScheduler = AndroidSchedulers.mainThread();
                break;

            case NewThread:
                subscribeScheduler = Schedulers.newThread();
                break;

            case IO:
                subscribeScheduler = Schedulers.io();
                break;

            case Computation:
                subscribeScheduler = Schedulers.computation();
                break;
            default:
                break;
        }
        getMissionObservable(mission, subscribeScheduler).subscribe(new MissionSubscriber(mission));
    }

    @Override
    public void cancelMission(String tag) {

    }

    /**
     * 获取MissionObservable
     * @param mission
     * @param scheduler
     */
    private Observable<Mission> getMissionObservable(Mission mission, Scheduler scheduler) {
        // subscribeOn moves the OnMissionSubcriber body, including onStart, execute and
        // onComplete, onto the chosen scheduler. observeOn affects only the notifications sent to
        // the subscriber, not the mission callbacks.
        return Observable.create(new OnMissionSubcriber(mission))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
