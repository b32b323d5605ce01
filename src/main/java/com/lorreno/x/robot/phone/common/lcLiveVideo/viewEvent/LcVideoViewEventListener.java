/*
 * Turns a plain view click into a call on LcVideoViewEventCallback. Each listener is built with
 * one event id from LcLiveVideoEvent and a callback, and onClick picks the callback method that
 * matches that id. Because the id is fixed at construction, each clickable view needs a listener
 * built with its own id.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.viewEvent;

import android.view.View;

import com.lorreno.utils.LogUtil;

public class LcVideoViewEventListener implements View.OnClickListener
{
    private LcVideoViewEventCallback mLcVideoViewEventCallback;
    /**
     * Set once in the constructor and never changed, so it decides the single callback method that
     * every click on this listener reaches.
     */
    private int mListenEventId;


    public LcVideoViewEventListener(int eventId, LcVideoViewEventCallback lcVideoViewEventCallback)
    {
        this.mListenEventId = eventId;
        this.mLcVideoViewEventCallback = lcVideoViewEventCallback;
    }

    @Override
    public void onClick(View v)
    {
        // With a null callback a click does nothing, not even the log line in the default branch.
        if (mLcVideoViewEventCallback != null)
        {
            switch (this.mListenEventId)
            {
                case LcLiveVideoEvent.EVENT_CLICK_PLAY:
                {
                    this.mLcVideoViewEventCallback.onClickPlay();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_WINDOW:
                {
                    this.mLcVideoViewEventCallback.onClickPlayWindow();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_CAPTURE:
                {
                    this.mLcVideoViewEventCallback.onClickCapture();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_RECORD:
                {
                    this.mLcVideoViewEventCallback.onClickRecord();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_YUNTAI_OR_TALKING:
                {
                    this.mLcVideoViewEventCallback.onClickYunTaiOrTalking();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_VOICE:
                {
                    this.mLcVideoViewEventCallback.onClickVoice();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_VISIBILITY:
                {
                    mLcVideoViewEventCallback.onClickVisibility();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_FULLSCREEN:
                {
                    mLcVideoViewEventCallback.onClickFullScreen();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_UNFULLSCREEN:
                {
                    mLcVideoViewEventCallback.onClickUnFullScreen();
                    break;
                }

                case LcLiveVideoEvent.EVENT_CLICK_NET_EXCEPTION:
                {
                    mLcVideoViewEventCallback.onClickNetExceptionFrame();
                    break;
                }

                // The capture-image id is 0x10 rather than the next chained number, but cases
                // match by value, so their order doesn't matter.
                case LcLiveVideoEvent.EVENT_CLICK_CAPTURE_IMG:
                {
                    mLcVideoViewEventCallback.onClickCaptureImg();
                    break;
                }

                // Ids outside LcLiveVideoEvent, such as 10 through 15, land here and are only
                // logged together with the clicked view, so no callback runs.
                default:
                {
                    LogUtil.d("LcVideo", " wrong click event from lcVideoView v : " + v + " mListenEventId : " + mListenEventId);
                    break;
                }
            }
        }
    }
}
