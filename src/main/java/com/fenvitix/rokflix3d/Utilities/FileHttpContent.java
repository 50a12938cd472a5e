package com.fenvitix.rokflix3d.Utilities;

import com.google.api.client.http.HttpContent;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

final class FileHttpContent implements HttpContent {
    final long length;
    final File file;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    public native long getLength() throws IOException;

    @Override
    public native String getType();

    @Override
    public native void writeTo(OutputStream outputStream) throws IOException;

    FileHttpContent(long length, File file) {
        this.length = length;
        this.file = file;
    }

    @Override
    public native boolean retrySupported();
}
