/*
 * Stands for the separate companion account app (package com.zalvator.rokaccount), which is not part
 * of this project: a plain stand-in for its token service, the ITokenVerification binder that
 * confirms a token it issued. Tests register it with Robolectric for LC mode.
 */
package standin.companion;

import com.zalvator.rokaccount.ITokenVerification;
import com.zalvator.rokaccount.ITokenVerificationCallback;

import android.os.RemoteException;

import java.util.List;

/**
 * The companion app's token service binder. For a token it was given it answers
 * {@code onSuccess(token, account)}: the stand-in has no device id, so the first value (the AIDL's
 * device id, the app's "authToken") carries the verified token back. An unknown token gets no
 * answer, as the interface has no failure call. The app binds to it with an intent of action
 * {@link #ACTION} for package {@link CompanionAccountInfo#PACKAGE}.
 */
public class CompanionTokenVerification extends ITokenVerification.Stub {

    /** The action of the intent the app binds the token service with. */
    public static final String ACTION = "com.zalvator.rokaccount.ITokenVerification";

    private final List<String> accounts;
    private final List<String> tokens;

    /** A service knowing {@code tokens}, each belonging to the account at the same place in {@code accounts}. */
    public CompanionTokenVerification(List<String> accounts, List<String> tokens) {
        this.accounts = accounts;
        this.tokens = tokens;
    }

    @Override
    public void verifyToken(ITokenVerificationCallback callback, String token) throws RemoteException {
        int index = tokens.indexOf(token);
        if (index >= 0) {
            callback.onSuccess(token, accounts.get(index));
        }
    }
}
