/*
 * Receives one call per kind of click on the live-video view, as LcVideoViewEventListener routes
 * it from an event id.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.viewEvent;

public interface LcVideoViewEventCallback
{
    void onClickPlay();
    void onClickPlayWindow();

    void onClickCapture();
    void onClickCaptureImg();
    void onClickRecord();

    void onClickYunTaiOrTalking();
    void onClickVoice();
    void onClickVisibility();

    void onClickFullScreen();
    void onClickUnFullScreen();
    void onClickNetExceptionFrame();
}
