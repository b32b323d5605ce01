/*
 * Android service that adds a list of cloud album items to the timeline one at a time and posts
 * progress as UpLoadAlbumEvent on EventBus. Callers start it through startUpLoadService with a
 * method code. START replaces the list and uploads from index 0, and CONTINUE walks the kept list
 * again while skipping items already marked successful. CANCLE and QUIT clear the list and stop
 * the service, while REQUEST_DATE only re-posts the current status. Each addTimeline callback
 * records the item's state and sends UPLOAD_MEDIA_NEXT to mHandler, which advances currentIndex
 * and then skips the item, uploads it or finishes. The static mIsFinished flag exposes the state
 * to other classes through IsUploadedFinish.
 */
package com.lorreno.x.robot.phone.record.import_record;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.event.UpLoadAlbumEvent;
import com.lorreno.x.robot.phone.record.import_record.model.CloudAlbumInfo;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlbumUpLoadCloudService extends Service {

    private static final String TAG = "26499-" + AlbumUpLoadCloudService.class.getSimpleName();

    public static final String EXTRA_CLOUD_MEDIA_METHOD = "cloudmedia_medthod";
    public static final String EXTRA_CLOUD_MEDIA_LIST = "cloudmedia_list";
    public static final String CloudMedia_UpLoad_Service_Intent =
            "com.lorreno.x.robot.phone.record.import_record.cloudmedia.upload";
    /**
     * Method codes carried in EXTRA_CLOUD_MEDIA_METHOD; when the extra is missing, onStartCommand
     * treats the request as START.
     */
    public static final int EXTRA_CLOUD_MEDIA_METHOD_START = 1;
    public static final int EXTRA_CLOUD_MEDIA_METHOD_CONTINUE = 2;
    public static final int EXTRA_CLOUD_MEDIA_METHOD_CANCLE = 3;
    public static final int EXTRA_CLOUD_MEDIA_METHOD_REQUEST_DATE = 4;
    public static final int EXTRA_CLOUD_MEDIA_METHOD_QUIT = 5;
    /**
     * Static, so IsUploadedFinish can be read without a service instance: true means idle or done,
     * false means an upload chain is running.
     */
    public static final AtomicBoolean mIsFinished = new AtomicBoolean(true);

    /**
     * Replaced on every START by the intent's list, so it becomes null if that extra is absent.
     */
    private List<CloudAlbumInfo> mUploadList = new ArrayList<>();
    private static final int UPLOAD_MEDIA_NEXT = 16;
    /**
     * Position of the item being uploaded; after the start methods reset it to 0, only the
     * UPLOAD_MEDIA_NEXT handler advances it.
     */
    private int currentIndex = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate");
        super.onCreate();
        // A new instance reports idle until startUpload or reStartUpload clears the flag.
        mIsFinished.set(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        // A null intent, which the system passes when it restarts a sticky service, skips all
        // handling.
        if (null != intent
                && TextUtils.equals(CloudMedia_UpLoad_Service_Intent, intent.getAction())) {
            int method = intent.getIntExtra(EXTRA_CLOUD_MEDIA_METHOD, EXTRA_CLOUD_MEDIA_METHOD_START);
            switch (method) {
                case EXTRA_CLOUD_MEDIA_METHOD_START:
                    mUploadList = (ArrayList<CloudAlbumInfo>) intent.getSerializableExtra(EXTRA_CLOUD_MEDIA_LIST);
                    // A null or empty list starts nothing and posts no event.
                    if (mUploadList != null && mUploadList.size() > 0) {
                        startUpload();
                    }

                    break;
                case EXTRA_CLOUD_MEDIA_METHOD_CONTINUE:
                    // Reuses the list kept from an earlier START; after CANCLE or QUIT that list
                    // is empty, so nothing happens.
                    if (mUploadList != null && mUploadList.size() > 0) {
                        reStartUpload();
                    }

                    break;
                case EXTRA_CLOUD_MEDIA_METHOD_CANCLE:
                case EXTRA_CLOUD_MEDIA_METHOD_QUIT:
                    // The flag is set before sendUpLoadStat, so the posted event reports the
                    // upload as finished, with a total of 0.
                    mIsFinished.set(true);
                    if (mUploadList != null) {
                        mUploadList.clear();
                    }
                    sendUpLoadStat();
                    stopSelf();

                    break;
                case EXTRA_CLOUD_MEDIA_METHOD_REQUEST_DATE:
                    sendUpLoadStat();

                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpload() {
        currentIndex = 0;
        mIsFinished.set(false);
        upLoadCloudMedia();
    }

    /**
     * Restarts at index 0 and relies on the states already stored in the items. For example, with
     * states [success, fail, success], index 0 is skipped through the handler, index 1 is uploaded
     * again, and index 2 is skipped.
     */
    private void reStartUpload() {
        currentIndex = 0;
        mIsFinished.set(false);
        // The callers guarantee that the list is non-empty, so get(0) is in range.
        if (mUploadList.get(currentIndex).getUploadstate() == CloudAlbumInfo.UPLOAD_STATE_SUCCESS) {
            mHandler.sendEmptyMessage(UPLOAD_MEDIA_NEXT);
        } else {
            upLoadCloudMedia();
        }
    }

    /**
     * Uploads the item at currentIndex; the next item is only requested from the callback, so the
     * items are sent one after another.
     */
    private void upLoadCloudMedia() {
        final CloudAlbumInfo cloudAlbumInfo = mUploadList.get(currentIndex);

        RecordModuleProxy.getInstance().addTimeline(cloudAlbumInfo.getBabyId(), cloudAlbumInfo.getFrom(),
                cloudAlbumInfo.getCreateDate(), cloudAlbumInfo.getResid(), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            // Setting the state on the list element itself lets a later CONTINUE
                            // skip this item.
                            cloudAlbumInfo.setUploadstate(CloudAlbumInfo.UPLOAD_STATE_SUCCESS);
                        } else {
                            cloudAlbumInfo.setUploadstate(CloudAlbumInfo.UPLOAD_STATE_FAIL);
                        }

                        // Posts an intermediate status for every item except the last. For the
                        // last item the handler posts the final status with mIsFinished true; with
                        // 3 items, only the callbacks for indices 0 and 1 post here.
                        if (currentIndex < mUploadList.size() - 1) {
                            mIsFinished.set(false);
                            sendUpLoadStat();
                        }

                        // Advancing through a message returns control to the handler's loop before
                        // the next upload starts.
                        mHandler.sendEmptyMessage(UPLOAD_MEDIA_NEXT);
                    }
                });

    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the service, which for a Service is the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_MEDIA_NEXT:
                    // advance to the next item, skipping those already uploaded
                    currentIndex++;
                    if (currentIndex < mUploadList.size()) {
                        if (mUploadList.get(currentIndex).getUploadstate() ==
                                CloudAlbumInfo.UPLOAD_STATE_SUCCESS) {
                            // A successful item is skipped by sending another message instead of
                            // looping, which keeps each step a separate message.
                            mHandler.sendEmptyMessage(UPLOAD_MEDIA_NEXT);
                        } else {
                            upLoadCloudMedia();
                        }

                    } else {
                        // Once past the end, for example when currentIndex reaches 4 with 4 items,
                        // the chain stops and the final status is posted.
                        mIsFinished.set(true);
                        sendUpLoadStat();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both the progress and the success count scan the whole list, and the total is 0 when the
     * list is null. The event is flagged as a cloud upload before it is posted.
     */
    private void sendUpLoadStat() {

        UpLoadAlbumEvent upLoadMediaEvent =
                new UpLoadAlbumEvent(getCurrentProgress(),
                        getUpLoadSuccessLocalMediaSize(),
                        mUploadList == null ? 0 : mUploadList.size(),
                        mIsFinished.get(),
                        null);
        upLoadMediaEvent.setIsCloudUpload(true);
        EventBus.getDefault().post(upLoadMediaEvent);

    }

    /**
     * Counts the items whose state equals the success constant; a null or empty list gives 0 and
     * logs a warning.
     */
    private int getUpLoadSuccessLocalMediaSize() {
        int successSize = 0;
        if (mUploadList != null && mUploadList.size() != 0) {
            for (CloudAlbumInfo cloudMedia : mUploadList) {
                if (cloudMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_SUCCESS) {
                    successSize++;
                }
            }
            LogUtil.d(TAG,
                    "getUpLoadSuccessCloudMediaSize() successSize = " + successSize);

        } else {
            LogUtil.w(TAG, "getUploadCloudMedia mUploadList.size() == 0");
        }

        return successSize;

    }

    /**
     * Integer percentage rounded down, for example 2 successes of 3 items gives 2 * 100 / 3 = 66.
     * Multiplying before dividing keeps the result from collapsing to 0, and a null or empty list
     * gives 0.
     */
    private int getCurrentProgress() {
        LogUtil.d(TAG, "getCloudCurrentProgress() mUploadList.size() = "
                + (mUploadList == null ? 0 : mUploadList.size()));
        int progress = 0;
        if (mUploadList != null && mUploadList.size() > 0) {
            progress = getUpLoadSuccessLocalMediaSize() * 100 / mUploadList.size();
        }

        return progress;
    }

    /**
     * setPackage keeps the action-based intent bound to one package, as startService needs on
     * newer Android versions. Only START reads cloudMedias; the other methods ignore it.
     */
    public static void startUpLoadService(Context context, int method, ArrayList<CloudAlbumInfo> cloudMedias) {
        Intent intent = new Intent(CloudMedia_UpLoad_Service_Intent)
                .putExtra(EXTRA_CLOUD_MEDIA_METHOD, method)
                .putExtra(EXTRA_CLOUD_MEDIA_LIST, cloudMedias)
                .setPackage("com.lorreno.x.robot.phone");
        context.startService(intent);
    }

    /**
     * Returns true both before any upload and after one completes or is cancelled.
     */
    public static boolean IsUploadedFinish() {
        return mIsFinished.get();
    }

}
