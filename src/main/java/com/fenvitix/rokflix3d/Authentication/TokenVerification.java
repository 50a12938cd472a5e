package com.fenvitix.rokflix3d.Authentication;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenvitix.rokflix3d.Interfaces.ITokenVerificationInterface;
import com.zalvator.rokaccount.ITokenVerification;
import com.zalvator.rokaccount.ITokenVerificationCallback;

/**
 * The ServiceConnection methods are called on the main thread. Unlike ROKAccountBroadcaster, this
 * static block does not call scp.initialize() before registering.
 */
public class TokenVerification implements ServiceConnection {

    private Context mContext;
    private ITokenVerification binding = null;
    private ITokenVerificationInterface tokenVerificationInterface = null;
    private String accountName;

    // the members below are implemented natively and registered here
    static {
        __scpClassInit();
    }

    /**
     * The given context is held for this object's whole lifetime.
     */
    public TokenVerification(Context context) {
        this.mContext = context;
    }

    static native void __scpClassInit();

    @Override
    public native void onServiceConnected(ComponentName name, IBinder service);

    @Override
    public native void onServiceDisconnected(ComponentName name);

    /**
     * Methods on this Stub arrive on a binder thread. The static block runs when the first
     * TokenVerification is constructed.
     */
    ITokenVerificationCallback.Stub cb = new ITokenVerificationCallback.Stub() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onSuccess(String authToken, String accountName) throws RemoteException;
    };

    public native void setTokenVerificationInterface(ITokenVerificationInterface callback);

    private native void bindService();

    private native void disconnect();

    public native void onResume();

    public native void verifyToken(String accountName);
}
