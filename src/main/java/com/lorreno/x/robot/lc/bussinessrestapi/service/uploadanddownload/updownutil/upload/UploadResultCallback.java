/*
 * Turns OkHttp upload events into UploadHandler messages. Progress becomes what 0 with a percent,
 * a reply carrying a filePath JSON value becomes what 1, and failures become what 2 with an
 * UpdownErrorCode. Each entry point first checks the inherited cancel flag and does nothing once
 * it is set.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.OkHttpClientManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.UpdownConstants;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.UpdownErrorCode;
import com.lorreno.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okhttp3.Response;

import org.json.JSONObject;

public class UploadResultCallback extends OkHttpClientManager.ResultCallback {

    private UploadHandler uploadHandler;

    public UploadResultCallback(UploadHandler uploadHandler) {
        this.uploadHandler = uploadHandler;

    }

    @Override
    public void onError(IOException e) {
        if (isCanceled()) {
            return;
        }
        if (uploadHandler != null) {
            uploadHandler.handleMessage(2, null, UpdownErrorCode.UPLOAD_IO_ERROR, 0);
        }
    }

    @Override
    public void onComplete(String filePath, Response response) {
        if (isCanceled()) {
            return;
        }
        if (response.body() == null) {
            uploadHandler.handleMessage(2, null, UpdownErrorCode.UPLOAD_RESPONSE_NULL, 0);
            return;
        }
        try {
            // The whole reply body is read, whatever its length or however many reads it takes.
            byte[] bodyBytes = response.body().bytes();
            // An empty body fails JSON parsing, which the catch below turns into a read error.
            String responseContent = new String(bodyBytes, Charset.defaultCharset());
            JSONObject jsonObject = new JSONObject(responseContent);
            // org.json getString throws JSONException when the key is absent, so a reply without
            // filePath reaches the catch and reports code 3.
            String result = jsonObject.getString(UpdownConstants.KEY_FILE_PATH);
            if (result == null) {
                //返回结果没有生成地址
                uploadHandler.handleMessage(2, null, UpdownErrorCode.UPLOAD_RESULT_NO_FILE_PATH, 0);
            } else {
                uploadHandler.handleMessage(1, result, 0, 0);
            }

        } catch (Exception e) {
            // Reading, decoding and parsing failures all collapse into code 3; only the exception
            // message is logged.
            LogUtil.d(UpdownConstants.TAG_UPLOAD, " read file path error message:" + e.getMessage());
            uploadHandler.handleMessage(2, null, UpdownErrorCode.UPLOAD_READ_FIEL_PATH_ERROR, 0);
        }
    }

    @Override
    public void onUpdate(long progress, final long total, boolean done) {
        if (isCanceled()) {
            return;
        }
        // Long arithmetic, so the multiply does not overflow for large files: 512 of 2048 bytes
        // gives 51200 / 2048 = 25. total must be non-zero, or the division throws
        // ArithmeticException.
        int percent = (int) ((100 * progress) / total);
        uploadHandler.handleMessage(0, null, percent, 0);
    }
}
