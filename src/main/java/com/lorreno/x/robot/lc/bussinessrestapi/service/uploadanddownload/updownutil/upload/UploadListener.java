package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;

/**
 * Listener for multi-file uploads; C is the commit request type handed to onStartCommit.
 */
public interface UploadListener<C extends CommitInfo> {

    /**
     * 当前需要上传的文件数据已经全部获取
     *
     */
    void onStartUploadCurrentFile();

    /**
     *
     * @param uploadSize 当前已上传数据大小
     * @param percent  当前上传进度百分比，百分之多少
     */
    void onUploadProgress(long uploadSize, int percent);

    /**
     *
     * @param errorCode 错误码
     * @param fileIndex 当前生成的文件名下标
     */
    void onUploadError(long curUploadSize,int errorCode, int fileIndex);

    /**
     * 开始提交前回调当前请求体数据
     * @param planRequest 当前请求
     */
    void onStartCommit(C planRequest);
}
