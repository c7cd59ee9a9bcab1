/*
 * Converts one value to or from UTF-8 JSON with Gson on streams the caller supplies. The caller
 * opens and closes those streams.
 */
package com.draradex.shttp.cache.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Reads and writes cached values as UTF-8 JSON, so any bean can be cached without being
 * Serializable.
 */
public class DiskCacheConverter {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson = new Gson();

    public <T> T load(InputStream source, Type type) {
        // The reader is not closed here, so the caller's stream stays open.
        Reader reader = new InputStreamReader(source, UTF_8);
        return gson.fromJson(reader, type);
    }

    public void write(OutputStream sink, Object data) throws IOException {
        Writer writer = new OutputStreamWriter(sink, UTF_8);
        gson.toJson(data, writer);
        // Flushing pushes out text the writer still buffers. The writer is not closed, which
        // leaves the sink open.
        writer.flush();
    }
}
