/*
 * Defines the play-state and audio-source constants used by the home list's audio views, and the
 * state calls the adapter uses to route stop and update requests to them.
 */
package com.lorreno.x.robot.phone.home;

public interface HomeAudioPlayController {

    int PLAY_STATE_INIT = 1;
    int PLAY_STATE_PLAY = 2;
    int PLAY_STATE_PAUSE = 3;
    int PLAY_STATE_COMPLETED = 4;

    int SOURCE_TYPE_CLASS_SCHEDULE = 1;
    int SOURCE_TYPE_TODAY_ADVICE = 2;
    int SOURCE_TYPE_ALL = 3;

    void initPlayState();
    void toPauseState();
    void toPlayState();
    void toCompletedState();
    int getPlayState();
    void cancelPlay();
    int getSourceType();
}
