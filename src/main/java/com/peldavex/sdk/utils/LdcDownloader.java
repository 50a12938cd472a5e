package com.peldavex.sdk.utils;

import android.content.Context;

import com.peldavex.sdk.common.LDCUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

public class LdcDownloader {
    private String tag = LdcDownloader.class.getSimpleName();

    private String saveDir = FileUtils.getSdcardPath() + File.separator + "K3DX" + File.separator + "config";
    private String fileName = "ldc.bmp";
    String[] urls = {"http://203.0.113.10:81/ldc/getdata.php",
            // LDC文件服务器
            "http://203.0.113.10/ldc/getdata.php",   // LDC文件服务器
            "http://203.0.113.20:8000/ldc/getdata.php"};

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
