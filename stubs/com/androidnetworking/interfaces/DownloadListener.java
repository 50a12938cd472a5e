/* Stand-in for Fast Android Networking's DownloadListener (not the library). */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Told when a file download has finished, or failed, on the main thread. */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
