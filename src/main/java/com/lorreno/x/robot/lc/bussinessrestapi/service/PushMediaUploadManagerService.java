package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadmanager.AbstractUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;

import java.util.ArrayList;

/**
 * Queue of uploads for pushing local media to a robot. They are not stored, so none is waiting
 * when the app starts.
 */
public class PushMediaUploadManagerService extends AbstractUploadManagerService<CommitInfo, PushMediaUploadService> {

    @Override
    protected ArrayList<PushMediaUploadService> initUploadService(UploadListener<CommitInfo> uploadListener) {
        // A new empty list every time: push uploads are never stored, so there is nothing to
        // restore when the app starts.
        return new ArrayList<>();
    }

    /**
     * Left empty because no push upload is written to storage. Removal is left empty for the same
     * reason.
     */
    @Override
    public void addNewUploadService(PushMediaUploadService uploadService) {
    }

    @Override
    public void removeUploadService(PushMediaUploadService uploadService) {
    }
}
