/*
 * Static helpers and shared constants for the phone app's video chat. It holds the broadcast
 * action names and intent extra keys that components use to signal call, room and camera events,
 * the YUV file settings, and raw-resource URIs for call sounds. Each method works on its own,
 * reading only its arguments and the Context, except isFastClick, which keeps the last accepted
 * click time between calls. The others read screen size and network status, build and toggle
 * dialogs, choose a display name for the other party, hide the system bars and derive a room id
 * from the clock.
 */
package com.lorreno.x.robot.phone.videochat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;

import java.io.File;
import java.util.ArrayList;

public class VideoChatUtil {
    private static final String TAG = "25341" + VideoChatUtil.class.getSimpleName();

    public final static String PACKAGE = "com.lorreno.x.robot.phone";

    /**
     * Broadcast action strings, each prefixed with PACKAGE, announcing that one video chat step
     * has finished or a state has changed; sender and receiver must use the same constant for a
     * broadcast to match.
     */
    public static final String ACTION_CLOSE_CONTEXT_COMPLETE   = "com.lorreno.x.robot.phone.ACTION_CLOSE_CONTEXT_COMPLETE";
    public static final String ACTION_START_CONTEXT_COMPLETE   = "com.lorreno.x.robot.phone.ACTION_START_CONTEXT_COMPLETE";
    public static final String ACTION_ROOM_CREATE_COMPLETE     = "com.lorreno.x.robot.phone.ACTION_ROOM_CREATE_COMPLETE";
    public static final String ACTION_ENABLE_CAMERA_COMPLETE   = "com.lorreno.x.robot.phone.ACTION_ENABLE_CAMERA_COMPLETE";
    public static final String ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE = "com.lorreno.x.robot.phone.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE";
    public static final String ACTION_SWITCH_CAMERA_COMPLETE   = "com.lorreno.x.robot.phone.ACTION_SWITCH_CAMERA_COMPLETE";
    public static final String ACTION_CLOSE_ROOM_COMPLETE      = "com.lorreno.x.robot.phone.ACTION_CLOSE_ROOM_COMPLETE";
    public static final String ACTION_OUTPUT_MODE_CHANGE       = "com.lorreno.x.robot.phone.ACTION_OUTPUT_MODE_CHANGE";
    public static final String ACTION_CHANGE_AUTHRITY          = "com.lorreno.x.robot.phone.ACTION_CHANGE_AUTHRITY";
    public static final String ACTION_MEMBER_CHANGE            = "com.lorreno.x.robot.phone.ACTION_MEMBER_CHANGE";
    public static final String ACTION_VIDEO_SHOW               = "com.lorreno.x.robot.phone.ACTION_VIDEO_SHOW";
    public static final String ACTION_VIDEO_CLOSE              = "com.lorreno.x.robot.phone.ACTION_VIDEO_CLOSE";
    public static final String ACTION_SURFACE_CREATED          = "com.lorreno.x.robot.phone.ACTION_SURFACE_CREATED";

    /**
     * Unlike the actions above, these are not final, so any code can reassign them at runtime and
     * every later reader sees the new value.
     */
    public static String ACTION_VIDEOCHAT_IMCOMINGCALL = "com.lorreno.x.robot.phone.intent.incomingcall";
    public static String ACTION_VIDEOCHAT_OUTGOINGCALL = "com.lorreno.x.robot.phone.intent.outgoingcall";
    public static String ACTION_VIDEOCHAT_INCALLSCREEN = "com.lorreno.x.robot.phone.intent.incallscreen";
    public static String ACTION_VIDEOCHAT_SESSIONSTATE_CHANGE = "com.lorreno.x.robot.phone.intent.sessionstatechange";
    public static String ACTION_VIDEOCHAT_Session_STATE_IDLE = "com.lorreno.x.robot.phone.Session_STATE_IDLE";
    public static String ACTION_VIDEOCHAT_Session_STATE_DIALING = "com.lorreno.x.robot.phone.Session_STATE_DIALING";
    public static String ACTION_VIDEOCHAT_Session_STATE_INCOMING = "com.lorreno.x.robot.phone.Session_STATE_INCOMING";
    public static String ACTION_VIDEOCHAT_Session_STATE_ACTIVE = "com.lorreno.x.robot.phone.Session_STATE_ACTIVE";
    public static String ACTION_VIDEOCHAT_ENTER_SLEEP_STATUS = "com.lorreno.x.robot.phone.enter_sleep_status";

