/*
 * Runs one multi-file upload through stages stored in uploadInfo as 1, 2 and 3: stage 1 asks the
 * listener for a token URL for the current file, stage 2 sends that file through
 * OkHttpClientManager, and stage 3 fills the commit info and gives it to the listener. After each
 * file succeeds, the result callback loops back to start, so stages 1 and 2 repeat until
 * uploadInfo reports no current file. Before each stage the network is checked; if it is down,
 * pause only logs, and the round ends until resume calls start again. The commit object's class is
 * read by reflection from the subclass's second type argument.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadservice;

import com.lorreno.business.AbstractService;
import com.lorreno.business.LCBusiness;
import com.lorreno.x.robot.lc.bussinessrestapi.service.NetworkService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.OkHttpClientManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadResultCallback;
import com.lorreno.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 需要通知上级的
 *      1、单个文件上传进度
 *      2、上传出错
 *      3、开始 commit
 *
 * 上传第一阶段：通知上级获取当前文件的 TokenUrl
 * 上传第二阶段：通过获得的 TokenUrl 上传当前文件，完成后重复这两步，直到所有文件传完
 * 上传第三阶段：commit
 */
public abstract class AbstractUploadService<U extends UploadInfo, C extends CommitInfo> extends AbstractService implements UploadService {

    /**
     * Supplies the current file, the overall progress and the stage field that uploadCurrentFile
     * and stop read.
     */
    private U uploadInfo;
    private NetworkService mNetworkService;
	private UploadListener<C> mUploadListener;
	private UploadFileEntity currentUploadFileEntity;
    /**
     * One link of the chain built in initUploadUtil: this callback is wrapped by UploadHandler,
     * which is wrapped by UploadResultCallback, and the last one is what the HTTP upload reports
     * to.
     */
    private AbstractUploadService<U, C>.FileUploadDataCallback mUploadDataCallback;
    private UploadResultCallback mUploadResultCallback;
    private UploadHandler mUploadHandler;
    /**
     * Stays null if the reflective construction fails, and is then passed on as null at commit.
     */
    private C commitInfo;

    @Override
    public long getServiceId() {
        return 0;
    }

    @Override
    public boolean init() {
        // isNetworkConnected also fetches this lazily, so checks still work if init was never
        // called.
        mNetworkService = LCBusiness.getService(NetworkService.class);
        return true;
    }

    @Override
    public void uninit() {

    }

    /**
     * Subclasses can return false to skip every network check and go straight to the listener or
     * the upload.
     */
    public boolean needToCheckNetwork(){
        return true;
    }

    private boolean isNetworkConnected() {
        LogUtil.d("50339", "isNetworkConnected : mNetworkService " + mNetworkService);
        if(null == mNetworkService){
            mNetworkService = LCBusiness.getService(NetworkService.class);
        }
        return mNetworkService.isNetworkConnected();
    }

    public AbstractUploadService(U uploadInfo, UploadListener<C> uploadListener){
		this.uploadInfo = uploadInfo;
		mUploadListener = uploadListener;
		// uploadInfo must be assigned before this call, because the commit info is built with its
		// upload id.
		generateCommitInfoInstance();
        initUploadUtil();
	}


