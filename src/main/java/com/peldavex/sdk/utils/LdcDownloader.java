/*
 * Downloads an LDC bitmap by id over HTTP into K3DX/config/ldc.bmp under the storage root.
 * download sends a GET to urls[urlIndex] and hands the saved file to LdcFileCallback, which
 * advances the shared urlIndex and calls download again to try the next server. When cb is
 * non-null, failures before the request report code 1 for an empty id and 3 for an exception.
 */
package com.peldavex.sdk.utils;

import android.content.Context;

import com.peldavex.sdk.common.LDCUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import video.guard.ConfigLoader;

public class LdcDownloader {
    private String tag = LdcDownloader.class.getSimpleName();

    private String saveDir = FileUtils.getSdcardPath() + File.separator + "K3DX" + File.separator + "config";
    private String fileName = "ldc.bmp";
    // LDC文件服务器: the server address in the SDK's code/wz.cc settings (ConfigLoader)
    String[] urls = {"http://" + ConfigLoader.getInstance().getServerUrl() + "/ldc/getdata.php"};

    int urlIndex = 0;
    Context context;

    public LdcDownloader(Context ctx) {
        context = ctx;
    }


    public final LdcDownloader download(String ldcId, final LDCUtils.DownloadCallback cb) {
        if (ldcId == null || ldcId.isEmpty()) {
            if (cb != null) cb.onError(1);
            return this;
        }

        // Hyphens are removed only from the id that is sent, e.g. "ab-12-cd" becomes "ab12cd"; the
        // callback keeps the original ldcId for retries.
        String id = ldcId.replaceAll("-", "");
        try {
            FileUtils.ensureDirectory(saveDir);

            OkHttpUtils.get()
                    .addParams("id", id)
                    .url(urls[urlIndex])
                    .build().execute(new LdcFileCallback(this, saveDir, fileName, ldcId, cb));
        } catch (Exception e) {
            if (cb != null) cb.onError(3);
            WZLog.d("downloadLdc", "HTTP Exception." + e);
            e.printStackTrace();
        }
        return this;
    }
}