    /**
     * Keys for intent extras that travel with the actions above; a receiver finds a value only
     * under the exact key the sender used.
     */
    public static final String EXTRA_SESSIONSTATE = "sessionstate";
    public static final String EXTRA_VIDEO_SRC_TYPE = "videoSrcType";
    public static final String EXTRA_IS_ENABLE = "isEnable";
    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_IS_FRONT = "isFront";
    public static final String EXTRA_IDENTIFIER = "identifier";
    public static final String EXTRA_NAME = "name"; //callName
    public static final String EXTRA_ICON = "icon";
    public static final String EXTRA_CHAT_ID = "chatId";
    public static final String EXTRA_RELATION_ID = "relationId";
    public static final String EXTRA_SELF_IDENTIFIER = "selfChatId";
    public static final String EXTRA_CHAT_RobotInfo = "robotInfo";

    public static final String EXTRA_USER_NAME = "username"; //userName
    public static final String EXTRA_AV_ERROR_RESULT = "av_error_result"; //AVERROR_RESULT
    public static final String EXTRA_FRIEND_INFO = "friend_Info"; //FriendInfo
    public static String inputYuvFilePath   = "/sdcard/123.yuv"; // local yuv file path
    public static int yuvWide = 320; //local yuv width
    public static int yuvHigh = 240; //local yuv height
    public static int yuvFormat = 100; //local video format
    public static String outputYuvFilePath  = "/sdcard/123"; // remote yuv file path

    /**
     * Result code treated as success.
     */
    public final static int XCHAT_CODE_OK = 0;
    /**
     * Volatile, so a write from one thread is visible to reads on other threads without locking.
     */
    public static volatile long auth_bits = 0;

    /**
     * Time in milliseconds of the last click that isFastClick accepted; it starts at 0, so the
     * first call is always accepted.
     */
    private static long lastClickTime;
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getRootDir(Context context, String cid) {
        // The folder path is built from external storage plus a fixed sub-path ending in cid, so
        // each cid gets its own folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "/tencent/com/tencent/mobileqq/avsdk/" + cid);
        // mkdirs creates any missing parent folders as well, so the whole chain exists after this
        // step.
        if (!dir.exists())
            dir.mkdirs();
        return dir.toString();
    }

    public static ArrayList<String> getIdentifierList() {
        return new ArrayList<String>();
    }

    public static String[] getFriendList(String ownIdentifier) {
        ArrayList<String> result = getIdentifierList();
        // Removes only the first entry equal to ownIdentifier; if it is absent, the list is left
        // unchanged.
        result.remove(ownIdentifier);
        return result.toArray(new String[result.size()]);
    }

    public static ArrayList<String> getUserSigList(Context context) {
        return new ArrayList<String>();
    }

    /**
     *  newProgressDialog creates an indeterminate, non-cancelable progress dialog
     */
    public static ProgressDialog newProgressDialog(Context context, int titleId) {
        // Not cancelable, so the back key does not close it; the caller must dismiss it.
        ProgressDialog result = new ProgressDialog(context);
        result.setTitle(titleId);
        result.setIndeterminate(true);
        result.setCancelable(false);
        return result;

    }