    private void generateCommitInfoInstance(){
        // if the superclass is not ParameterizedType, no commitInfo is created
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType)superClass;
            Type[] args = ptype.getActualTypeArguments();
            LogUtil.d("50339", " generateCommitInfoInstance args : " + args);
            if(null != args && args.length > 1){
                Type classType = args[1];
                if(classType instanceof Class) {
                    Class<C> clazz = (Class<C>) classType;
                    try {
                        long uploadId = uploadInfo.getUploadId();
                        Constructor<C> declaredConstructor = null;
                        // getConstructor finds only public constructors, and the parameters must
                        // be exactly long and ArrayList.
                        declaredConstructor = clazz.getConstructor(long.class, ArrayList.class);
                        declaredConstructor.setAccessible(true);
                        commitInfo = declaredConstructor.newInstance(uploadId, new ArrayList<>());
                    } catch (NoSuchMethodException e) {
                        LogUtil.d("50339", " generateCommitInfoInstance NoSuchMethodException");
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        LogUtil.d("50339", " generateCommitInfoInstance InstantiationException");
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        LogUtil.d("50339", " generateCommitInfoInstance IllegalAccessException");
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        LogUtil.d("50339", " generateCommitInfoInstance InvocationTargetException");
                        e.printStackTrace();
                    }

                }
            }
        }
        LogUtil.d("50339", "generateCommitInfoInstance commitInfo : " + commitInfo);
    }

    /**
     * Cancels any earlier chain before building a new one; it is called only from the constructor,
     * where both fields are still null, so the cancels are skipped there.
     */
    private void initUploadUtil(){
        LogUtil.d("50339", "initUploadUtil");
        if(null != mUploadResultCallback) {
            mUploadResultCallback.cancel();
        }
        if(null != mUploadHandler){
            mUploadHandler.cancel();
        }
        mUploadDataCallback = new FileUploadDataCallback();
        mUploadHandler = new UploadHandler(mUploadDataCallback);
        mUploadResultCallback = new UploadResultCallback(mUploadHandler);
    }

    public long getUploadId(){
	    return uploadInfo.getUploadId();
    }


    /**
     * 开始上传，有待上传文件时从第一阶段开始，否则直接 commit
     */
    @Override
	public void start(){
	    /** 获取当前待上传的文件 */
        currentUploadFileEntity = uploadInfo.getCurrentUploadFileEntity();
        LogUtil.d("50339", "start currentUploadFileEntity : " + currentUploadFileEntity);
        if(null != currentUploadFileEntity) {
            startGetTokenUrl();
        }else{
            executeCommit();
        }
    }
    
    private void startGetTokenUrl(){
        LogUtil.d("50339", "startGetTokenUrl isNetworkConnected : " + isNetworkConnected() + " mUploadListener : " + mUploadListener);
        /** 1.设置当前上传阶段为获取TokenUrl */
        uploadInfo.setUploadStage(1);
        // pause only logs, so an offline check leaves the stage at 1 and sends no request; the
        // upload moves again only when start runs.
        if(needToCheckNetwork() && !isNetworkConnected()) {
            pause();
        }else {
            mUploadListener.onStartUploadCurrentFile();
        }
    }

    @Override
    public void uploadCurrentFile(String currentFileTokenUrl){
        LogUtil.d("50339", "uploadCurrentFile currentFileTokenUrl : " + currentFileTokenUrl);
        /** 只有还没进入上传文件阶段时才上传 */
        if(uploadInfo.getUploadStage() < 2) {
            /** 2.设置当前上传阶段为上传文件 */
            uploadInfo.setUploadStage(2);
            if (needToCheckNetwork() && !isNetworkConnected()) {
                pause();
            } else {
                currentUploadFileEntity.setFileTokenUrl(currentFileTokenUrl);
                OkHttpClientManager.getInstance().uploadFileAysn(currentUploadFileEntity, mUploadResultCallback);
            }
        }
    }

    /**
     * 所有文件上传完成后的 commit
     */
    private void executeCommit(){
        LogUtil.d("50339", "executeCommit");
        /** 3.设置当前上传阶段为Commit */
        uploadInfo.setUploadStage(3);
        if(needToCheckNetwork() && !isNetworkConnected()) {
            pause();
        }else {
            // The subclass copies results from uploadInfo into commitInfo before the listener
            // receives it.
            generateCommitInfoByUploadInfo(uploadInfo, commitInfo);
            mUploadListener.onStartCommit(commitInfo);
        }
    }

    private class FileUploadDataCallback implements UploadCallback {
        @Override
        public void onReceiveUploadUrl(String fileUrl) {
            LogUtil.d("50339", "onReceiveUploadUrl currentUploadFileEntity : " + currentUploadFileEntity + " fileUrl : " + fileUrl);
            // saveUploadFileEntity writes these same fields again and then calls updateUploadInfo
            // so the subclass can persist them.
            currentUploadFileEntity.setFileServerUrl(fileUrl);
            currentUploadFileEntity.setUploadSuccess(true);
            currentUploadFileEntity.setUploadSuccessTs(System.currentTimeMillis());
            saveUploadFileEntity(true, fileUrl);
            // 如果是上传全部都完成了，那就去commit
            if (null == uploadInfo.getCurrentUploadFileEntity()) {
                executeCommit();
            } else {
                start();
            }
        }

        @Override
        public void onReceiveUploadProgress(int progress) {
            LogUtil.d("50339", "onReceiveUploadProgress currentUploadFileEntity : " + currentUploadFileEntity + " progress : " + progress);
            // uploadInfo turns this file's progress into the overall figure that is reported with
            // the upload id.
            int totalProgress = uploadInfo.getTotalProgress(progress);
            mUploadListener.onUploadProgress(uploadInfo.getUploadId(), totalProgress);
        }

        @Override
        public void onReceiveUploadError(int errorCode) {
            LogUtil.d("50339", "onReceiveUploadError currentUploadFileEntity : " + currentUploadFileEntity + " errorCode : " + errorCode);
            mUploadListener.onUploadError(uploadInfo.getUploadId(), 2, errorCode);
            LogUtil.d("50339", " uploadError then restart");
            // By default the same file is retried, since uploadInfo still returns it as current,
            // so start asks for a new token.
            if(autoRestartWhenReceiveUploadError()) {
                start();
            }
        }
    }

    /**
     * 报错时，是否自动重试
     */
    public boolean autoRestartWhenReceiveUploadError(){
        return true;
    }

    private void saveUploadFileEntity(boolean success, String fileServerUrl){
        LogUtil.d("50339", " saveUploadFileEntity success : " + success + " fileServerUrl : " + fileServerUrl);
        currentUploadFileEntity.setUploadSuccess(success);
        currentUploadFileEntity.setUploadSuccessTs((success) ? System.currentTimeMillis() : 0);
        currentUploadFileEntity.setFileServerUrl(fileServerUrl);
        updateUploadInfo(uploadInfo);
    }

    public abstract void generateCommitInfoByUploadInfo(U uploadInfo, C commitInfo);
    public abstract void updateUploadInfo(U uploadInfo);

    @Override
    public void pause(){
        LogUtil.d("50339", "network error then return to be pause");
    }

    /**
     * 恢复上传
     */
    @Override
    public void resume() {
        LogUtil.d("50339", "resume");
        /** 全部从头传 */
        start();
    }

    /**
     * 停止上传
     */
    @Override
    public void stop() {
        // Only at stage 2 is an HTTP upload in flight, and it is cancelled through the result
        // callback; at other stages nothing is cancelled.
        int uploadStage = uploadInfo.getUploadStage();
        LogUtil.d("50339", "stop uploadStage : " + uploadStage);
        switch (uploadStage){
            case 2:
                mUploadResultCallback.cancel();
                break;
            default:
                LogUtil.d("50339", "stop during not upload stage");
                break;
        }
    }

    public U getUploadInfo() {
        return uploadInfo;
    }

}
