/*
 * Adds a Range header to each request so the server sends only the bytes from startingByte onward,
 * letting a partial file be continued.
 */
package com.fenvitix.rokflix3d.Utilities;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.net.UnknownHostException;

final class StartingByteRequestInitializer implements HttpRequestInitializer {

    final String startingByte;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Asks for the file from startingByte on. */
    @Override
    public void initialize(HttpRequest httpRequest) throws UnknownHostException {
        // startingByte "1000" gives "bytes=1000-", an open-ended range up to the end of the file.
        httpRequest.getHeaders().setRange("bytes=" + startingByte + "-");
    }

    StartingByteRequestInitializer(String startingByte) {
        this.startingByte = startingByte;
    }
}
