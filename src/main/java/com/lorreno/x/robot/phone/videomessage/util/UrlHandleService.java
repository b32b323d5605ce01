/*
 * A base Service that owns one UrlEntityHandleTask from getHandleTask and exposes hook methods
 * that the task calls on its worker thread. Subclasses override the hooks to track each request's
 * life. The MSG_ constants are the command codes the task's handler switches on.
 */
package com.lorreno.x.robot.phone.videomessage.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.lorreno.x.robot.phone.videomessage.entity.UrlPathEntity;

public abstract class UrlHandleService extends Service {

    public static final int MSG_START_REQUEST = 0x01;
    public static final int MSG_STOP_REQUEST = 0x02;
    public static final int MSG_REMOVE_REQUEST = 0x03;
    public static final int MSG_SEND_PROCESS = 0x04;
    public static final int MSG_SEND_COMPLETE = 0x05;
    public static final int MSG_SEND_FAILURE = 0x06;
    public static final int MSG_CLEAN_ALL_REQUEST = 0x07;
    public static final int MSG_CLEAN_TASK = 0x08;

    protected UrlEntityHandleTask mRequestTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //获取异步线程
        mRequestTask = getHandleTask();
        //启动自己
        Intent service = new Intent(this, this.getClass());
        this.startService(service);
    }

    @Override
    public void onDestroy() {
        // Queued commands are discarded and a final clean-up is posted that stops all requests and
        // ends the worker looper.
        mRequestTask.quit();
        super.onDestroy();
    }

    public void cleanResourceAndQuit(){
        // Runs clean-up on the worker thread. If quit from onDestroy removes this command before
        // it is handled, the clean-up task stops all requests anyway.
        mRequestTask.sendCommand(MSG_CLEAN_ALL_REQUEST, 0, null);
        //停止服务
        stopSelf();
    }

    public Looper getWorkHandlerLooper(){
        return mRequestTask.getLooper();
    }

    //=============在处理线程中进行消息回调===================================================================

    /**
     * 任务开始处理
     * @param entity
     */
    public void onRequestStartHandle(UrlPathEntity entity){}


    /**
     * 任务处理完成
     * @param entity
     */
    public void onRequestFinishHandle(UrlPathEntity entity){}

    /**
     * 请求放入挂起
     * @param entity
     * @return true：允许放入挂起列表
     */
    public boolean onRequestMoveToPending(UrlPathEntity entity){
        // Returning false drops the entity instead of queuing it.
        return true;
    }

    /**
     * 请求从挂起状态移除
     * @param entity
     */
    public void onRequestRemovedFromPending(UrlPathEntity entity){}

    /**
     * 发送网络请求进度
     * @param entity
     * @param progress
     */
    protected void onProgress(UrlPathEntity entity, int progress){}

    /**
     * 任务成功
     * @param entity
     */
    protected void onComplete(UrlPathEntity entity){}

    /**
     * 任务失败
     * @param entity
     * @param errorCode
     */
    protected void onError(UrlPathEntity entity, int errorCode){}


    /**
     * Called once from onCreate; the result is used for the whole life of the service.
     */
    public abstract UrlEntityHandleTask getHandleTask();
}
