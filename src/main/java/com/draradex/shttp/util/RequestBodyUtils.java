package com.draradex.shttp.util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class RequestBodyUtils {
    private RequestBodyUtils() { throw new UnsupportedOperationException("u can't instantiate me..."); }

    /**
     * 以流的方式创建body
     *
     * @param contentType contentType
     * @param stream      流
     */
    public static RequestBody createStreamBody(final MediaType contentType, final InputStream stream) {
        // writeTo closes the stream after the first write, so this body can be written only once.
        // A repeated write finds the stream closed.
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // The full length is unknown (available() only counts bytes readable without
                // blocking), so -1 lets the body be sent chunked with every byte of the stream.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(stream);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
