/*
 * Supplies a file on disk as an HTTP request body of raw bytes: getLength reports the length given
 * at construction, and writeTo copies the file in 8 KB chunks, opening it anew on each call so a
 * retried request sends it again from the first byte.
 */
package com.fenvitix.rokflix3d.Utilities;

import com.google.api.client.http.HttpContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileHttpContent implements HttpContent {
    /**
     * Taken from the caller and reported by getLength without checking the file again.
     */
    final long length;
    final File file;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    @Override
    public long getLength() throws IOException {
        return length;
    }

    @Override
    public String getType() {
        return "application/octet-stream";
    }

    /** Copies the file to the request body. */
    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        try (InputStream inputStream = new FileInputStream(file)) {
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
        outputStream.flush();
    }

    FileHttpContent(long length, File file) {
        this.length = length;
        this.file = file;
    }

    /** The file can be sent again. */
    @Override
    public boolean retrySupported() {
        return true;
    }
}
