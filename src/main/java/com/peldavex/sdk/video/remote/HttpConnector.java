package com.peldavex.sdk.video.remote;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the POST connection the weave-code request writes its form body to.
 */
final class HttpConnector {

    /**
     * The connection is set up for a POST with input and output and 4 s connect and read
     * timeouts, but not yet connected.
     */
    static URLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(4000);
        connection.setReadTimeout(4000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        return connection;
    }
}
