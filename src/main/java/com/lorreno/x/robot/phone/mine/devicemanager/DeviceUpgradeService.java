/*
 * Polling runs as a chain on a Handler. onStartCommand makes the first request. Each response
 * schedules the next one POLL_INTERVAL later unless it ended the run. stopPolling clears the flag
 * and drops any pending request. deviceId, lastStatus and polling are shared between start
 * commands and asynchronous responses. Each response is checked against them before it posts an
 * event or schedules another poll.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GetUpgradeProgressInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mine.event.UpgradeInfoEvent;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import de.greenrobot.event.EventBus;

/**
 * Follows a device firmware upgrade. Started with "deviceId" (and "babyId") it polls the upgrade
 * progress every few seconds and posts it as UpgradeInfoEvent; started without a device id it
 * stops. The server's status text is turned into the event's number: Downloading 1, Upgrading 2,
 * Rebooting 3, Succeeded 4, Failed 5. An idle status after the upgrade had been seen running counts
 * as succeeded. Polling ends with success or failure.
 */
public class DeviceUpgradeService extends Service {
    private static final String TAG = "DeviceUpgradeService";

    static final int STATUS_DOWNLOADING = 1;
    static final int STATUS_UPGRADING = 2;
    static final int STATUS_REBOOTING = 3;
    static final int STATUS_SUCCEEDED = 4;
    static final int STATUS_FAILED = 5;

    /**
     * Delay in milliseconds between a response and the next request. Requests never overlap,
     * because the next one is scheduled only from the previous response.
     */
    private static final long POLL_INTERVAL = 3000;
    private static final int MSG_POLL = 1;

    private String deviceId;
    /**
     * Last reported status number, 0 before anything was reported. toStatus uses it to tell a
     * status before the upgrade from one after it.
     */
    private int lastStatus;
    /**
     * Percent of the last reported status; it is reused in the rebooting events sent while the
     * device cannot answer.
     */
    private int lastPercent;
    /**
     * True while a poll chain is running; poll and every response check it, so a stopped chain
     * does not reschedule.
     */
    private boolean polling;

    /**
     * Built without a looper argument, so it uses the thread the service is created on, and the
     * delayed polls run there too.
     */
    private final Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_POLL) {
                poll();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled like a missing id.
        String id = intent == null ? null : intent.getStringExtra("deviceId");
        if (TextUtils.isEmpty(id)) {
            LogUtil.d(TAG, "stop following " + deviceId);
            stopPolling();
            stopSelf();
            return START_NOT_STICKY;
        }
        // A new device resets the reported state and drops the pending poll of the old one, so no
        // old status carries over.
        if (!TextUtils.equals(id, deviceId)) {
            deviceId = id;
            lastStatus = 0;
            lastPercent = 0;
            stopPolling();
        }
        // A repeated start for the same device while polling does not start a second chain.
        if (!polling) {
            polling = true;
            poll();
        }
        return START_NOT_STICKY;
    }

    private void stopPolling() {
        polling = false;
        pollHandler.removeMessages(MSG_POLL);
    }

    @Override
    public void onDestroy() {
        stopPolling();
        super.onDestroy();
    }

    private void poll() {
        if (!polling) {
            return;
        }
        // Captured so that a response for a device replaced in the meantime can be recognised and
        // dropped.
        final String polledId = deviceId;
        DeviceModuleProxy.getInstance().AsynGetUpgradeProgressInfo(polledId, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Stale or stopped responses return before scheduling, which ends that chain.
                if (!polling || !TextUtils.equals(polledId, deviceId)) {
                    return;
                }
                if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null) {
                    GetUpgradeProgressInfo info = (GetUpgradeProgressInfo) msg.obj;
                    int status = toStatus(info.getStatus(), lastStatus);
                    // A status of 0 posts nothing, but polling continues.
                    if (status != 0) {
                        lastStatus = status;
                        lastPercent = info.getPercent();
                        EventBus.getDefault().post(new UpgradeInfoEvent(polledId, lastPercent, status));
                    }
                    // Success and failure end the service; every other result falls through to the
                    // next poll.
                    if (status == STATUS_SUCCEEDED || status == STATUS_FAILED) {
                        stopPolling();
                        stopSelf();
                        return;
                    }
                } else if (lastStatus == STATUS_UPGRADING || lastStatus == STATUS_REBOOTING) {
                    // The device drops off while it restarts with the new firmware.
                    lastStatus = STATUS_REBOOTING;
                    EventBus.getDefault().post(new UpgradeInfoEvent(polledId, lastPercent, lastStatus));
                }
                // Also reached after a failed request before the upgrade was running, for example
                // while downloading; that posts nothing and simply tries again.
                pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL);
            }
        });
    }

    /**
     * 0 when nothing is to be reported (idle before any upgrade was seen).
     */
    static int toStatus(String status, int lastStatus) {
        // Matching ignores case, and both spellings of success and of failure are accepted.
        if ("Downloading".equalsIgnoreCase(status)) {
            return STATUS_DOWNLOADING;
        } else if ("Upgrading".equalsIgnoreCase(status)) {
            return STATUS_UPGRADING;
        } else if ("Rebooting".equalsIgnoreCase(status)) {
            return STATUS_REBOOTING;
        } else if ("Succeeded".equalsIgnoreCase(status) || "Success".equalsIgnoreCase(status)) {
            return STATUS_SUCCEEDED;
        } else if ("Failed".equalsIgnoreCase(status) || "Failure".equalsIgnoreCase(status)) {
            return STATUS_FAILED;
        }
        // Any other text, including null, counts as succeeded once a status was reported: an
        // unlisted text after 2 gives 4, and after 0 gives 0.
        return lastStatus == 0 ? 0 : STATUS_SUCCEEDED;
    }
}
