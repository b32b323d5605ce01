/*
 * Defines the integer ids that tie each clickable part of the live-video view to the callback
 * method that LcVideoViewEventListener calls for it. These ids are case labels in that listener's
 * switch, so two equal values would stop it from compiling.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.viewEvent;

public class LcLiveVideoEvent
{
    /**
     * The first ten ids are chained by adding one to the previous id, giving 0 through 9, so
     * inserting an entry in the chain shifts every id after it.
     */
    public static final int EVENT_CLICK_PLAY                   = 0;                      /**开始播放**/
    public static final int EVENT_CLICK_WINDOW                 = EVENT_CLICK_PLAY + 1;   /**单击窗口**/
    public static final int EVENT_CLICK_CAPTURE                = EVENT_CLICK_WINDOW + 1; /**抓拍**/
    public static final int EVENT_CLICK_RECORD                 = EVENT_CLICK_CAPTURE + 1;/**录像**/
    public static final int EVENT_CLICK_YUNTAI_OR_TALKING      = EVENT_CLICK_RECORD + 1; /**云台控制或者对讲**/
    public static final int EVENT_CLICK_VOICE                  = EVENT_CLICK_YUNTAI_OR_TALKING + 1;      /**静音**/
    public static final int EVENT_CLICK_VISIBILITY             = EVENT_CLICK_VOICE + 1;                  /**可见度**/
    public static final int EVENT_CLICK_FULLSCREEN             = EVENT_CLICK_VISIBILITY + 1;             /**全屏**/
    public static final int EVENT_CLICK_UNFULLSCREEN           = EVENT_CLICK_FULLSCREEN + 1;             /**非全屏**/
    public static final int EVENT_CLICK_NET_EXCEPTION          = EVENT_CLICK_UNFULLSCREEN + 1;           /**异常显示**/
    /**
     * Set apart at 0x10, which is 16, so it stays clear of the chained range 0 to 9 even if a few
     * more chained ids are added.
     */
    public static final int EVENT_CLICK_CAPTURE_IMG            = 0x10;                /**查看抓拍照片**/
}
