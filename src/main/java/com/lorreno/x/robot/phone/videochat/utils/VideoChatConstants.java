/*
 * Holds the shared constants of the video chat code: broadcast action strings, Intent extra keys,
 * an error code, room role names with their numeric values, and the URIs of the call sounds that
 * Ringer passes to MediaPlayer.create. Every field is public static final and the class holds no
 * instance state.
 */
package com.lorreno.x.robot.phone.videochat.utils;

import android.net.Uri;

public final class VideoChatConstants {
	
	/**
	 * These actions spell out the package prefix literally, while the ones below build theirs from
	 * PACKAGE; both forms give the same prefix.
	 */
	public static final String ACTION_VIDEOCHAT_IMCOMINGCALL = "com.lorreno.x.robot.phone.intent.incomingcall";
	public static final String ACTION_VIDEOCHAT_OUTGOINGCALL = "com.lorreno.x.robot.phone.intent.outgoingcall";
	public static final String ACTION_VIDEOCHAT_RESTARTAPP = "com.lorreno.x.robot.phone.intent.restartapp";
	
	public static final String ACTION_VIDEOCHAT_INCALLSCREEN = "com.lorreno.x.robot.phone.intent.incallscreen";
	public static final String ACTION_VIDEOCHAT_SESSIONSTATE_CHANGE = "com.lorreno.x.robot.phone.intent.sessionstatechange";

	public static final String ACTION_VIDEOCHAT_Session_STATE_INCOMING = "com.lorreno.x.robot.phone.Session_STATE_INCOMING";
	public static final String ACTION_VIDEOCHAT_Session_STATE_DIALING = "com.lorreno.x.robot.phone.Session_STATE_DIALING";
	public static final String ACTION_VIDEOCHAT_Session_STATE_ACTIVE = "com.lorreno.x.robot.phone.Session_STATE_ACTIVE";
	public static final String ACTION_VIDEOCHAT_Session_STATE_IDLE = "com.lorreno.x.robot.phone.Session_STATE_IDLE";

	public static final String ACTION_VIDEOCHAT_ENTER_SLEEP_STATUS = "com.lorreno.x.robot.phone.enter_sleep_status";

	/**
	 * Extra keys are plain names, not package-qualified, so sender and receiver must use these
	 * exact strings.
	 */
	public static final String EXTRA_CHAT_ID = "chatId";
	
	public static final String EXTRA_SELF_IDENTIFIER = "selfChatId";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_ICON = "icon";
	public static final String EXTRA_DEVICE_ID = "device_id";
	public static final String EXTRA_ROOM_ID = "roomId";
	public static final String EXTRA_SESSIONSTATE = "sessionstate";

	public static final String EXTRA_USER_NAME = "username";
	public static final String EXTRA_BABY_ID = "baby_id";
	public static final String EXTRA_DEVICE_INFO = "device_info";
	public static final String EXTRA_FRIEND_INFO = "friend_Info";
	
	public static final String EXTRA_AV_ERROR_RESULT = "av_error_result";
		
	public static final int DEMO_ERROR_BASE = -99999999;
	
	/**
	 * Offsets from the base: -99999999 + 1 gives -99999998.
	 */
	public static final int DEMO_ERROR_NULL_POINTER = DEMO_ERROR_BASE + 1;
	
	/**
	 * PACKAGE is declared further down, but it is a compile-time constant, so its value is already
	 * in place when these strings are built.
	 */
	public static final String ACTION_SURFACE_CREATED = VideoChatConstants.PACKAGE + ".ACTION_SURFACE_CREATED";
	public static final String ACTION_CAMERA_OPEN_IN_LIVE = VideoChatConstants.PACKAGE + ".ACTION_CAMERA_OPEN_IN_LIVE";
	public static final String ACTION_CAMERA_LEAVE_OUT_LIVE = VideoChatConstants.PACKAGE + ".ACTION_CAMERA_LEAVE_OUT_LIVE";
	public static final String ACTION_START_CONTEXT_COMPLETE = VideoChatConstants.PACKAGE + ".ACTION_START_CONTEXT_COMPLETE";
	public static final String ACTION_CLOSE_CONTEXT_COMPLETE = VideoChatConstants.PACKAGE + ".ACTION_CLOSE_CONTEXT_COMPLETE";
	public static final boolean REMOTE = false;
	//==========================================================================
    // Constants
    //==========================================================================
    public static final boolean DEBUG_MODE = false;
    public static final int XCHAT_CODE_OK = 0;
    public static final int AUDIO_VOICE_CHAT_MODE = 0;

    public static final boolean LOCAL = true;
    
    public final static String PACKAGE = "com.lorreno.x.robot.phone";
    public final static String VOID_PATH = "android.resource://" + PACKAGE + "/raw/";
    
    public static final int VIDEO_VIEW_MAX = 4;
	public static final String HOST_ROLE = "Host";
	public static final String NORMAL_MEMBER_ROLE = "NormalMember";
	public static final String VIDEO_MEMBER_ROLE = "VideoMember";
	/**
	 * Role names pair with these values by prefix; HOST_AUTH and VIDEO_MEMBER_AUTH are both -1, so
	 * the value alone does not tell those two roles apart.
	 */
	public static final long HOST_AUTH = -1;
	public static final long NORMAL_MEMBER_AUTH = 170;
	public static final long VIDEO_MEMBER_AUTH = -1;
	
	public static final int HOST = 1;
	public static final int MEMBER = 0;

	public static final int AUTO_EXIT_ROOM = 101;

	/**
	 * Each URI is VOID_PATH with a decimal number appended, parsed during class initialization
	 * after VOID_PATH is set. OUT_GOING_CALL and IN_COMING_CALL append the same number, so they
	 * resolve to the same sound.
	 */
	public static final Uri HANG_UP_VOIDE = Uri.parse(VOID_PATH + 2131099654);
	public static final Uri OUT_GOING_CALL = Uri.parse(VOID_PATH + 2131099653);
	public static final Uri IN_COMING_CALL = Uri.parse(VOID_PATH + 2131099653);

}
