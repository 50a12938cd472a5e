/*
 * Starts an LDC download for a device id through a newly created LdcDownloader, which receives the
 * given context and callback.
 */
package com.peldavex.sdk.common;

import android.content.Context;

import com.peldavex.sdk.utils.LdcDownloader;

public class LDCUtils {
    /**
     * Three distinct int codes, 1 to 3, defined next to the callback whose onError reports an int
     * code.
     */
    public static final int LDC_CODE_ID = 1;
    public static final int LDC_CODE_SERVER = 2;
    public static final int LDC_CODE_NET = 3;

    public static void downloadLDC(Context context, String deviceId,
                                   DownloadCallback callback) {
        LdcDownloader downloader = new LdcDownloader(context);
        downloader.download(deviceId, callback);
    }

    /**
     * Reports the download's outcome: onSuccess takes no data, and onError receives an int error
     * code.
     */
    public static interface DownloadCallback {

        /**
         * 下载成功
         */
        public void onSuccess();

        /**
         * 下载失败
         *
         * @param error 错误码
         */
        public void onError(int error);

    }
}