    /**
     *  newErrorDialog creates an error dialog with an OK button
     */
    public static AlertDialog newErrorDialog(Context context, int titleId) {
        // The message is always the fixed string resource error_code_prefix; only the title
        // varies. Pressing OK closes the dialog, since the listener adds no action of its own.
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(R.string.error_code_prefix)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        }).create();
    }

    /**
     * Shows or dismisses the waiting dialog
     */
    public static void switchWaitingDialog(Context ctx, ProgressDialog waitingDialog, int dialogId, boolean isToShow) {
        if (isToShow) {
            // Shows only when no dialog is visible yet, so a repeated call does not stack a second
            // one. With a non-Activity ctx nothing is shown. showDialog(dialogId) makes the
            // Activity build the dialog in its onCreateDialog.
            if ((waitingDialog == null || !waitingDialog.isShowing()) && ctx instanceof Activity)
                ((Activity) ctx).showDialog(dialogId);
        } else {
            // A null or hidden dialog is ignored, so hiding is safe to call repeatedly.
            if (waitingDialog != null && waitingDialog.isShowing())
                waitingDialog.dismiss();
        }
    }




    /*
   * 0 : no network
   * 2 : wifi
   * 3 : 3g
   * 4 : 2g
   * 5 : 4g
   */
    public static int getNetWorkType(Context context) {
        // Stays 0 when there is no active network, when it is not connected, or when its type is
        // neither WIFI nor MOBILE.
        int netWorkType = 0;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null
                && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            // The type name is compared ignoring case, so "wifi" and "WIFI" both give 2.
            if (type.equalsIgnoreCase("WIFI")) {
                netWorkType = 2;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                NetworkInfo mobileNetworkInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // A mobile subtype not listed below, such as an unknown one, leaves the result 0
                // even though the device is connected.
                if (mobileNetworkInfo != null && mobileNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    switch (mobileNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netWorkType = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netWorkType = 4;
                            break;
                        // For example, a connected LTE link returns 5, while a connected EDGE link
                        // returns 4.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netWorkType = 5;
                            break;
                    }

            }
        }
        return netWorkType;
    }


    /**
     * Whether a network is connected
     */
    public static boolean isNetworkAvailable(Context cxt) {
        // All three checks must pass: the service exists, there is an active network, and it is
        // both connected and in state CONNECTED; any failure gives false.
        ConnectivityManager cmr = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (cmr != null
                && (info = cmr.getActiveNetworkInfo()) != null
                && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    public static final boolean IS_PHONE = false;

    /**
     * Name shown for the other party: name, else user name, else chat id
     */
    public static String getCallName(String name, String uName, String chatId){
        // "".equals(name) is false for null, so testing it first does not throw. For example, name
        // "" and uName "u1" return "u1". If both are empty or null, chatId is returned, even when
        // it is null.
        if (!"".equals(name) && name != null){
            return name;
        }else {
            if (!"".equals(uName) && uName != null){
                return uName;
            }else {
                return chatId;
            }
        }
    }

    /**
     * hideNavigationBar hides the navigation and status bars
     */
    public static void hideNavigationBar(Activity activity){
        // With IMMERSIVE, the bars stay hidden while the user touches the screen. A swipe from the
        // edge brings them back until this method is called again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * True in the app's main process (the one named after the package); the video chat set-up
     * runs there only.
     */
    public static boolean isCurProcessName(Context context) {
        return Utils.isCurrentMainProcess(context);
    }

    /**
     * Guards against click events firing too quickly
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A click within 500 ms of the last accepted one is reported as fast and does not move
        // lastClickTime. For example, clicks at 1000, 1300 and 1600 ms give false, true, false,
        // because 1600 is measured against 1000, not 1300.
        if ( time - lastClickTime < 500) {
            return true;
        }
        // Only accepted clicks update the time. The method is synchronized on the class, so two
        // threads cannot both pass within the same window.
        lastClickTime = time;
        return false;
    }

    /**
     * android.resource URIs that address a raw resource by its numeric id under this package, for
     * use by a media player. Outgoing and incoming calls share the same calling sound.
     */
    public final static Uri HANG_UP_VOIDE = Uri.parse("android.resource://" + PACKAGE + "/raw/" + R.raw.video_chat_stop);
    public final static Uri OUT_GOING_CALL = Uri.parse("android.resource://" + PACKAGE + "/raw/" + R.raw.video_chat_calling);
    public final static Uri IN_COMING_CALL = Uri.parse("android.resource://" + PACKAGE + "/raw/" + R.raw.video_chat_calling);
    /**
     * Prefix to which a raw resource id is appended to form a URI like those above.
     */
    public final static String VOID_PATH  = "android.resource://" + PACKAGE + "/raw/";

    //room id from the current time
    public static int getRoomId(){
        String currentTime = String.valueOf(System.currentTimeMillis());
        // Keeping only the low 31 bits makes the id a non-negative int. For example, 4294967301 ms
        // (2^32 + 5) gives 5. Ids repeat about every 2^31 ms, roughly 24.8 days, and two calls in
        // the same millisecond give the same id.
        int rooId = (int) (Long.parseLong(currentTime) & 0x7FFFFFFF);
        Log.d(TAG, "VideoChat msgSendCallBack getRoomId rooId:" + rooId);
        return rooId;
    }
}
