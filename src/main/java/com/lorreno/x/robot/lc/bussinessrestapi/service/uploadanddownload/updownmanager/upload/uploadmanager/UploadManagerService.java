/*
 * Declares how callers drive a queue of upload services: start it with a listener, add services,
 * ask whether anything or a given upload id is queued, and pass resume, stop, a token URL, an
 * upload failure or a commit success on to the running service.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadmanager;

import android.util.Pair;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadservice.UploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;

public interface UploadManagerService<S extends UploadService, C extends CommitInfo> extends Service {

    void start(UploadListener<C> uploadListener);

    void startNewUploadService(S uploadService);

    boolean isUploading();

    /**
     * The Boolean tells whether the id is queued; the UploadInfo belongs to the matching service.
     */
    Pair<Boolean, UploadInfo> isUploadingByUploadId(long uploadId);

    void resume();

    void stop();

    void uploadFile(String fileUrl);

    void uploadFailed();

    void commitSuccess();


}
