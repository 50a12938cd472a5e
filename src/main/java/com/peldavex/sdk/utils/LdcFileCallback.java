/*
 * Receives the outcome of one LdcDownloader request. A network error and a response that does not
 * decode as a bitmap both advance the owner's urlIndex and, while URLs remain, call download again
 * with the original id. Past the last URL, urlIndex is reset to 0 and the callback gets code 2; a
 * valid bitmap triggers onSuccess and is then stored through LdcFileStore.
 */
package com.peldavex.sdk.utils;

import android.graphics.BitmapFactory;

import com.peldavex.sdk.common.LDCUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

final class LdcFileCallback extends FileCallBack {

    final LdcDownloader owner;
    final String fileId;
    final LDCUtils.DownloadCallback callback;

    LdcFileCallback(LdcDownloader ldc, String saveDir, String fileName, String id, LDCUtils.DownloadCallback cb) {
        super(saveDir, fileName);
        this.owner = ldc;
        this.fileId = id;
        this.callback = cb;
    }

    @Override
    public final void onError(Call call, Exception e, int i) {
        WZLog.d("downloadLdc", "Ldc download filed." + owner.urls[owner.urlIndex] + e);
        // try the next server, or give up after the last one
        owner.urlIndex++;
        // With one URL, index 0 becomes 1, which is not below length 1, so this goes straight to
        // error code 2.
        if (owner.urlIndex < owner.urls.length) {
            owner.download(this.fileId, this.callback);
            return;
        }
        owner.urlIndex = 0;
        if (this.callback != null) this.callback.onError(2);
    }

    @Override
    public final void onResponse(File ldc, int i) {
        // 判断文件是否是Bitmap
        if (BitmapFactory.decodeFile(ldc.getAbsolutePath()) == null) {
            WZLog.d("downloadLdc", "The file is not bitmap." + owner.urls[owner.urlIndex]);
            owner.urlIndex++;
            if (owner.urlIndex < owner.urls.length) {
                owner.download(this.fileId, this.callback);
                return;
            } else {
                owner.urlIndex = 0;
                if (this.callback != null) this.callback.onError(2);
                // The invalid file is deleted only after the last URL fails; earlier retries save
                // to the same directory and file name.
                ldc.delete();
                return;
            }
        }

        // Exceptions thrown by onSuccess are caught so that the file is still stored.
        try {
            if (this.callback != null) this.callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LdcFileStore.store(owner.context, ldc);
        WZLog.d("downloadLdc", "Ldc download success :" + ldc.getAbsolutePath() + ", " + owner.urls[owner.urlIndex]);
    }
}
