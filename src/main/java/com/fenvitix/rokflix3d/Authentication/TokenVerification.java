package com.fenvitix.rokflix3d.Authentication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Interfaces.ITokenVerificationInterface;
import com.zalvator.rokaccount.ITokenVerification;
import com.zalvator.rokaccount.ITokenVerificationCallback;

/**
 * The ServiceConnection methods are called on the main thread. Unlike ROKAccountBroadcaster, this
 * static block does not call scp.initialize() first.
 */
public class TokenVerification implements ServiceConnection {

    private Context mContext;
    private ITokenVerification binding = null;
    private ITokenVerificationInterface tokenVerificationInterface = null;
    private String accountName;

    static {
        __scpClassInit();
    }

    /**
     * The given context is held for this object's whole lifetime.
     */
    public TokenVerification(Context context) {
        this.mContext = context;
    }

    static void __scpClassInit() {
    }

    /** The companion app's token service is bound: asks it to verify the signed-in token. */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binding = ITokenVerification.Stub.asInterface(service);
        try {
            binding.verifyToken(cb, ROKFLIXApplication.getInstance().getLoggedInToken());
        } catch (RemoteException e) {
            Log.e("TokenVerification", "onServiceConnected: " + e.getMessage());
        }
    }

    /** The companion app's process went away; Android binds again when it comes back. */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        binding = null;
    }

    /**
     * Methods on this Stub arrive on a binder thread. The static block runs when the first
     * TokenVerification is constructed.
     */
    ITokenVerificationCallback.Stub cb = new ITokenVerificationCallback.Stub() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {
        }

        /**
         * The token is verified: on the main thread, unbinds and passes both answers on to the
         * verification interface.
         */
        @Override
        public void onSuccess(String authToken, String accountName) throws RemoteException {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    disconnect();
                    tokenVerificationInterface.returnTokenVerified(authToken, accountName);
                }
            });
        }
    };

    public void setTokenVerificationInterface(ITokenVerificationInterface callback) {
        tokenVerificationInterface = callback;
    }

    /** Binds to the companion app's token service through the application context. */
    private void bindService() {
        Intent intent = new Intent("com.zalvator.rokaccount.ITokenVerification");
        intent.setPackage("com.zalvator.rokaccount");
        mContext.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds from the companion app's token service. */
    private void disconnect() {
        mContext.getApplicationContext().unbindService(this);
        binding = null;
    }

    /** Verifies again when a verification was asked for. */
    public void onResume() {
        if (accountName != null) {
            bindService();
        }
    }

    /**
     * Asks the companion app to verify the signed-in token of accountName; the answer reaches the
     * verification interface.
     */
    public void verifyToken(String accountName) {
        this.accountName = accountName;
        bindService();
    }
}
