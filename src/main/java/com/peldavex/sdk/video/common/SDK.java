package com.peldavex.sdk.video.common;

import android.content.Context;

import com.peldavex.sdk.video.remote.RemoteWeaveCallback;
import com.peldavex.sdk.video.remote.RemoteWeaveLoader;

public class SDK {

    /*初始化SDK*/
    public synchronized static void init(Context context) {
        new RemoteWeaveLoader(context).refresh();
    }

    public synchronized static void init(Context context, RemoteWeaveCallback callback) {
        new RemoteWeaveLoader(context, callback).refresh();
    }

}
