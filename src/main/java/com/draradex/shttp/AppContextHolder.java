package com.draradex.shttp;

import android.app.Application;
import android.content.Context;

import com.draradex.shttp.cache.DiskCache;
import com.draradex.shttp.model.HttpHeaders;
import com.draradex.shttp.request.GetRequest;
import com.draradex.shttp.request.PostRequest;
import com.draradex.shttp.util.AndroidUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The HTTP layer's entry point: {@link #init} once with the application and the base URL, then
 * {@link #get}/{@link #post} build requests against it. Headers added with
 * {@link #addCommonHeaders} go with every request from then on.
 */
public final class AppContextHolder {

    private static final long DEFAULT_TIMEOUT_MILLIS = 15000;

    private static volatile AppContextHolder instance;

    private final Context context;
    private final HttpUrl baseUrl;
    private final OkHttpClient okHttpClient;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final DiskCache diskCache;

    private AppContextHolder(Application application, HttpUrl baseUrl) {
        this.context = application;
        this.baseUrl = baseUrl;
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build();
        this.diskCache = new DiskCache(AndroidUtils.getDiskCacheFile(application, "shttp-cache"));
    }

    /**
     * Sets the layer up; a later call replaces the earlier set-up, common headers included.
     *
     * @param baseUrl the URL relative paths are resolved against; it ends with "/"
     */
    public static AppContextHolder init(Application application, String baseUrl) {
        HttpUrl url = HttpUrl.parse(baseUrl);
        if (url == null) {
            throw new IllegalArgumentException("not an http(s) URL: " + baseUrl);
        }
        instance = new AppContextHolder(application, url);
        return instance;
    }

    public static AppContextHolder getInstance() {
        AppContextHolder holder = instance;
        if (holder == null) {
            throw new IllegalStateException("AppContextHolder.init has not been called");
        }
        return holder;
    }

    public static Context getContext() {
        return getInstance().context;
    }

    /**
     * A GET request to url, a path relative to the base URL or an absolute URL.
     */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * A POST request to url, a path relative to the base URL or an absolute URL.
     */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Adds headers to every later request, replacing any of the same name.
     */
    public AppContextHolder addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpUrl getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }
}
