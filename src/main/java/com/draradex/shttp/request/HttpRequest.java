package com.draradex.shttp.request;

import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.RequestManager;
import com.draradex.shttp.cache.DiskCache;
import com.draradex.shttp.cache.converter.DiskCacheConverter;
import com.draradex.shttp.cache.model.CacheMode;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.log.ExceptionLogger;
import com.draradex.shttp.model.ApiResult;
import com.draradex.shttp.util.HttpUtils;
import com.draradex.shttp.util.SchedulerUtils;
import com.draradex.shttp.util.TypeUtils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request being built: parameters, timeout, token, cache and retry settings, then
 * {@link #execute(SimpleCallback)} or {@link #execute(Class)} sends it and unwraps the
 * {@link ApiResult} envelope of the answer.
 *
 * @param <R> the concrete request type, returned by the setters
 */
public abstract class HttpRequest<R extends HttpRequest<R>> {

    private static final String AUTHORIZATION = "Authorization";
    private static final Gson GSON = new Gson();

    private final String url;
    protected final Map<String, Object> params = new LinkedHashMap<>();
    private long timeoutMillis;
    private boolean accessToken = true;
    private boolean onMainThread = true;
    private boolean syncRequest;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private String cacheKey;
    private long cacheTime = -1;
    private int retryCount;
    private DiskCacheConverter cacheConverter = new DiskCacheConverter();

    protected HttpRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /**
     * Adds a parameter: to the query of a GET, to the body of a POST. A null value is left out.
     */
    public R params(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
        return self();
    }

    public R params(Map<String, ?> map) {
        for (Map.Entry<String, ?> param : map.entrySet()) {
            params(param.getKey(), param.getValue());
        }
        return self();
    }

    /**
     * Connect, read and write timeout of this request, in milliseconds.
     */
    public R timeout(long millis) {
        this.timeoutMillis = millis;
        return self();
    }

    /**
     * Whether the common Authorization header goes with this request (it does by default).
     */
    public R accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return self();
    }

    /**
     * Whether the callback runs on the main thread (the default) or on the io thread that made
     * the call, where it may block.
     */
    public R onMainThread(boolean onMainThread) {
        this.onMainThread = onMainThread;
        return self();
    }

    /**
     * Whether the call runs on the calling thread, the callback being done before execute
     * returns; by default it runs on an io thread.
     */
    public R syncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    /**
     * The key the value is cached under; by default the URL.
     */
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    /**
     * How long a cached value stays valid, in seconds; -1 (the default) keeps it for ever.
     */
    public R cacheTime(long seconds) {
        this.cacheTime = seconds;
        return self();
    }

    /**
     * How many times a call that failed on the network is tried again.
     */
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return self();
    }

    public R cacheConverter(DiskCacheConverter converter) {
        this.cacheConverter = converter;
        return self();
    }

    /**
     * Sends the request; the callback receives the envelope's data as its type argument, or the
     * error. Returns the subscription, whose disposal cancels the call.
     */
    public <T> Disposable execute(SimpleCallback<T> callback) {
        Type type = TypeUtils.getFirstTypeArg(callback.getClass());
        Observable<T> observable = toObservable(type);
        return observable.subscribeWith(new CallbackObserver<>(callback));
    }

    /**
     * The request as an Observable of the envelope's data as type, working on an io thread and
     * answering on the main thread.
     */
    public <T> Observable<T> execute(Class<T> type) {
        return toObservable(type);
    }

    /**
     * The request as an Observable of the envelope's data as type (of the whole envelope when
     * type is the raw {@link ApiResult}).
     */
    public <T> Observable<T> toObservable(Type type) {
        AppContextHolder holder = AppContextHolder.getInstance();
        HttpUrl resolved = holder.getBaseUrl().resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("bad URL: " + url);
        }
        Request request = buildRequest(resolved)
                .headers(holder.getCommonHeaders().toHeaders(accessToken ? null : AUTHORIZATION))
                .build();
        OkHttpClient client = holder.getOkHttpClient();
        if (timeoutMillis > 0) {
            client = client.newBuilder()
                           .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                           .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                           .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                           .build();
        }
        Observable<T> remote = call(client, request, type);
        if (retryCount > 0) {
            remote = remote.retry(retryCount, e -> e instanceof IOException);
        }
        Observable<T> observable = cacheMode == CacheMode.CACHE_REMOTE_DISTINCT
                ? cacheThenDistinctRemote(remote, type, cacheKey != null ? cacheKey : request.url().toString())
                : remote;
        if (!syncRequest) {
            observable = observable.compose(onMainThread ? SchedulerUtils.<T>transformIoMain() : SchedulerUtils.<T>transformIoIo());
        }
        return observable.compose(RequestManager.<T>tracked());
    }

    /**
     * The request without headers, for the resolved URL and the parameters.
     */
    protected abstract Request.Builder buildRequest(HttpUrl url);

    private static <T> Observable<T> call(OkHttpClient client, Request request, Type type) {
        return Observable.create(emitter -> {
            Call call = client.newCall(request);
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                T value = parse(response, type);
                emitter.onNext(value);
                emitter.onComplete();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // After a cancel nobody listens any more, so the error is dropped.
                emitter.tryOnError(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(Response response, Type type) throws IOException, ApiException {
        if (!response.isSuccessful()) {
            throw ApiException.httpError(response.code(), response.message());
        }
        String body = HttpUtils.readBodyString(response);
        ApiResult<T> result = GSON.fromJson(body, type == ApiResult.class ? ApiResult.class : TypeUtils.wrapApiResultType(type));
        if (result == null) {
            throw ApiException.parseError("empty body");
        }
        if (!result.isOk()) {
            throw new ApiException(result.getCode(), result.getMsg());
        }
        if (type == ApiResult.class) {
            return (T) result;
        }
        T data = result.getData();
        if (data == null) {
            if (type == String.class) {
                return (T) "";
            }
            throw ApiException.parseError("no data in " + body);
        }
        return data;
    }

    /**
     * The cached value (if any and not expired), then the network value if it differs from it;
     * the network value is cached.
     */
    private <T> Observable<T> cacheThenDistinctRemote(Observable<T> remote, Type type, String key) {
        DiskCacheConverter converter = cacheConverter;
        return Observable.defer(() -> {
            DiskCache cache = AppContextHolder.getInstance().getDiskCache();
            byte[] cached = cache.read(key, cacheTime);
            Observable<T> fromCache = Observable.empty();
            if (cached != null) {
                try {
                    T value = converter.load(new ByteArrayInputStream(cached), type);
                    if (value != null) {
                        fromCache = Observable.just(value);
                    }
                } catch (RuntimeException e) {
                    ExceptionLogger.log(e);
                }
            }
            Observable<T> fromRemote = remote.concatMap(value -> {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                converter.write(out, value);
                byte[] bytes = out.toByteArray();
                if (Arrays.equals(bytes, cached)) {
                    return Observable.<T>empty();
                }
                cache.write(key, bytes);
                return Observable.just(value);
            });
            return Observable.concat(fromCache, fromRemote);
        });
    }
}
