/*
 * Uploads a batch of files strictly one at a time, passing control back and forth with an
 * UploadListener. startUploadFiles resets the state and asks the listener for the first file's
 * token URL through onStartUploadCurrentFile. The caller answers with uploadCurrentFile, which
 * attaches that URL to the entity at mCurrentUploadFileIndex and sends it asynchronously.
 * FileUploadDataCallback records each returned URL and advances the index, then either asks for
 * the next token or hands every collected URL to onStartCommit.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.OkHttpClientManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadResultCallback;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

/**
 * Drives a sequential upload: one file at a time, each waiting for its token URL from the listener
 * before it is sent; after the last file the listener gets the uploaded URLs in onStartCommit.
 */
public class UploadServiceImpl extends AbstractService implements UploadService {

    /**
     * Rebuilt on every reset together with mUploadHandler and mUploadResultCallback, so each batch
     * gets its own callback chain.
     */
    private FileUploadDataCallback mUploadDataCallback;
    private UploadHandler mUploadHandler;
    private UploadResultCallback mUploadResultCallback;

    private ArrayList<UploadFileEntity> mFileEntityList = new ArrayList<>();
    private ArrayList<String> mRealUrlList = new ArrayList<>();
    /**
     * Points at the entity being uploaded and always equals the number of URLs already in
     * mRealUrlList.
     */
    private int mCurrentUploadFileIndex = 0;

    private UploadListener mUploadListener;

    @Override
    public boolean init() {
        return false;
    }

    @Override
    public void uninit() {

    }

    /**
     * Expects startUploadFiles to have run and the index to be below the list size; once a 2-file
     * batch is done the index is 2, and get throws IndexOutOfBoundsException.
     */
    @Override
    public void uploadCurrentFile(String currentFileTokenUrl) {
        LogUtil.d("50339", "uploadCurrentFile mCurrentUploadFileIndex " + mCurrentUploadFileIndex
                + " currentFileTokenUrl : " + currentFileTokenUrl);
        UploadFileEntity uploadFileEntity = mFileEntityList.get(mCurrentUploadFileIndex);
        uploadFileEntity.setFileTokenUrl(currentFileTokenUrl);
        uploadFile(uploadFileEntity);

    }

    @Override
    public void startUploadFiles(ArrayList<UploadFileEntity> fileEntityList, UploadListener uploadListener) {
        LogUtil.d("50339", "startUploadFiles fileEntityList : " + fileEntityList);
        // Invalid input returns before reset, so a batch that is already running is left
        // untouched.
        if (fileEntityList == null || fileEntityList.size() == 0 || uploadListener == null) {
            return;
        }
        // Must come before the assignments, because reset replaces mFileEntityList with an empty
        // list.
        reset();
        mFileEntityList = fileEntityList;
        mUploadListener = uploadListener;

        LogUtil.d("50339", " startUploadFiles  callback onStartUploadCurrentFile");
        mUploadListener.onStartUploadCurrentFile();
    }


    private class FileUploadDataCallback implements UploadCallback {

        @Override
        public void onReceiveUploadUrl(String fileUrl) {
            LogUtil.d("50339", "onReceiveUploadUrl fileUrl : " + fileUrl);
            mRealUrlList.add(fileUrl);
            // With three files, the third URL moves the index to 3, which equals the size, so
            // onStartCommit fires with all three URLs instead of another token request.
            mCurrentUploadFileIndex++;

            // request the next file until every entity has been uploaded
            if (mCurrentUploadFileIndex != mFileEntityList.size()) {
                mUploadListener.onStartUploadCurrentFile();
            } else {
                // The URL list is copied, so the clear in a later reset cannot empty what the
                // listener received.
                mUploadListener.onStartCommit(new CommitInfo(0, new ArrayList<>(mRealUrlList)));
            }
        }

        @Override
        public void onReceiveUploadProgress(int progress) {
            LogUtil.d("50339", "onReceiveUploadProgress progress : " + progress);
            mUploadListener.onUploadProgress(0, progress);
        }

        @Override
        public void onReceiveUploadError(int errorCode) {
            LogUtil.d("50339", "onReceiveUploadError errorCode : " + errorCode);
            // The index is not advanced on error, so calling uploadCurrentFile again resends the
            // same entity.
            mUploadListener.onUploadError(0, 0, errorCode);
        }
    }

    private void reset() {
        LogUtil.d("50339", "reset ");
        mCurrentUploadFileIndex = 0;
        mFileEntityList = new ArrayList<>();
        mRealUrlList.clear();

        if (mUploadResultCallback != null) {
            mUploadResultCallback.cancel();
        }

        if (mUploadHandler != null) {
            mUploadHandler.cancel();
        }
        // Built in dependency order: the handler takes the data callback and the result callback
        // takes the handler.
        mUploadDataCallback = new FileUploadDataCallback();
        mUploadHandler = new UploadHandler(mUploadDataCallback);
        mUploadResultCallback = new UploadResultCallback(mUploadHandler);
        LogUtil.d("50339", "reset complete");
    }

    private void uploadFile(UploadFileEntity uploadFileEntity) {
        LogUtil.d("50339", "uploadFile uploadFileEntity : " + uploadFileEntity);
        // A missing local file is reported as error code 4 without sending any request, and the
        // index stays where it is.
        if (!uploadFileEntity.getFile().exists()) {
            mUploadListener.onUploadError(0, 0, 4);
            return;
        }

        OkHttpClientManager.getInstance().uploadFileAysn(uploadFileEntity, mUploadResultCallback);
    }
}
