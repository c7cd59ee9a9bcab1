/*
 * OkHttp helpers that build JSON bodies with Gson, read response bodies, and classify media types
 * for logging. They also edit query strings, turn request objects into JSON by reflection, merge
 * extra fields into a JSON POST body, and replace a response body with a serialized ApiResult
 * error. mergeBodyParams depends on bodyToString for a snapshot of the current body, and
 * addQueryParam/addQueryParams depend on appendParams. Text is decoded with the charset declared
 * in the Content-Type, falling back to UTF-8.
 */
package com.draradex.shttp.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.draradex.shttp.annotation.ParamKey;
import com.draradex.shttp.log.ExceptionLogger;
import com.draradex.shttp.model.ApiResult;
import com.draradex.shttp.model.SHttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public final class HttpUtils {
    private HttpUtils() { throw new UnsupportedOperationException("u can't instantiate me..."); }

    /**
     * Default charset used whenever a body declares no charset, and the encoding used for query
     * values.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Json RequestBody
     *
     * @param o 待转换为json的对象
     */
    public static RequestBody createJsonBody(Object o) {
        // A new Gson with default settings is created per call.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(o));
    }

    public static RequestBody createJsonBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Wraps a JSON string as a response body; buildErrorResponse uses this to replace bodies.
     */
    public static ResponseBody createResponseBody(String responseJson) {
        return ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), responseJson);
    }

    /**
     * 读取响应体数据
     *
     * @return 可能为null
     */
    @Nullable
    public static byte[] readBodyBytes(@NonNull Response response) {
        // The response must carry a body. bytes() consumes it, so it cannot be read again
        // afterwards; an IOException yields null.
        byte[] bytes = null;
        ResponseBody body = response.body();
        try {
            bytes = body.bytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @NonNull
    public static String readBodyString(Response response) throws IOException {
        ResponseBody body = response.body();
        BufferedSource source = body.source();
        // Buffering the whole body and then reading a clone of the buffer leaves the source's
        // bytes unconsumed, so the body can still be read later.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF_8;
        MediaType contentType = body.contentType();
        if (contentType != null) {
            // The charset parameter of the Content-Type is used when present, otherwise UTF-8.
            charset = contentType.charset(UTF_8);
        }

        return buffer.clone().readString(charset);
    }

    /**
     * Only a "text" top-level type or a subtype exactly equal to "json" counts, so
     * "application/vnd.api+json" returns false.
     */
    public static boolean isTextOrJson(MediaType mediaType) {
        // A null media type is treated as non-text.
        if (mediaType == null) return false;
        return (mediaType.type() != null && mediaType.type()
                                                  .equals("text")) ||
                (mediaType.subtype() != null && mediaType.subtype()
                                                   .equals("json"));
    }

    /**
     * 可加入日志输出的返回结果的类型
     */
    public static boolean isReadableType(MediaType mediaType) {
        if (mediaType == null) return false;
        if (mediaType.type() != null &&
                mediaType.type()
                         .equals("text")) {
            return true;
        }

        String subtype = mediaType.subtype();
        if (subtype != null) {
            // Lowercased substring matching, so "vnd.api+json" or "xhtml+xml" count here, unlike
            // in isTextOrJson.
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") || subtype.contains("json") || subtype.contains("xml") || subtype.contains("html"))
                return true;
        }
        return false;
    }

    /**
     * 去除url最后面的参数
     */
    public static String stripQuery(String url) {
        // Everything from the first '?' is dropped: "a/b?x=1" becomes "a/b".
        if (!"".equals(url) && url.contains("?")) {
            return url.substring(0, url.indexOf('?'));
        }
        return url;
    }

    /**
     * 拼接query到链接
     */
    public static String appendParams(String url, Map<String, Object> params) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                builder.append("&");
            } else
                builder.append("?");

            // Only values are URL-encoded, not keys, and a null value becomes "null". With an
            // empty map the loop adds nothing, and the trailing deletion removes the just-appended
            // '?' or '&', returning url unchanged.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String value = URLEncoder.encode(String.valueOf(entry.getValue()), UTF_8.name());
                builder.append(entry.getKey())
                       .append("=")
                       .append(value)
                       .append("&");
            }
            // 去掉末尾多余的分隔符
            builder.deleteCharAt(builder.length() - 1);

            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            // Only reached if UTF-8 were unsupported; the URL is then returned without any params.
            ExceptionLogger.log(e);
            return url;
        }
    }

    /**
     * 解析请求表单元素上的注解，拼接json
     */
    public static String requestToJson(SHttpRequest request) throws IllegalAccessException {
        // TreeMap sorts keys alphabetically, so the JSON key order is stable. Two fields mapping
        // to the same key leave only the later one.
        TreeMap<String, Object> bodyMap = new TreeMap<>();
        Class<? extends SHttpRequest> clazz = request.getClass();
        // getDeclaredFields covers only the runtime class's own fields (static ones included), not
        // inherited ones.
        for (Field field : clazz.getDeclaredFields()) {
            // Needed so private fields can be read.
            field.setAccessible(true);
            ParamKey key = field.getAnnotation(ParamKey.class);
            if (key != null) {
                // A ParamKey annotation renames the JSON key; other fields use their Java name.
                bodyMap.put(key.key(), field.get(request));
            } else {
                bodyMap.put(field.getName(), field.get(request));
            }
        }
        // With default Gson settings, null field values are left out of the JSON.
        return new Gson().toJson(bodyMap);
    }

    /**
     * 把requestBody转换成json，合并自定义的params后用新的body重建请求；
     * 失败时返回原请求
     */
    public static Request mergeBodyParams(Request request, HashMap<String, Object> params) {
        // If the body cannot be read, bodyToString gives "", new JSONObject("") then throws, and
        // the original request is returned.
        String json = bodyToString(request);
        try {
            JSONObject jo = new JSONObject(json);
            // Custom params overwrite body keys of the same name.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                jo.put(param.getKey(), param.getValue());
            }
            // Always rebuilt as a POST with a JSON content type, whatever the original method or
            // body type.
            return request.newBuilder()
                          .post(createJsonBody(jo.toString()))
                          .build();
        } catch (Throwable e) {
            e.printStackTrace();
            return request;
        }
    }

    /**
     * Wraps the single pair in a map and reuses addQueryParams.
     */
    public static Request addQueryParam(Request request, String key, String val) throws IOException {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put(key, val);
        return HttpUtils.addQueryParams(request, params);
    }

    public static Request addQueryParams(Request request, Map<String, Object> params) throws IOException {
        // params are appended to any query already on the URL.
        String finalUrl = appendParams(request.url()
                                              .toString(), params);

        // Only the URL changes; method, headers and body are kept.
        return request.newBuilder()
                      .url(finalUrl)
                      .build();
    }

    /**
     * 返回body的快照
     */
    public static String bodyToString(Request request) {
        try {
            // The body is written into a fresh in-memory Buffer and decoded. A null body throws
            // inside the try, so "" is returned.
            Request copy = request.newBuilder()
                                  .build();
            Buffer buffer = new Buffer();
            copy.body()
                .writeTo(buffer);
            Charset charset = UTF_8;
            MediaType contentType = copy.body()
                                        .contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF_8);
            }
            // Decoded with the body's declared charset, or UTF-8.
            return buffer.readString(charset);
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Status line and headers of the original response are kept; only the body becomes the JSON of
     * an ApiResult with the given code and msg. The HTTP status code is not changed.
     */
    public static Response buildErrorResponse(Response response, int code, String msg) {
        ApiResult result = new ApiResult<>()
                .setCode(code)
                .setMsg(msg);
        return response.newBuilder()
                       .body(createResponseBody(new Gson().toJson(result)))
                       .build();
    }
}
