package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;

public class TokenHandler {

    private static final String TAG = null;

    private Context mContext;

    private String mediaUUID = "";

    private int attempts = 0;

    private int maxattempts = 3;

    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    static native void access$000(TokenHandler handler);

    static native void access$100(TokenHandler handler, String message);

    private native void acquireExpressToken();

    private native void getExpressPlayKey();

    private native void handleTokenCheck();

    private native void TokenError(String message);

    private native void trustEveryone();

    protected native String getActionTokenFromFile();

    public TokenHandler(Context context, String uuid) {
        ROKFLIXApplication.getInstance().restartWasabi();
        mediaUUID = uuid;
        mContext = context;
        attempts = 0;
        trustEveryone();
        handleTokenCheck();
    }
}
