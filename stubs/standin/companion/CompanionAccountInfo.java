/*
 * Stands for the separate companion account app (package com.zalvator.rokaccount), which is not part
 * of this project: a plain stand-in for its account service, the IAccountInfo binder that lists the
 * accounts signed in on the device and their tokens. Tests register it with Robolectric for LC mode.
 */
package standin.companion;

import com.zalvator.rokaccount.IAccountInfo;
import com.zalvator.rokaccount.IAccountInfoCallback;

import android.os.RemoteException;

import java.util.List;

/**
 * The companion app's account service binder: answers with the accounts and tokens it was given.
 * The app binds to it with an intent of action {@link #ACTION} for package {@link #PACKAGE}.
 */
public class CompanionAccountInfo extends IAccountInfo.Stub {

    /** The companion account app's package. */
    public static final String PACKAGE = "com.zalvator.rokaccount";
    /** The action of the intent the app binds the account service with. */
    public static final String ACTION = "com.zalvator.rokaccount.IAccountInfo";

    private final List<String> accounts;
    private final List<String> tokens;

    /** A service listing {@code accounts}, whose tokens are {@code tokens} in the same order. */
    public CompanionAccountInfo(List<String> accounts, List<String> tokens) {
        this.accounts = accounts;
        this.tokens = tokens;
    }

    /** Answers with the account names only. */
    @Override
    public void getInfo(IAccountInfoCallback callback) throws RemoteException {
        callback.onSuccess(accounts);
    }

    /** Answers with the account names and their tokens. */
    @Override
    public void getInfoV2(IAccountInfoCallback callback) throws RemoteException {
        callback.onSuccessV2(accounts, tokens);
    }
}
