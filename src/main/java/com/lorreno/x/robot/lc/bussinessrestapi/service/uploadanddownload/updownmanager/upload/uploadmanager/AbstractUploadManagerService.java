/*
 * Queues upload services and runs them one at a time, with the head of the list as the current
 * service. start asks the subclass for the services through initUploadService, replaces the queue
 * and starts the first one; commitSuccess drops the finished service, tells the subclass, and
 * starts the next. Outside calls (uploadFile with a token URL, uploadFailed, resume) are passed
 * only to the current service, and only while hasStop is false. stop clears the queue and sets
 * hasStop; start and startNewUploadService clear it again.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadmanager;

import android.util.Pair;

import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadservice.AbstractUploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractUploadManagerService<C extends CommitInfo, S extends AbstractUploadService<?, C>>
        extends AbstractService implements UploadManagerService<S, C> {
    /**
     * Pending services in run order; index 0 is the one running, and services leave the list only
     * through commitSuccess or the clear in stop.
     */
    private ArrayList<S> uploadServiceList = new ArrayList<>();
    /**
     * Null means nothing is running, which is exactly what isUploading reports.
     */
    private S currentUploadService;
    /**
     * Set only by stop after it halts a running service; while true, startUpload, resume,
     * uploadFile and uploadFailed do nothing.
     */
    private AtomicBoolean hasStop = new AtomicBoolean(false);

    @Override
    public long getServiceId() {
        return 0;
    }

    @Override
    public boolean init() {
        return false;
    }

    @Override
    public void uninit() {

    }

    /**
     * for example 如果需要上传两个服务，uploadServiceList 就有两个服务；currentUploadService 就是那个正在上传的那个服务
     */
    @Override
    public void start(UploadListener<C> uploadListener) {
        hasStop.set(false);
        LogUtil.d("50339", "start uploadServiceList : " + uploadServiceList);
        // This local shadows the field; a null or empty result keeps the previous queue and
        // current service, and nothing is started.
        ArrayList<S> uploadServiceList = initUploadService(uploadListener);
        LogUtil.d("50339", "start uploadListener : " + uploadListener + " uploadServiceList : " + uploadServiceList);
        if(null != uploadServiceList && uploadServiceList.size() > 0){
            this.uploadServiceList.clear();
            this.uploadServiceList.addAll(uploadServiceList);
            startUpload();
        }
    }

    protected abstract ArrayList<S> initUploadService(UploadListener<C> uploadListener);

    /**
     * Reads element 0 without removing it, so the queue head and currentUploadService stay the
     * same object until commitSuccess removes it; an empty queue leaves the current service null.
     */
    private void startUpload(){
        LogUtil.d("50339", "startUpload hasStop : " + hasStop.get() + "uploadServiceList : " + uploadServiceList);
        if(!hasStop.get() && uploadServiceList.size() > 0) {
            currentUploadService = uploadServiceList.get(0);
            LogUtil.d("50339", "startUpload currentUploadService : " + currentUploadService);
            if (null != currentUploadService) {
                currentUploadService.start();
            }
        }
    }

    @Override
    public void startNewUploadService(S uploadService) {
        LogUtil.d("50339", "startNewUploadService uploadService : " + uploadService + " currentUploadService : " + currentUploadService);
        hasStop.set(false);
        // The subclass hook runs before the service joins the queue.
        addNewUploadService(uploadService);
        /** 1.添加到上传列表中 */
        uploadServiceList.add(uploadService);
        /** 2. 判断是否正在上传，若没有正在上传，那立即上传这个服务；若有正在服务，等 */
        if(null == currentUploadService){
            currentUploadService = uploadService;
            currentUploadService.start();
        }
    }

    public  abstract void addNewUploadService(S uploadService);

    /**
     * 查询服务是否在上传
     */
    @Override
    public boolean isUploading() {
        LogUtil.d("50339", "isUploading currentUploadService : " + currentUploadService);
        return null != currentUploadService;
    }

    /**
     * 查询上传任务是否处在上传列表中
     */
    @Override
    public Pair<Boolean, UploadInfo> isUploadingByUploadId(long uploadId) {
        // Scans the whole queue, including waiting services, and the first id match wins; with no
        // match the pair is (false, null).
        boolean isUploadingByUploadId = false;
        UploadInfo uploadInfo = null;
        for(S uploadService : uploadServiceList){
            if(uploadService.getUploadId() == uploadId){
                isUploadingByUploadId = true;
                uploadInfo = uploadService.getUploadInfo();
                break;
            }
        }
        Pair<Boolean, UploadInfo> uploadInfoPair = new Pair<>(isUploadingByUploadId, uploadInfo);
        LogUtil.d("50339", "isUploadingByUploadId uploadInfoPair : " + uploadInfoPair.first + " uploadInfo : " + uploadInfo);
        return uploadInfoPair;
    }

    /**
     * 恢复上传
     */
    @Override
    public void resume() {
        LogUtil.d("50339", "resume currentUploadService : " + currentUploadService + " hasStop : " + hasStop.get());
        if(!hasStop.get() && null != currentUploadService){
            currentUploadService.resume();
        }
    }

    /**
     * 停止上传，并清空上传列表
     */
    @Override
    public void stop() {
        LogUtil.d("50339", "stop currentUploadService : " + currentUploadService);
        // With no current service, stop does nothing: the queue is kept and hasStop stays false.
        if(null != currentUploadService){
            if(null != uploadServiceList) {
                LogUtil.d("50339", "stop clear uploadServiceList : " + uploadServiceList);
                uploadServiceList.clear();
            }
            // The queue is emptied first, then the running service is stopped, and current is
            // nulled so isUploading turns false.
            currentUploadService.stop();
            currentUploadService = null;
            LogUtil.d("50339", " stop then reset currentUploadService to be null");
            hasStop.set(true);
        }
    }

    @Override
    public void uploadFile(String tokenUrl) {
        LogUtil.d("50339", "uploadFile tokenUrl : " + tokenUrl + " currentUploadService : " + currentUploadService + " hasStop : " + hasStop.get());
        if(!hasStop.get() && null != currentUploadService){
            currentUploadService.uploadCurrentFile(tokenUrl);
        }
    }

    @Override
    public void uploadFailed() {
        LogUtil.d("50339", "uploadFailed currentUploadService : " + currentUploadService + " hasStop : " + hasStop.get());
        if(!hasStop.get() && null != currentUploadService){
            // A failure restarts the current service from start, which reads the current file
            // again and asks for a new token URL.
            currentUploadService.start();
        }
    }

    @Override
    public void commitSuccess() {
        LogUtil.d("50339", "commitSuccess uploadServiceList : " + uploadServiceList + " currentUploadService : " + currentUploadService + " hasStop : " + hasStop.get());
        // commitSuccess does not check hasStop; it removes the finished head and notifies the
        // subclass, then startUpload picks the new head, or leaves nothing running when the queue
        // is empty or stop has run.
        uploadServiceList.remove(currentUploadService);
        removeUploadService(currentUploadService);
        currentUploadService = null;
        startUpload();
    }

    public abstract void removeUploadService(S uploadService);

}
