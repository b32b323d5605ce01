/*
 * Runs file transfers through one lazily created OkHttpClient and reports them to a
 * caller-supplied ResultCallback. Each transfer method builds a request, attaches the Call to the
 * callback so cancel can reach it, and enqueues it. If the request cannot be built, onError runs
 * at once on the caller's thread and nothing is enqueued. The Response is closed as soon as
 * onComplete or onError returns. A download can resume a partial file with an HTTP Range request.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Asynchronous file upload and download over one shared OkHttpClient. Progress and the result go
 * to a ResultCallback on OkHttp's thread; a cancelled callback also cancels its call.
 * An upload POSTs the file itself (Content-Type = its type) to the upload url; onComplete gets the
 * local path and the open response, whose body (JSON with "filePath") the callback reads.
 * A download writes the body to the given path and then calls onComplete with that path.
 */
public class OkHttpClientManager {
    private static final String TAG = "rest-OkHttpClientManager";
    /**
     * Each read of up to 8 KiB is written to the file and then reported through onUpdate, so a 20
     * KiB body produces at least three progress calls.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that single creation thread-safe.
     */
    private static class Instance {
        static OkHttpClientManager instance = new OkHttpClientManager();
    }

    public static OkHttpClientManager getInstance() {
        return Instance.instance;
    }

    /**
     * Receives one transfer's progress and result. Every method does nothing unless overridden.
     */
    public static class ResultCallback {
        /**
         * These fields are volatile because cancel, attach and isCanceled may run on different
         * threads.
         */
        private volatile boolean mCanceled;
        private volatile Call mCall;

        public void onError(IOException e) {
            LogUtil.d(TAG, "transfer failed: " + e.getMessage());
        }

        public void onComplete(String filePath, Response response) {
        }

        public void onUpdate(long progress, long total, boolean done) {
        }

        /**
         * cancel sets the flag before reading mCall, while attach stores mCall before reading the
         * flag. Whichever runs second sees the other's write, so the call is cancelled even when
         * the two race.
         */
        public void cancel() {
            mCanceled = true;
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }

        public boolean isCanceled() {
            return mCanceled;
        }

        /**
         * mCanceled is never reset, so reusing a cancelled callback for a new transfer cancels
         * that new call at once.
         */
        private void attach(Call call) {
            mCall = call;
            if (mCanceled) {
                call.cancel();
            }
        }
    }

    public void uploadFileAysn(UploadFileEntity uploadFileEntity, ResultCallback callback) {
        uploadFileAysn(uploadFileEntity.getFileTokenUrl(), uploadFileEntity.getLocalfilePath(),
                uploadFileEntity.getContentType(), callback);
    }

    public void uploadFileAysn(String url, String filePath, ResultCallback callback) {
        uploadFileAysn(url, filePath, contentTypeOf(filePath), callback);
    }

    /**
     * A malformed url makes Request.Builder.url throw IllegalArgumentException, and a null path
     * makes new File throw NullPointerException; both become onError here. The file is opened only
     * when OkHttp writes the body, so a missing file ends in onFailure instead.
     */
    private void uploadFileAysn(String url, final String filePath, String contentType, final ResultCallback callback) {
        Request request;
        try {
            File file = new File(filePath);
            RequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse(contentType), file), callback);
            request = new Request.Builder().url(url).post(body).build();
        } catch (RuntimeException e) {
            callback.onError(new IOException("bad upload " + url + " " + filePath, e));
            return;
        }
        Call call = mClient.newCall(request);
        // Attached before enqueue, so a cancel that arrives while the request still waits in the
        // dispatcher already reaches this call.
        callback.attach(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        callback.onError(new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    callback.onComplete(filePath, response);
                } finally {
                    // Closed right after onComplete returns, so the callback must read the body
                    // inside onComplete and must not keep the Response.
                    response.close();
                }
            }
        });
    }

    /**
     * @param append continue a partial file: ask the server for the remaining bytes only and add
     *               them to the end of savePath
     */
    public void downloadFileAsyn(String url, final String savePath, final ResultCallback callback, final boolean append) {
        final File target = new File(savePath);
        // Resume offset: with append true and 1000 bytes already on disk, existing is 1000 and the
        // request asks for bytes=1000-. Otherwise existing is 0 and no Range header is sent.
        final long existing = (append && target.exists()) ? target.length() : 0;
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (RuntimeException e) {
            callback.onError(new IOException("bad download url " + url, e));
            return;
        }
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        Call call = mClient.newCall(builder.build());
        callback.attach(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        callback.onError(new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    // Appends to the file only when the server honoured the Range with 206. A 200
                    // reply carries the whole body, so the file is rewritten from the start and
                    // counting restarts at 0.
                    boolean partial = existing > 0 && response.code() == 206;
                    long done = partial ? existing : 0;
                    // -1 when the server gives no length, which turns progress reporting off. With
                    // 1000 bytes resumed and a 500-byte body, total is 1500 and done starts at
                    // 1000.
                    long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(target, partial);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                callback.onUpdate(done, total, done == total);
                            }
                        }
                    } finally {
                        // Once the file is open it is closed on every path, so bytes written
                        // before a failed or cancelled read stay on disk for a later resume with
                        // append true.
                        out.close();
                    }
                    callback.onComplete(savePath, response);
                } catch (IOException e) {
                    callback.onError(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Matches the extension case-insensitively: "A.JPG" and "b.jpeg" give the image type and
     * ".mp3" gives the music type. Anything else, including a null or extensionless path, falls
     * back to the video type.
     */
    private static String contentTypeOf(String filePath) {
        String lower = filePath == null ? "" : filePath.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return UploadFileEntity.TYPE_IMAGE;
        } else if (lower.endsWith(".mp3")) {
            return UploadFileEntity.TYPE_MUSIC;
        }
        return UploadFileEntity.TYPE_VIDEO;
    }

    /**
     * Reports the bytes written so far to the callback while OkHttp sends the body.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mDelegate;
        private final ResultCallback mCallback;

        ProgressRequestBody(RequestBody delegate, ResultCallback callback) {
            mDelegate = delegate;
            mCallback = callback;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new okio.ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        mCallback.onUpdate(written, total, written == total);
                    }
                }
            });
            mDelegate.writeTo(counting);
            // Needed because the Okio buffer holds the last bytes; without the flush they would
            // not reach the sink, and the final onUpdate with done true would not fire.
            counting.flush();
        }
    }
}
