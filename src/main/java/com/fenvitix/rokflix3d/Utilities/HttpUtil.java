package com.fenvitix.rokflix3d.Utilities;

import android.net.Uri;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpIOExceptionHandler;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.util.BackOff;
import com.google.api.client.util.BackOffUtils;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.client.util.Sleeper;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtil {
    public static final int SERVER_ERROR = 0;
    private static final String TAG = null;
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    private static X509TrustManager platformTrustManager;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /**
     * Makes HttpsURLConnection accept the host names that verifier accepts and the certificates
     * that trustManager accepts; the callers' own pairs check them with the platform defaults.
     */
    public static void installTrustChecks(HostnameVerifier verifier, TrustManager trustManager) {
        try {
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The platform's own host name verifier. It is kept when this class loads, before
     * installTrustChecks puts a caller's verifier in its place as the default.
     */
    public static HostnameVerifier defaultHostnameVerifier() {
        return PLATFORM_HOSTNAME_VERIFIER;
    }

    /**
     * The platform's default X509 trust manager, which checks chains against the system's trusted
     * authorities. It is looked up on the first call and kept.
     */
    public static synchronized X509TrustManager defaultTrustManager() throws CertificateException {
        if (platformTrustManager != null) {
            return platformTrustManager;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) manager;
                    return platformTrustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    public static class HttpResponse {
        public int responseCode = -1;
        public String responseData = null;
    }

    /**
     * POSTs the file at uri when one is given, else body as JSON, retrying failed connections with
     * exponential back-off. The answer's status and text come back; when no answer arrives the
     * status stays -1. Config's EXP_* back-off settings are hidden (0), which ExponentialBackOff
     * rejects, so its own defaults are used.
     */
    public static HttpResponse doHttpPost(String url, int requestCode, Uri uri, String body) {
        HttpResponse httpResponse = new HttpResponse();
        try {
            HttpContent content;
            if (uri != null) {
                File file = new File(uri.getPath());
                content = new FileHttpContent(file.length(), file);
            } else {
                content = ByteArrayContent.fromString("application/json", body);
            }
            HttpRequest request = new NetHttpTransport().createRequestFactory()
                    .buildPostRequest(new GenericUrl(url), content);
            request.setIOExceptionHandler(new HttpBackOffIOExceptionHandler(new ExponentialBackOff()));
            request.setThrowExceptionOnExecuteError(false);
            com.google.api.client.http.HttpResponse response = request.execute();
            try {
                httpResponse.responseCode = response.getStatusCode();
                httpResponse.responseData = response.parseAsString();
            } finally {
                response.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResponse;
    }


    public static class HttpBackOffIOExceptionHandler implements HttpIOExceptionHandler {

        final BackOff mBackOff;

        final Sleeper mSleeper;

        static {
            __scpClassInit();
        }

        static void __scpClassInit() {
        }

        @Override
        public boolean handleIOException(HttpRequest request, boolean supportsRetry) throws IOException {
            return handle(request, supportsRetry);
        }

        public HttpBackOffIOExceptionHandler(ExponentialBackOff exponentialBackOff) {
            this.mBackOff = exponentialBackOff;
            this.mSleeper = Sleeper.DEFAULT;
        }

        /** Waits the back-off's next interval and says whether to retry. */
        public boolean handle(HttpRequest request, boolean supportsRetry) throws IOException {
            if (!supportsRetry) {
                return false;
            }
            try {
                return BackOffUtils.next(mSleeper, mBackOff);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
