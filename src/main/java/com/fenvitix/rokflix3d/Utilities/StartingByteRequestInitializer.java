package com.fenvitix.rokflix3d.Utilities;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.net.UnknownHostException;

final class StartingByteRequestInitializer implements HttpRequestInitializer {

    final String startingByte;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native void initialize(HttpRequest httpRequest) throws UnknownHostException;

    StartingByteRequestInitializer(String startingByte) {
        this.startingByte = startingByte;
    }
}
