package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Interfaces.IPlayCallbackInterface;

public class StreamTokenHandler {

    private static final String TAG = null;

    private IPlayCallbackInterface playCallbackInterface;

    private Context mContext;

    private String mediaUUID = "";

    private int attempts = 0;

    private int maxattempts = 3;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    static native String access$000(StreamTokenHandler handler);

    private native void trustEveryone();

    public native void getExpressPlayMS3URL();

    public StreamTokenHandler(Context context, String uuid) {
        ROKFLIXApplication.getInstance().restartWasabi();
        mediaUUID = uuid;
        mContext = context;
        attempts = 0;
        trustEveryone();
        getExpressPlayMS3URL();
    }
}
