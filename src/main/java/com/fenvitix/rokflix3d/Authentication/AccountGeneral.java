package com.fenvitix.rokflix3d.Authentication;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenvitix.rokflix3d.Interfaces.IAccountGeneralInterface;
import com.zalvator.rokaccount.IAccountInfo;
import com.zalvator.rokaccount.IAccountInfoCallback;

import java.util.List;

/**
 * Android calls the ServiceConnection methods on the main thread. onServiceDisconnected() fires
 * when the bound service's process dies, not when this side unbinds.
 */
public class AccountGeneral implements ServiceConnection {

    public static final String ARG_ACCOUNT_TYPE = null;
    public static final String ARG_AUTH_TYPE = null;
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = null;

    public static final String ACCOUNT_NAME = null;
    public static final String ACCOUNT_TYPE = null;
    public static final String AUTHTOKEN_TYPE_READ_ONLY = null;
    public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = null;
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = null;
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = null;

    public static final String ARG_ACCOUNT_NAME = null;
    public static final String KEY_ERROR_MESSAGE = null;
    private static AccountGeneral instance;
    private IAccountInfo binding = null;
    private IAccountGeneralInterface accountCheckInterface = null;
    private Boolean isAccountCheck = false;
    private Context mContext;
    private List<String> accountListLocal;
    private List<String> authTokenListLocal;

    static {
        __scpClassInit();
    }

    /**
     * Constructing directly bypasses getInstance(). Because getInstance() is static synchronized,
     * it locks on AccountGeneral.class.
     */
    public AccountGeneral() {
    }

    static void __scpClassInit() {
    }

    @Override
    public native void onServiceConnected(ComponentName className, IBinder service);

    public native void getAccount(boolean showAllConfigurations, Context context);

    public static native void CreateAccount(Context callingContext);

    @Override
    public native void onServiceDisconnected(ComponentName className);

    /**
     * Binder calls reach this Stub on a binder thread, not the main thread. Its static block runs
     * the first time an AccountGeneral is constructed, since this field initializes during
     * construction.
     */
    IAccountInfoCallback.Stub cb = new IAccountInfoCallback.Stub() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {
        }

        @Override
        public native void onSuccessV2(List<String> accountList, List<String> tokenList) throws RemoteException;

        @Override
        public native void onSuccess(List<String> accountList) throws RemoteException;

        @Override
        public native void onFailure(String error) throws RemoteException;
    };

    public static synchronized AccountGeneral getInstance() {
        if (instance == null) {
            instance = new AccountGeneral();
        }
        return instance;
    }

    private native void disconnect();

    public native void bindService(Context context);

    public native void onResume();

    public native void setAccountCheckInterface(IAccountGeneralInterface callback);

    public native void showAccountPicker();
}
