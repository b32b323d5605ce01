/*
 * Reports upload progress by wrapping an HttpEntity. When the body is written, every write passes
 * through CountingOutputStream, which forwards the bytes and then calls the OnTransferListener
 * with the running byte total. The listener must not be null, or the first write fails.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressOutHttpEntity extends HttpEntityWrapper {


    public static class CountingOutputStream extends FilterOutputStream {

        private final OnTransferListener listener;
        private long transferred;

        CountingOutputStream(final OutputStream out,
                             final OnTransferListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;

        }

        /**
         * Overridden so each chunk is forwarded in one call and counted once; FilterOutputStream's
         * own version would send each byte through write(int) and call the listener once per byte.
         * Example: two 4096-byte writes report 4096, then 8192.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.onTransfer(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.onTransfer(this.transferred);
        }
    }

    private OnTransferListener mListener;

    public ProgressOutHttpEntity(final HttpEntity entity, OnTransferListener listener) {
        super(entity);
        this.mListener = listener;
    }

    // 重写发送请求的方法
    public void writeTo(final OutputStream out) throws IOException {
        // A stream that already counts is reused, so nested wrappers do not count the same bytes
        // twice.
        this.wrappedEntity.writeTo((out instanceof CountingOutputStream) ?
                out :
                new CountingOutputStream(out, this.mListener));
    }

}
