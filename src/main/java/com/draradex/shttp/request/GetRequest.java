/*
 * Turns the shared parameter map into a GET: the resolved URL gets one query pair per parameter,
 * and the request is built without headers.
 */
package com.draradex.shttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET request; its parameters are added to the URL's query.
 */
public class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder buildRequest(HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // String.valueOf writes each value, so the number 10 becomes "10"; addQueryParameter
            // encodes the key and value.
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return new Request.Builder().url(builder.build()).get();
    }
}
