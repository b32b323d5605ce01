/*
 * Runs a started service that uploads a queue of LocalAlbumInfo items one at a time and imports
 * each uploaded file into the timeline through RecordModuleProxy. Commands arrive as intents built
 * by startUpLoadService, and onStartCommand edits the queue before calling startUpload, which
 * hands the first item in UPLOAD_STATE_INIT to UploadProxy. UploadProxy callbacks are forwarded to
 * mHandler, which records progress, marks failures or calls importTimeline, whose reply marks the
 * item and calls startUpload again. Each step posts an UpLoadAlbumEvent with progress, success
 * count, total and the finished flag on EventBus.
 */
package com.lorreno.x.robot.phone.record.import_record;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorreno.x.robot.dhcommonlib.util.PictureUtil;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.upload.OnUploadListener;
import com.lorreno.x.robot.lc.bussinessrestapi.model.upload.UploadProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.event.UpLoadAlbumEvent;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlbumUpLoadService extends Service implements OnUploadListener {
    private static final String TAG = "25341-" + AlbumUpLoadService.class.getSimpleName();
    /**
     * onStartCommand ignores any intent whose action differs from this string, passing it straight
     * to super.
     */
    public static final String LocalMedia_UpLoad_Service_Intent = "com.lorreno.x.robot.phone.record.import_record.localmedia.upload";
    /**
     * When this extra is absent, onStartCommand treats the command as
     * EXTRA_LOCAL_MEDIA_METHOD_START.
     */
    public static final String EXTRA_LOCAL_MEDIA_METHOD = "localmedia_medthod";
    public static final int EXTRA_LOCAL_MEDIA_METHOD_START = 1;
    public static final int EXTRA_LOCAL_MEDIA_METHOD_CONTINUE = 2;
    public static final int EXTRA_LOCAL_MEDIA_METHOD_CANCLE = 3;
    public static final int EXTRA_LOCAL_MEDIA_METHOD_REQUEST_DATE = 4;
    public static final int EXTRA_LOCAL_MEDIA_METHOD_QUIT = 5;
    public static final String EXTRA_LOCAL_MEDIA_LIST = "localmedia_list";
    /**
     * These message codes are used only for messages this class sends to its own mHandler.
     */
    private static final int H_UPLOAD_onProgressUpdate = 16;
    private static final int H_UPLOAD_onComplete = 17;
    private static final int H_UPLOAD_QUIT = 18;
    /**
     * It is static so that IsUploadedFinish can read it without a service instance. It becomes
     * true when every queued item is SUCCESS, FAIL or UPLOADED, and on cancel and quit.
     */
    public static final AtomicBoolean mIsFinished = new AtomicBoolean(true);
    /**
     * Items stay in the list after they finish, so the counters and CONTINUE can read their
     * states. The list is emptied only by cancel, quit, or a run in which every item succeeded.
     */
    private List<LocalAlbumInfo> mUploadList = new ArrayList<>();
    private UploadProxy mUploadProxy;
    /**
     * This is the item handed to UploadProxy. It is null before a run, after cancel or quit, and
     * whenever no INIT item is left.
     */
    private LocalAlbumInfo mCurrentLoadingMedia;
    /**
     * Holds the last progress value reported for the current item. getCurrentProgress divides it
     * by the queue size and adds it to the share of finished items.
     */
    private int mCurrentMediaProgress;

    /**
     * A Handler built without a Looper binds to the thread creating the service, which is the main
     * thread. UploadProxy callbacks are therefore applied to the queue on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.d(TAG,"mHandler msg.what = " + msg.what);
            switch (msg.what){
                case H_UPLOAD_onProgressUpdate:
                    //progress
                    mCurrentMediaProgress = msg.arg1;
                    UpLoadAlbumEvent upLoadMediaProgressEvent =  new UpLoadAlbumEvent(getCurrentProgress(),getUpLoadSuccessLocalMediaSize(),mUploadList.size(),mIsFinished.get(),mCurrentLoadingMedia);
                    EventBus.getDefault().post(upLoadMediaProgressEvent);
                    break;
                case H_UPLOAD_onComplete:
                    //本地上传zk完成,拿到zk的addr之后，通知服务器,导入到时光相册数据库
                    //后续的逻辑都在importTimeline方法里面处理
                    String  result = (String) msg.obj;
                    // After cancel or quit the current item is null, so a completion that arrives
                    // later is dropped.
                    if(mCurrentLoadingMedia != null) {
                        mCurrentMediaProgress = 0;
                        // A null result counts as a failed upload: the item is marked FAIL and the
                        // next INIT item starts without any import.
                        if (result == null) {
                            mCurrentLoadingMedia.setUploadstate(LocalAlbumInfo.UPLOAD_STATE_FAIL);
                            startUpload();// 上传下一个
                        }
                        else {
                            // The item stays in UPLOAGIND while the import runs, which stops
                            // onStartCommand from starting a second upload meanwhile.
                            mCurrentLoadingMedia.setUploadstate(LocalAlbumInfo.UPLOAD_STATE_UPLOAGIND);
                            importTimeline(result);
                        }
                    }
                    break;
                case H_UPLOAD_QUIT:
                    //退出
                    mUploadList.clear();
                    mCurrentLoadingMedia = null;
                    mIsFinished.set(true);
                    UpLoadAlbumEvent stopupLoadMediaEvent =  new UpLoadAlbumEvent(getCurrentProgress(),0,0,mIsFinished.get(),null);
                    EventBus.getDefault().post(stopupLoadMediaEvent);
                    // stopSelf leads to onDestroy, which releases mUploadProxy.
                    stopSelf();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate");
        super.onCreate();
        // Each service instance gets one proxy, which onDestroy releases.
        mUploadProxy = new UploadProxy();
        mCurrentLoadingMedia = null;
        // A new instance starts with nothing queued, so the shared static flag is set back to
        // finished.
        mIsFinished.set(true);
        mCurrentMediaProgress = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        // A null intent is passed to super without touching the queue.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        if(!TextUtils.equals(LocalMedia_UpLoad_Service_Intent,intent.getAction())){
            return super.onStartCommand(intent, flags, startId);
        }
        int method = intent.getIntExtra(EXTRA_LOCAL_MEDIA_METHOD, EXTRA_LOCAL_MEDIA_METHOD_START);
        LogUtil.d(TAG,"onStartCommand method :" + method);
        // The reset runs on every command, REQUEST_DATE included. Until the next progress
        // callback, the reported progress leaves out the current item's share; for example, 4
        // items with the current one at 60 report 15 less.
        mCurrentMediaProgress = 0;
        switch (method) {
            case EXTRA_LOCAL_MEDIA_METHOD_START:
                //requst from activity to start uploading, we need to store the datalist for uploading
                ArrayList<LocalAlbumInfo> uploadList = (ArrayList<LocalAlbumInfo>) intent.getSerializableExtra(EXTRA_LOCAL_MEDIA_LIST);
                LogUtil.d(TAG, uploadList.size() + "");
                if (uploadList != null) {
                    for (LocalAlbumInfo localMedia : uploadList) {
                        LogUtil.d(TAG, "localMedia = " + localMedia);
                    }
                }
                mUploadList = new ArrayList<>(uploadList);
                // With no current item, the check below always starts the first INIT item of the
                // new list.
                mCurrentLoadingMedia = null;
                mIsFinished.set(false);
                break;
            case EXTRA_LOCAL_MEDIA_METHOD_CONTINUE:
                mIsFinished.set(false);
                // Resetting FAIL and UPLOADED items to INIT lets startUpload pick them again,
                // while SUCCESS items keep counting.
                restContinueList();
                break;
            case EXTRA_LOCAL_MEDIA_METHOD_CANCLE:
                // Emptying the queue makes the check below skip startUpload. A file already handed
                // to UploadProxy is not stopped here, and the null check in mHandler drops its
                // completion.
                mUploadList.clear();
                mCurrentLoadingMedia = null;
                mIsFinished.set(true);
                break;
            case EXTRA_LOCAL_MEDIA_METHOD_REQUEST_DATE:
                // Posts a snapshot of the current state, which views request when they are
                // created.
                UpLoadAlbumEvent upLoadMediaEvent = new UpLoadAlbumEvent(getCurrentProgress(), getUpLoadSuccessLocalMediaSize(), mUploadList.size(), mIsFinished.get(),mCurrentLoadingMedia);
                EventBus.getDefault().post(upLoadMediaEvent);
                break;
            case EXTRA_LOCAL_MEDIA_METHOD_QUIT:
                // Quit goes through mHandler, so callback messages already queued there are
                // handled before the queue is cleared.
                mHandler.sendEmptyMessage(H_UPLOAD_QUIT);
                break;
        }
       // Every command except an empty queue ends up in startUpload, including REQUEST_DATE,
       // unless a file is still uploading; that file's completion starts the next one.
       if (mUploadList == null || mUploadList.size() == 0) {
           LogUtil.d(TAG, "onStartCommand mUploadList == null");
       }else if (mCurrentLoadingMedia != null
               && mCurrentLoadingMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_UPLOAGIND) {
           LogUtil.d(TAG, "onStartCommand upload in progress");
       }else {
           startUpload();
       }
        return super.onStartCommand(intent,flags,startId);
    }

    /**
     * Starts the next INIT item and then posts an event that says whether the run has ended. The
     * run counts as ended once every item is SUCCESS, FAIL or UPLOADED. For example, 3 items with
     * 2 SUCCESS and 1 FAIL give 3 == 3, so the run is finished, but since 2 != 3 the list is kept
     * for CONTINUE.
     */
    private void startUpload() {
        LogUtil.d(TAG,"startUpload");
        if(mUploadList != null && mUploadList.size() != 0) {
            // This is null when every item has left INIT; nothing is started then, and only the
            // finish check below runs.
            mCurrentLoadingMedia = getUploadLocalMedia();
            if(mCurrentLoadingMedia != null){
                mCurrentLoadingMedia.setUploadstate(LocalAlbumInfo.UPLOAD_STATE_UPLOAGIND);
                // The MIME type passed is "image/jpeg" whatever the item type.
                mUploadProxy.start(mCurrentLoadingMedia.getPath(), "image/jpeg",this);
            }
            //updaet event
            UpLoadAlbumEvent upLoadMediaEvent = new UpLoadAlbumEvent(getCurrentProgress(), getUpLoadSuccessLocalMediaSize(), mUploadList.size(), false,mCurrentLoadingMedia);
            if(getUpLoadedMediaSize() == mUploadList.size()) {//every done;
                mIsFinished.set(true);
                upLoadMediaEvent.setUploadFinish(mIsFinished.get());
                if(getUpLoadSuccessLocalMediaSize() == mUploadList.size()) {//only all success ,clear data
                    // The event already holds the full counts, so it still reports them; events
                    // built after this report a total of 0.
                    mUploadList.clear();
                }
            }else{
                mIsFinished.set(false);
                upLoadMediaEvent.setUploadFinish(mIsFinished.get());
            }
            EventBus.getDefault().post(upLoadMediaEvent);
        }else{
            LogUtil.w(TAG,"startUpload() mUploadList.size() == 0，do not need upload");
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
        mUploadProxy.release();
    }


    /**
     * Returns the first INIT item in list order, or null when the list is empty or has no INIT
     * item.
     */
    private LocalAlbumInfo getUploadLocalMedia(){
        if(mUploadList != null && mUploadList.size() != 0) {
            for (LocalAlbumInfo localMedia : mUploadList) {
                if (localMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_INIT) {
                    return localMedia;
                }
            }
        }else{
            LogUtil.w(TAG,"getUploadLocalMedia mUploadList.size() == 0");
            return null;
        }
        LogUtil.w(TAG, "current upload file is already uploaded");
        return null;
    }

    @Override
    public void onProgressUpdate(String uploadFilePath, int progress) {
        //本地上传进度更新中
        LogUtil.d(TAG,"onProgressUpdate uploadFilePath = " + uploadFilePath + " progress = " + progress);
        // The progress travels in arg1; uploadFilePath is not compared with the current item.
        mHandler.obtainMessage(H_UPLOAD_onProgressUpdate,progress,0).sendToTarget();
    }

    @Override
    public boolean onComplete(String uploadFilePath, String result) {
        LogUtil.d(TAG,"Upload onComplete uploadFilePath = " + uploadFilePath + " result = " +result);
        // The result travels as obj, and mHandler treats null as a failed upload.
        mHandler.obtainMessage(H_UPLOAD_onComplete,result).sendToTarget();
        return true;
    }

    /**
     * Counts items in SUCCESS, FAIL or UPLOADED; INIT and UPLOAGIND items are not counted.
     */
    private int getUpLoadedMediaSize(){
        int uploadedSize = 0;
        if(mUploadList != null && mUploadList.size() != 0) {
            for (LocalAlbumInfo localMedia : mUploadList) {
                if (localMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_SUCCESS
                        ||localMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_FAIL
                        ||localMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_UPLOADED) {
                    uploadedSize++;
                }
            }
            LogUtil.d(TAG, "getUpLoadedMediaSize() uploadedSize = " + uploadedSize);
        }else{
            LogUtil.w(TAG,"getUploadLocalMedia mUploadList.size() == 0");
        }
        return uploadedSize;
    }

    /**
     * Counts only SUCCESS items, so an item whose import failed (UPLOADED) is excluded.
     */
    private int getUpLoadSuccessLocalMediaSize(){
        int successSize = 0;
        if(mUploadList != null && mUploadList.size() != 0) {
            for (LocalAlbumInfo localMedia : mUploadList) {
                if (localMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_SUCCESS) {
                    successSize++;
                }
            }
            LogUtil.d(TAG, "getUpLoadSuccessLocalMediaSize() successSize = " + successSize);
        }else{
            LogUtil.w(TAG,"getUploadLocalMedia mUploadList.size() == 0");
        }
        return successSize;
    }

    private int getCurrentProgress(){
        //更新状态
        LogUtil.d(TAG, "getCurrentProgress() mUploadList.size() = " + mUploadList.size() + " mCurrentMediaProgress =" + mCurrentMediaProgress);
        int progress = 0;
        if (mUploadList != null && mUploadList.size() > 0) {
            // Each term uses integer division: 4 items, 1 success and current progress 50 give
            // 100/4 + 50/4 = 25 + 12 = 37.
            progress = getUpLoadSuccessLocalMediaSize() * 100 / mUploadList.size() + mCurrentMediaProgress / mUploadList.size();
        }
        return progress;
    }

    //用户点击续传之后，设置所有的已上传失败状态的LocalAlbumInfo状态为未上传状态，便于轮训续传
    private void restContinueList(){
        // Only FAIL and UPLOADED items go back to INIT; SUCCESS and UPLOAGIND items keep their
        // state.
        if(mUploadList != null && mUploadList.size() != 0) {
            for(LocalAlbumInfo localMedia:mUploadList){
                if(localMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_FAIL
                        || localMedia.getUploadstate() == LocalAlbumInfo.UPLOAD_STATE_UPLOADED) {
                    localMedia.setUploadstate(LocalAlbumInfo.UPLOAD_STATE_INIT);
                }
            }
        }else{
            LogUtil.w(TAG,"getUploadLocalMedia mUploadList.size() == 0");
        }
    }

    /**
     * Builds the import request from the item's metadata, a cover string, and the address returned
     * by the upload (csPath).
     */
    private void importTimeline(String csPath){
        if(mCurrentLoadingMedia == null){
            Log.w(TAG,"importTimeline mCurrentLoadingMedia == null");
        }else {
            int duration = mCurrentLoadingMedia.getDuration();
            int height = mCurrentLoadingMedia.getHeight();
            int width = mCurrentLoadingMedia.getWidth();
            int createDate = mCurrentLoadingMedia.getLastUpdateAt();
            String cover;
            // Type 2 takes its cover from Utils.getVideoThumbnail of the file; any other type
            // encodes the file at the path itself.
            if(mCurrentLoadingMedia.getMedidaType() == 2) {
                Bitmap bitmap = Utils.getVideoThumbnail(mCurrentLoadingMedia.getPath());
                cover = PictureUtil.bitmapToString(bitmap);
            }else{
                cover = PictureUtil.bitmapToString(mCurrentLoadingMedia.getPath());
            }
            // HMC_SUCCESS marks the item SUCCESS, and any other code marks it UPLOADED, which
            // CONTINUE later retries. Either way startUpload moves to the next item, and the null
            // checks cover a cancel or quit during the import.
            RecordModuleProxy.getInstance().importTimeline(duration,height,cover,width,mCurrentLoadingMedia.getBabyId(),createDate,csPath,new XHandler(){

                @Override
                public void handleBusiness(Message msg) {
                    if(msg.what == HandleMessageCode.HMC_SUCCESS){
                        if(mCurrentLoadingMedia != null)
                            mCurrentLoadingMedia.setUploadstate(LocalAlbumInfo.UPLOAD_STATE_SUCCESS);
                    }else{
                        Log.d(TAG," importTimeline Failed");
                        if(mCurrentLoadingMedia != null)
                            mCurrentLoadingMedia.setUploadstate(LocalAlbumInfo.UPLOAD_STATE_UPLOADED);
                    }
                    //导入完成,继续上传。
                    startUpload();
                }
            });
        }
    }

    /**
     * setPackage makes the intent explicit for this package. localMedias is read only by START, so
     * other commands pass null.
     */
    public static void startUpLoadService(Context context, int method, ArrayList<LocalAlbumInfo> localMedias) {
        Intent intent = new Intent(LocalMedia_UpLoad_Service_Intent
        ).putExtra(EXTRA_LOCAL_MEDIA_METHOD, method)
                .putExtra(EXTRA_LOCAL_MEDIA_LIST, localMedias)
                .setPackage("com.lorreno.x.robot.phone");
        context.startService(intent);
    }

    public static boolean IsUploadedFinish() {//当前事件上传是否完成
        return mIsFinished.get();
    }
}
