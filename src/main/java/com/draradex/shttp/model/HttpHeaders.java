package com.draradex.shttp.model;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Request headers by name; putting a name again replaces its value.
 */
public class HttpHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    public synchronized void put(String key, String value) {
        headers.put(key, value);
    }

    public synchronized void remove(String key) {
        headers.remove(key);
    }

    public void put(HttpHeaders other) {
        Map<String, String> copy;
        synchronized (other) {
            copy = new LinkedHashMap<>(other.headers);
        }
        synchronized (this) {
            headers.putAll(copy);
        }
    }

    /**
     * The headers as OkHttp headers, leaving out the one named {@code without} (null keeps all).
     */
    public synchronized Headers toHeaders(String without) {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!header.getKey().equalsIgnoreCase(without)) {
                builder.set(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }
}
