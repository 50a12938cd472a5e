/*
 * Stand-in for hongyang's okhttputils library (not the library), built on OkHttp: a builder for
 * GET requests whose answer a callback receives on the main thread. Only what the LDC download
 * uses is here.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/** Entry point: one shared OkHttp client. */
public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /** The client every request is sent with. */
    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Starts a GET request. */
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
