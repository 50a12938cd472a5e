package com.fenvitix.rokflix3d.Utilities;

import android.net.Uri;

import com.google.api.client.http.HttpIOExceptionHandler;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.util.BackOff;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.client.util.Sleeper;

import java.io.IOException;

public class HttpUtil {
    public static final int SERVER_ERROR = 0;
    private static final String TAG = null;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    public static class HttpResponse {
        public int responseCode = -1;
        public String responseData = null;
    }

    public static native HttpResponse doHttpPost(String url, int requestCode, Uri uri, String body);


    public static class HttpBackOffIOExceptionHandler implements HttpIOExceptionHandler {

        final BackOff mBackOff;

        final Sleeper mSleeper;

        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native boolean handleIOException(HttpRequest request, boolean supportsRetry) throws IOException;

        public HttpBackOffIOExceptionHandler(ExponentialBackOff exponentialBackOff) {
            this.mBackOff = exponentialBackOff;
            this.mSleeper = Sleeper.DEFAULT;
        }

        public native boolean handle(HttpRequest request, boolean supportsRetry) throws IOException;
    }
}
