// Stand-in for Tencent AV: the room an AVContext is in, holding only that context's account.
package com.tencent.av.sdk;

public class AVRoomMulti {
    public static final int EVENT_ID_ENDPOINT_ENTER = 1;
    public static final int EVENT_ID_ENDPOINT_EXIT = 2;
    public static final int EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO = 3;
    public static final int EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO = 4;

    public interface EventListener {
        void onEnterRoomComplete(int result, String errInfo);

        void onExitRoomComplete();

        void onEndpointsUpdateInfo(int eventId, String[] identifiers);
    }

    private final int mRoomId;
    private final String mSelfIdentifier;
    private final EventListener mListener;

    AVRoomMulti(int roomId, String selfIdentifier, EventListener listener) {
        mRoomId = roomId;
        mSelfIdentifier = selfIdentifier;
        mListener = listener;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public String[] getEndpointList() {
        return new String[]{mSelfIdentifier};
    }

    EventListener getListener() {
        return mListener;
    }

    void notifyEndpoints(int eventId) {
        if (mListener != null) {
            mListener.onEndpointsUpdateInfo(eventId, new String[]{mSelfIdentifier});
        }
    }
}
