/*
 * Stand-in for hongyang's okhttputils library (not the library): the GET request builder.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** Collects the URL and its query parameters. */
public class GetBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    /** The address to request. */
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A query parameter, URL-encoded onto the address. */
    public GetBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The request, ready to send; an address OkHttp cannot parse throws. */
    public RequestCall build() {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(builder.build()).get().build());
    }
}
