/*
 * Stand-in for Fast Android Networking's ANRequest and its builders (not the library): one HTTP
 * request, run on okhttp on a background thread; its listener is called on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** One HTTP request, ready to run. */
public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener progressListener;

    private ANRequest(Request request, String dirPath, String fileName) {
        this.request = request;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Builds a request: headers, query parameters and a body. */
    public static class Builder {
        private final String method;
        private final HttpUrl.Builder url;
        private final Request.Builder request = new Request.Builder();
        private RequestBody body;
        private String dirPath;
        private String fileName;

        public Builder(String method, String url) {
            this.method = method;
            this.url = HttpUrl.get(url).newBuilder();
        }

        /** Saves the response body as dirPath/fileName (AndroidNetworking.download). */
        public Builder saveTo(String dirPath, String fileName) {
            this.dirPath = dirPath;
            this.fileName = fileName;
            return this;
        }

        public Builder addHeaders(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        public Builder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        /** Sends {@code json} as the request body. */
        public Builder addJSONObjectBody(JSONObject json) {
            body = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
            return this;
        }

        public ANRequest build() {
            if (body == null && method.equals("POST")) {
                body = RequestBody.create(new byte[0]);
            }
            return new ANRequest(request.url(url.build()).method(method, body).build(), dirPath, fileName);
        }
    }

    /** Runs the request; the listener gets the response text, or the error. */
    public void getAsString(StringRequestListener listener) {
        EXECUTOR.execute(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                String text = response.body().string();
                if (response.isSuccessful()) {
                    MAIN.post(() -> listener.onResponse(text));
                } else {
                    MAIN.post(() -> listener.onError(new ANError(response.code(), text, null)));
                }
            } catch (IOException e) {
                MAIN.post(() -> listener.onError(new ANError(0, e.getMessage(), e)));
            }
        });
    }

    /** Runs the request; the listener gets the response as a JSON object, or the error. */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    listener.onError(new ANError(0, e.getMessage(), e));
                }
            }

            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }
        });
    }

    /** Reports the bytes of a download as they arrive. */
    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Runs the download into the file given to AndroidNetworking.download. */
    public void startDownload(DownloadListener listener) {
        EXECUTOR.execute(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    int code = response.code();
                    MAIN.post(() -> listener.onError(new ANError(code, response.message(), null)));
                    return;
                }
                File file = new File(dirPath, fileName);
                file.getParentFile().mkdirs();
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (progressListener != null) {
                            long soFar = done;
                            MAIN.post(() -> progressListener.onProgress(soFar, total));
                        }
                    }
                }
                MAIN.post(listener::onDownloadComplete);
            } catch (IOException e) {
                MAIN.post(() -> listener.onError(new ANError(0, e.getMessage(), e)));
            }
        });
    }
}
