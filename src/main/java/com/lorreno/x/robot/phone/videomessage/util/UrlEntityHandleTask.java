/*
 * Runs URL requests on a private HandlerThread and caps how many run at once. Any thread posts
 * commands through sendCommand; the worker handles them one at a time, so the running map and
 * pending list are only touched on that thread. Up to MAX_REQUEST entities run, keyed by getKey();
 * extra ones queue in order, and each completion, failure or stop frees a slot that the oldest
 * pending entity then takes. Subclasses start and stop the real work and report back through
 * sendProgress, sendComplete and sendError, which go through the same queue. quit() drops queued
 * commands and posts a final clean-up that stops everything and ends the looper.
 */
package com.lorreno.x.robot.phone.videomessage.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.videomessage.entity.UrlPathEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class UrlEntityHandleTask {
    private static final String TAG = "29060-" +  UrlEntityHandleTask.class.getSimpleName();

    /** 处理线程阻塞门限 */
    private static final long THREAD_BLOCK_THRESHOLD = 1000;

    /**
     * Set to null by cleanHandlerResource, so getLooper returns null once clean-up has run.
     */
    private Looper mCommandLooper;
    private CommandHandler mCommandHandler;
    /** 同步锁 */
    private final byte[] mLock = new byte[0];
    /**
     * Defaults to 3; setMaxRequestCount keeps it within 1 to 10.
     */
    private int MAX_REQUEST = 3;
    /**
     * Entities that are running now, by key; insertion order makes cleanAllRequest stop them in
     * the order they started.
     */
    private LinkedHashMap<String, UrlPathEntity> mRequestingMap;
    /**
     * FIFO queue: entities are added at the end and started from index 0.
     */
    private ArrayList<UrlPathEntity> mPendingRequestList;
    private UrlHandleService mService;
    /**
     * Set once by quit and never reset; after that sendCommand drops every command.
     */
    private AtomicBoolean isQuit = new AtomicBoolean(false);
    /** 最后处理消息的时间 */
    private AtomicLong mLastHandleTime = new AtomicLong(-1);


    /**
     * The worker thread starts here; HandlerThread.getLooper waits until that thread's looper is
     * ready.
     */
    public UrlEntityHandleTask(UrlHandleService serverInterface){
        mService = serverInterface;
        mRequestingMap = new LinkedHashMap<>();
        mPendingRequestList = new ArrayList<>();
        HandlerThread thread = new HandlerThread(UrlEntityHandleTask.class.getName());
        thread.start();
        mCommandLooper = thread.getLooper();
        mCommandHandler = new CommandHandler(mCommandLooper);
    }

    public void setMaxRequestCount(int maxRequestCount){
        // Out-of-range values are pulled to the edge: 0 becomes 1, 15 becomes 10, 5 stays 5.
        // Requests already running above a lower limit are not stopped.
        MAX_REQUEST = Math.min(10, Math.max(1, maxRequestCount));
    }

    public Looper getLooper(){
        return mCommandLooper;
    }

    public void quit(){
        // Holding the same lock as sendCommand means no command can land between setting the flag
        // and clearing the queue. Unhandled commands, queued reports included, are discarded.
        synchronized (mLock){
            LogUtil.i(TAG, "[quit]");
            isQuit.set(true);
            //移除所有消息，然后发消息给自己来清理
            mCommandHandler.removeCallbacksAndMessages(null);
            Message message = mCommandHandler.obtainMessage(UrlHandleService.MSG_CLEAN_TASK);
            mCommandHandler.sendMessage(message);
        }
    }


    /** 发送命令 */
    public void sendCommand(int what, int arg, Object object){
        synchronized (mLock) {
            LogUtil.d(TAG, "what:" + what + " arg(Hex):" + Integer.toHexString(arg) + " object:" + object);
            if (isQuit.get()) {
                LogUtil.e(TAG, "already quit just return");
                return ;
            }
            // arg travels as arg1; arg2 is always 0.
            Message message = mCommandHandler.obtainMessage(what, arg, 0, object);
            boolean result = mCommandHandler.sendMessage(message);
            if (!result) {
                LogUtil.e(TAG, "failed!!!!");
            }
            long lastHandleTime = mLastHandleTime.get();
            // Only logs. If the current message began at 5000 ms uptime and a command arrives at
            // 6200, the gap of 1200 is at least 1000 and is reported.
            if (lastHandleTime != -1 && SystemClock.uptimeMillis() - lastHandleTime >= THREAD_BLOCK_THRESHOLD) {
                LogUtil.e(TAG,"handlerthread block lastHandleTime:"+lastHandleTime+" currentTime:"+SystemClock.uptimeMillis());
            }
        }
    }


    /** 在该线程中执行命令操作 */
    private final class CommandHandler extends Handler {
        CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            mLastHandleTime.set(SystemClock.uptimeMillis());
            switch (msg.what) {
                case UrlHandleService.MSG_START_REQUEST:{
                    // onProgress fires with arg1 even when startRequest ignored a duplicate or put
                    // the entity in the pending list.
                    UrlPathEntity entity = (UrlPathEntity)msg.obj;
                    startRequest(entity);
                    mService.onProgress((UrlPathEntity)msg.obj, msg.arg1);
                    break;
                }
                case UrlHandleService.MSG_STOP_REQUEST:{
                    stopRequest((UrlPathEntity)msg.obj, false);
                    break;
                }
                case UrlHandleService.MSG_REMOVE_REQUEST:{
                    // Differs from a plain stop only in the flag passed to performStopRequest.
                    stopRequest((UrlPathEntity)msg.obj, true);
                    break;
                }
                case UrlHandleService.MSG_SEND_PROCESS:{
                    mService.onProgress((UrlPathEntity)msg.obj, msg.arg1);
                    break;
                }
                case UrlHandleService.MSG_SEND_COMPLETE:{
                    // The service hears the result first, then the slot is freed and may go to a
                    // pending entity.
                    mService.onComplete((UrlPathEntity)msg.obj);
                    handleNextRequestInPending((UrlPathEntity)msg.obj);
                    break;
                }
                case UrlHandleService.MSG_SEND_FAILURE:{
                    mService.onError((UrlPathEntity)msg.obj, msg.arg1);
                    handleNextRequestInPending((UrlPathEntity)msg.obj);
                    break;
                }
                case UrlHandleService.MSG_CLEAN_ALL_REQUEST:{// 停止掉所有请求
                    cleanAllRequest();
                    break;
                }

                case UrlHandleService.MSG_CLEAN_TASK: { // 释放异步线程资源
                    cleanHandlerResource();
                    break;
                }
            }
            mLastHandleTime.set(-1);
        }

    }

    /**
     * 开算开始请求，可能由于达到最大请求数进入挂起状态
     * @param entity
     */
    private void startRequest(UrlPathEntity entity){
        String key = entity.getKey();
        // A key that is already running or pending is ignored and no callback fires.
        if (mRequestingMap.keySet().contains(key)){
            LogUtil.w(TAG, "key:"+key+" is already requesting avoid repeated request");
            return;
        }
        for (UrlPathEntity infoEntity : mPendingRequestList) {
            if (infoEntity.getKey().equals(key)) {
                LogUtil.w(TAG, "key:" + key + " is already in pending avoid repeated request");
                return;
            }
        }
        if (mRequestingMap.size() < MAX_REQUEST){
            // If performStartRequest returns false, the entity is dropped with no callback.
            if (performStartRequest(entity)){
                mRequestingMap.put(key, entity);
                mService.onRequestStartHandle(entity);
            }
        } else {
            // The service may refuse the pending list; a refused entity is dropped.
            if (mService.onRequestMoveToPending(entity)) {
                mPendingRequestList.add(entity);
            }
        }
    }

    /**
     * 请求停止
     * @param entity
     * @param ignoreProgressAndCompletedReport 是否忽略延迟的进度成功汇报（用于移除任务的情况）
     */
    private void stopRequest(UrlPathEntity entity, boolean ignoreProgressAndCompletedReport){
        String key = entity.getKey();
        if (mRequestingMap.keySet().contains(key)){
            LogUtil.w(TAG, "key:"+key+" is requesting clean:"+ignoreProgressAndCompletedReport);
            // Here the key is removed before handleNextRequestInPending runs, so that call does
            // not fire onRequestFinishHandle again and only fills the freed slot.
            performStopRequest(entity, ignoreProgressAndCompletedReport);
            mRequestingMap.remove(key);
            mService.onRequestFinishHandle(entity);
            handleNextRequestInPending(entity);
        }

        // Matches are collected first so the list is not changed while it is being iterated, and
        // callbacks run only after removal.
        ArrayList<UrlPathEntity> deletedList = new ArrayList<>();
        for(UrlPathEntity infoEntity : mPendingRequestList){
            if (infoEntity.getKey().equals(key)){
                LogUtil.w(TAG, "key:"+key+" is in pending list");
                deletedList.add(infoEntity);
            }
        }
        mPendingRequestList.removeAll(deletedList);
        for(UrlPathEntity pathEntity : deletedList){
            mService.onRequestRemovedFromPending(pathEntity);
        }
    }

    /**
     * 处理下一个请求，在当前没有达到最大数量的时候
     */
    private void handleNextRequestInPending(UrlPathEntity entity){
        String key = entity.getKey();
        // On the completion or failure path the key is usually still here, so this fires the
        // finish callback exactly once.
        if (mRequestingMap.remove(key) != null) {
            mService.onRequestFinishHandle(entity);
        }

        while(true){
            if (mPendingRequestList.size() <= 0 || mRequestingMap.size() >= MAX_REQUEST){
                return;
            }

            // Starts at most one pending entity per call. Example: limit 3, 2 running, pending [A,
            // B]; A fails to start and is reported removed, then B starts and the loop returns.
            UrlPathEntity infoEntity = mPendingRequestList.get(0);
            mPendingRequestList.remove(0);
            if (performStartRequest(infoEntity)){
                mRequestingMap.put(infoEntity.getKey(), infoEntity);
                mService.onRequestStartHandle(infoEntity);
                return;
            } else {
                mService.onRequestRemovedFromPending(infoEntity);
            }
        }
    }

    /**
     * 取消所有请求，并且回收资源
     */
    private void cleanAllRequest(){
        //取消正在进行的请求
        Collection<UrlPathEntity> entityList = mRequestingMap.values();
        for(UrlPathEntity entity : entityList){
            if (entity != null){
                // The true flag asks the subclass to suppress late progress or completion reports
                // from a request being torn down.
                performStopRequest(entity, true);
                mService.onRequestFinishHandle(entity);
            }
        }
        //遍历挂起列表
        for(UrlPathEntity entity : mPendingRequestList){
            mService.onRequestRemovedFromPending(entity);
        }
        mRequestingMap.clear();
        mPendingRequestList.clear();
    }

    /**
     * 清理资源，线程消息退出
     */
    private void cleanHandlerResource() {
        // Requests are stopped before the looper ends, because no message can be handled
        // afterwards.
        cleanAllRequest();
        mCommandLooper.quit();
        mCommandLooper = null;
    }


    //==============================切换线程============================================================================

    /**
     * 发送单个url下载进度
     * @param progress 进度百分比
     */
    protected void sendProgress(UrlPathEntity entity, int progress){
        // Posting through the queue moves the report onto the worker thread whatever thread calls
        // it; after quit it is dropped.
        sendCommand(UrlHandleService.MSG_SEND_PROCESS, progress, entity);
    }

    /**
     * 发送任务失败
     */
    protected void sendError(UrlPathEntity entity, int errorCode){
            sendCommand(UrlHandleService.MSG_SEND_FAILURE, errorCode, entity);
    }

    /**
     * 发送任务成功
     */
    protected void sendComplete(UrlPathEntity entity){
            sendCommand(UrlHandleService.MSG_SEND_COMPLETE, 0, entity);
    }

    //=======================运行在子线程======================================================================
    /**
     * 开始一个网络请求
     * @param entity
     * @return false：无法启动一个新的请求
     */
    protected abstract boolean performStartRequest(UrlPathEntity entity);

    /**
     * 停止一个网络请求
     * @param entity
     * @param ignoreProgressAndCompletedReport 是否忽略延迟的进度成功汇报（用于移除任务的情况）
     */
    protected abstract void performStopRequest(UrlPathEntity entity, boolean ignoreProgressAndCompletedReport);

}
