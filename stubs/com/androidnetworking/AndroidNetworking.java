/*
 * Stand-in for Fast Android Networking's AndroidNetworking entry point (not the library): builds
 * HTTP requests that run on okhttp off the main thread and answer their listeners on it.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/** Starts building a request. */
public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** A GET request to {@code url}. */
    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    /** A POST request to {@code url}. */
    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    /** A GET request whose response body is saved as {@code dirPath/fileName}. */
    public static ANRequest.Builder download(String url, String dirPath, String fileName) {
        return new ANRequest.Builder("GET", url).saveTo(dirPath, fileName);
    }
}
