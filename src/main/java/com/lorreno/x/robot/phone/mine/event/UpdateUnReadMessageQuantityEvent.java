package com.lorreno.x.robot.phone.mine.event;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.videomessage.db.MsgDBHelper;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;

/**
 * The number of unread video messages of one device, for its badge on the accompany tab.
 */
public class UpdateUnReadMessageQuantityEvent {

    private static final String TAG = "UpdateUnReadMessageQuantityEvent";

    private final String deviceId;
    private final int unReadCount;

    public UpdateUnReadMessageQuantityEvent(String deviceId, int unReadCount) {
        this.deviceId = deviceId;
        this.unReadCount = unReadCount;
    }

    /**
     * After a message of the device changed its read flag: the count is read again from the video
     * message database.
     */
    public UpdateUnReadMessageQuantityEvent(String deviceId) {
        // The database is queried on the calling thread while the event is being built.
        this(deviceId, countUnread(deviceId));
    }

    private static int countUnread(String deviceId) {
        try {
            // Counts this device's rows whose read flag is READ_NOT. countOf returns a long, which
            // is narrowed to int here.
            return (int) MsgDBHelper.getInstance(LCRobotPhoneApplication.getApplication()).getVideoMsgRuntimeDao()
                    .queryBuilder().where().eq(MsgDBHelper.COLUMN_DEVICE_ID, deviceId)
                    .and().eq(MsgDBHelper.COLUMN_READ_FLAG, MsgEntity.READ_NOT).countOf();
        } catch (java.sql.SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            // A failed query gives a count of zero instead of throwing, so the event is still
            // created.
            return 0;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    @Override
    public String toString() {
        return "UpdateUnReadMessageQuantityEvent{deviceId='" + deviceId + "', unReadCount=" + unReadCount + "}";
    }
}
