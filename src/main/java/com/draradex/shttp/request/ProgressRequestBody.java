/*
 * Wraps another request body, passing its type and length through unchanged. It counts bytes as
 * they reach the network sink and posts each running total, with the full length, to a main-thread
 * handler.
 */
package com.draradex.shttp.request;

import android.os.Handler;
import android.os.Looper;

import com.draradex.shttp.callback.progress.ProgressCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports on the main thread how many of its bytes have been written.
 */
final class ProgressRequestBody extends RequestBody {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestBody delegate;
    private final ProgressCallback progress;

    ProgressRequestBody(RequestBody delegate, ProgressCallback progress) {
        this.delegate = delegate;
        this.progress = progress;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once before writing. If the delegate reports -1 for an unknown
        // length, sent never equals total and the done flag stays false.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // A copy is captured because written keeps growing before the posted callback
                // runs.
                final long sent = written;
                MAIN.post(() -> progress.onProgress(sent, total, sent == total));
            }
        });
        delegate.writeTo(counting);
        // The wrapper buffers, so bytes still held in it would be neither sent nor counted without
        // this flush.
        counting.flush();
    }
}
