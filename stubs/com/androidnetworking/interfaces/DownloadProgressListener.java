/* Stand-in for Fast Android Networking's DownloadProgressListener (not the library). */
package com.androidnetworking.interfaces;

/** Told how many bytes of a file download have arrived, on the main thread. */
public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
