package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvitix.rokflix3d.Data.NewStructure.Account;

import org.json.JSONObject;

/**
 * Process-wide singleton. Account, timeout and last-check values are static, so every caller
 * shares them.
 */
public class AccountHandler
{
    private static final String TAG = null;
    /**
     * getInstance is static synchronized, so calls to it serialize on AccountHandler.class.
     */
    private static AccountHandler instance;
    private static Account account;
    /**
     * These are boxed Longs and may be null. Check for null before unboxing, or a
     * NullPointerException follows.
     */
    private static Long milisUpdateTimeout;
    private static Long lastUpdateCheck;
    
    /**
     * The private constructor means instances come only from inside this class.
     */
    private AccountHandler() {
    }
    
    public static synchronized AccountHandler getInstance() {
        if (instance == null) {
            instance = new AccountHandler();
        }
        return instance;
    }
    
    public static native String getVersionName(final Context p0);
    
    public static native String getIMEI(final Context p0);
    
    public static native void loginSSO(final Context p0);
    
    public static native void showNoLCPopup(final Context p0);
    
    public native boolean hasAccount();
    
    public native Account getAccount();
    
    public native boolean isPurchased(final String p0);
    
    public native void subscribe(final Context p0);
    
    public native void reAuthenticateAccount(final Context p0);
    
    public native void getLoginData(final String p0, final String p1, final Context p2);
    
    public native void setupAccount(final String p0);
    
    /**
     * Overload of the String version that takes an already parsed JSONObject.
     */
    public native void setupAccount(final JSONObject p0);
    
    public native void clearExpiredPurchaseDates();
    
    public native void clearSpecificPurchaseDate(final String p0);
    
    public native boolean checkForUpdate();
    
    public native void updateChecked();
    
    public native Long getLastUpdateCheck();
    
    public native void setLastUpdateCheck(final Long p0);
    
    native void onErrorLogin(final String p0, final int p1);
    
    public native boolean hasActiveSubscription(final Context p0, final boolean p1);
    
    /** Whether the companion account app is installed and enabled: then accounts come from it. */
    public boolean isFenviTixEnabled(final Context p0) {
        try {
            return p0.getPackageManager().getApplicationInfo("com.zalvator.rokaccount", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    public native boolean checkLC(final Context p0);
    
    public native boolean isFenviTixCurrent(final Context p0);
    
    private native void displayDialog_NoSubscription(final Context p0);
    
    public native void authenticate(final Context p0);
    
    private native void authenticateSSO();
    
    private native void authenticateFenviTix(final Context p0);
    
    static {
        __scpClassInit();
    }
    
    static void __scpClassInit() {
    }
}
