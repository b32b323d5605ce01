/*
 * Wraps the AV context's room calls for one call screen. createAVRoom asks the started context,
 * obtained through avcontrollers QavsdkControl, to enter the room. mRoomEventListener then relays
 * the entry result and later member events to the EnterQuiteRoomView. quiteAVRoom asks the context
 * to exit, and the exit finishes in onExitRoomComplete. mIsInRoom records whether entry succeeded,
 * so quitting without having entered reports completion at once. mNetType is only written to the
 * log.
 */
package com.lorreno.x.robot.phone.videochat.presenters;

import android.content.Context;
import android.content.Intent;

import com.lorreno.x.robot.phone.videochat.avcontrollers.QavsdkControl;
import com.lorreno.x.robot.phone.videochat.presenters.viewinface.EnterQuiteRoomView;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatConstants;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Takes the call screen into the AV room of a call once both sides are talking and out of it when
 * the call ends, and passes on who comes, who goes and whose camera turns on or off (the last two
 * as the ACTION_CAMERA_OPEN_IN_LIVE / ACTION_CAMERA_LEAVE_OUT_LIVE broadcasts with the "ids").
 */
public class EnterLiveHelper {

    private static final String TAG = "25341-" + EnterLiveHelper.class.getSimpleName();

    private Context mContext;
    private EnterQuiteRoomView mView;
    private int mNetType;
    /**
     * Becomes true only on an AV_OK onEnterRoomComplete, and false again on exit or on a direct
     * quit.
     */
    private boolean mIsInRoom = false;

    public EnterLiveHelper(Context context, EnterQuiteRoomView view) {
        mContext = context;
        mView = view;
    }

    /**
     * The network kind from VideoChatUtil.getNetWorkType (2 Wi-Fi, 3/4/5 mobile).
     */
    public void setNetType(int netType) {
        VideoChatLog.d(TAG, "setNetType netType = " + netType);
        mNetType = netType;
    }

    public void createAVRoom(int roomId) {
        VideoChatLog.i(TAG, "createAVRoom roomId = " + roomId + " netType = " + mNetType);
        QavsdkControl qavsdkControl = QavsdkControl.getInstance();
        // Null comes from two cases: initQavsdk has not run, or no context is started. Both lead
        // to the same error report.
        AVContext avContext = qavsdkControl == null ? null : qavsdkControl.getAVContext();
        if (avContext == null) {
            VideoChatLog.w(TAG, "createAVRoom no AV context");
            // The screen gets the same callback as a failed real entry: result
            // AV_ERR_CONTEXT_NOT_START with inRoom false. No room is entered.
            mView.enterRoomComplete(AVContext.AV_ERR_CONTEXT_NOT_START, false);
            return;
        }
        // The entry result arrives asynchronously through mRoomEventListener. The return value of
        // enterRoom is not checked.
        avContext.enterRoom(roomId, mRoomEventListener);
    }

    /**
     * Leaves the room; outside a room the screen is told at once that it is out.
     */
    public void quiteAVRoom() {
        VideoChatLog.i(TAG, "quiteAVRoom mIsInRoom = " + mIsInRoom);
        QavsdkControl qavsdkControl = QavsdkControl.getInstance();
        AVContext avContext = qavsdkControl == null ? null : qavsdkControl.getAVContext();
        // exitRoom is tried only when the screen is in a room and a context exists. When it
        // returns AV_OK, completion comes later through onExitRoomComplete, so returning here
        // avoids reporting twice. Example: if the screen was never in a room, or exitRoom fails,
        // execution falls through and the screen hears (AV_OK, true) immediately.
        if (mIsInRoom && avContext != null && avContext.exitRoom() == AVContext.AV_OK) {
            return;
        }
        mIsInRoom = false;
        mView.quiteRoomComplete(AVContext.AV_OK, true);
    }

    private final AVRoomMulti.EventListener mRoomEventListener = new AVRoomMulti.EventListener() {
        @Override
        public void onEnterRoomComplete(int result, String errInfo) {
            VideoChatLog.i(TAG, "onEnterRoomComplete result = " + result + " errInfo = " + errInfo);
            // The second argument repeats whether entry succeeded. For example, a non-OK result
            // passes (result, false).
            mIsInRoom = result == AVContext.AV_OK;
            mView.enterRoomComplete(result, mIsInRoom);
        }

        @Override
        public void onExitRoomComplete() {
            VideoChatLog.i(TAG, "onExitRoomComplete");
            mIsInRoom = false;
            mView.quiteRoomComplete(AVContext.AV_OK, true);
        }

        @Override
        public void onEndpointsUpdateInfo(int eventId, String[] identifiers) {
            VideoChatLog.d(TAG, "onEndpointsUpdateInfo eventId = " + eventId + " ids = " + Arrays.toString(identifiers));
            // Event ids other than these four are ignored.
            switch (eventId) {
                case AVRoomMulti.EVENT_ID_ENDPOINT_ENTER:
                    mView.memberJoinLive(identifiers);
                    break;
                case AVRoomMulti.EVENT_ID_ENDPOINT_EXIT:
                    mView.memberQuiteLive(identifiers);
                    break;
                case AVRoomMulti.EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO:
                    sendCameraBroadcast(VideoChatConstants.ACTION_CAMERA_OPEN_IN_LIVE, identifiers);
                    break;
                case AVRoomMulti.EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO:
                    sendCameraBroadcast(VideoChatConstants.ACTION_CAMERA_LEAVE_OUT_LIVE, identifiers);
                    break;
                default:
                    break;
            }
        }
    };

    private void sendCameraBroadcast(String action, String[] identifiers) {
        Intent intent = new Intent(action);
        // putStringArrayListExtra needs an ArrayList, so the array is copied into one. Receivers
        // read the ids under the key "ids".
        intent.putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(identifiers)));
        mContext.sendBroadcast(intent);
    }
}
