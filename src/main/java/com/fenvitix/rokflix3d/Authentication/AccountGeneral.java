package com.fenvitix.rokflix3d.Authentication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenvitix.rokflix3d.Dialogs.ROKFlix_AccountDialog;
import com.fenvitix.rokflix3d.Interfaces.IAccountGeneralInterface;
import com.zalvator.rokaccount.IAccountInfo;
import com.zalvator.rokaccount.IAccountInfoCallback;

import java.util.ArrayList;
import java.util.Collections;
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

    /** The companion app's account service is bound: asks it for its accounts and their tokens. */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        binding = IAccountInfo.Stub.asInterface(service);
        try {
            binding.getInfoV2(cb);
        } catch (RemoteException e) {
            Log.e("AccountGeneral", "onServiceConnected: " + e.getMessage());
        }
    }

    /**
     * Fetches the companion app's accounts. With showAllConfigurations false they are reported to
     * the account check interface; with true the account picker is shown.
     */
    public void getAccount(boolean showAllConfigurations, Context context) {
        isAccountCheck = !showAllConfigurations;
        mContext = context;
        bindService(context);
    }

    /** Opens the companion account app's add-account screen. */
    public static void CreateAccount(Context callingContext) {
        Intent intent = new Intent("com.zalvator.rokaccount.ADD_ACCOUNT");
        intent.setPackage("com.zalvator.rokaccount");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callingContext.startActivity(intent);
    }

    /** The companion app's process went away; Android binds again when it comes back. */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        binding = null;
    }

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

        /**
         * Keeps the accounts and their tokens, then, on the main thread, unbinds and reports the
         * accounts to the check interface or shows the picker.
         */
        @Override
        public void onSuccessV2(List<String> accountList, List<String> tokenList) throws RemoteException {
            accountListLocal = accountList;
            authTokenListLocal = tokenList;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    disconnect();
                    if (isAccountCheck) {
                        // No screen has set the interface when a broadcast started the process.
                        if (accountCheckInterface != null) {
                            accountCheckInterface.returnAccountList(accountListLocal);
                        }
                    } else {
                        showAccountPicker();
                    }
                }
            });
        }

        /** The older answer without tokens: handled as onSuccessV2 with an empty token per account. */
        @Override
        public void onSuccess(List<String> accountList) throws RemoteException {
            onSuccessV2(accountList, new ArrayList<>(Collections.nCopies(accountList.size(), "")));
        }

        /** The companion app could not list its accounts: unbinds and tells the user. */
        @Override
        public void onFailure(String error) throws RemoteException {
            Log.e("AccountGeneral", "onFailure: " + error);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    disconnect();
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    public static synchronized AccountGeneral getInstance() {
        if (instance == null) {
            instance = new AccountGeneral();
        }
        return instance;
    }

    /** Unbinds from the companion app's account service. */
    private void disconnect() {
        mContext.getApplicationContext().unbindService(this);
        binding = null;
    }

    /**
     * Binds to the companion app's account service. The application context binds, so the
     * binding does not belong to a screen that may close.
     */
    public void bindService(Context context) {
        Intent intent = new Intent("com.zalvator.rokaccount.IAccountInfo");
        intent.setPackage("com.zalvator.rokaccount");
        context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** Fetches the accounts again, as the last getAccount asked, once a screen has been given. */
    public void onResume() {
        if (mContext != null) {
            getAccount(!isAccountCheck, mContext);
        }
    }

    public void setAccountCheckInterface(IAccountGeneralInterface callback) {
        accountCheckInterface = callback;
    }

    /**
     * Shows ROKFlix_AccountDialog with the companion app's accounts and tokens on the screen given
     * to getAccount; a pick is confirmed through the account check interface.
     */
    public void showAccountPicker() {
        ROKFlix_AccountDialog dialog = new ROKFlix_AccountDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("accountList", new ArrayList<>(accountListLocal));
        args.putStringArrayList("tokenList", new ArrayList<>(authTokenListLocal));
        args.putParcelable("accountInterface", accountCheckInterface);
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "AccountDialog");
    }
}
