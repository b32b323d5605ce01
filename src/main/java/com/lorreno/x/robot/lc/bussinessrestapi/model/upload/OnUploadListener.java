package com.lorreno.x.robot.lc.bussinessrestapi.model.upload;

/**
 * Progress and completion are keyed by the same file tag used when the upload started.
 */
public interface OnUploadListener {

    /**
     * 文件上传进度
     * @param filePath
     *            文件的路径
     * @param percent
     *            进度[0-100];
     */
    void onProgressUpdate(String filePath, int percent);


    /**
     * 文件上传结束
     * @param filePath
     *            文件的路径
     * @param result
     *            失败或成功的返回结果（失败可能为null）
     * @return true, if this event has been handled; otherwise false
     */
    boolean onComplete(String filePath, String result);
}
