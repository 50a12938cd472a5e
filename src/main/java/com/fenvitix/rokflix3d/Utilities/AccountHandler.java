package com.fenvitix.rokflix3d.Utilities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.pm.PackageInfoCompat;

import com.androidnetworking.AndroidNetworking;
import com.fenvitix.rokflix3d.Activities.RootedAlertActivity;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.BuildConfig;
import com.fenvitix.rokflix3d.Data.NewStructure.Account;
import com.fenvitix.rokflix3d.Data.NewStructure.UserPurchase;
import com.fenvitix.rokflix3d.Models.AccountLogin_Failure;
import com.fenvitix.rokflix3d.Models.AccountLogin_Network;
import com.fenvitix.rokflix3d.Models.Account_Failure_Token;
import com.fenvitix.rokflix3d.R;

import io.realm.Realm;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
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
    
    /** The app's version name, as given to the licence registration page. */
    public static String getVersionName(final Context p0) {
        try {
            return p0.getPackageManager().getPackageInfo(p0.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }
    
    /**
     * The device id given to the licence registration page: the telephony device id where the app
     * may read it, else the Android id. Android 10 and later refuse the device id to ordinary
     * apps with a SecurityException.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(final Context p0) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) p0.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId != null) {
                return deviceId;
            }
        } catch (SecurityException e) {
            Log.e("AccountHandler", "getIMEI: device id not permitted, using the Android id");
        }
        return Settings.Secure.getString(p0.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    /**
     * Opens the sign-in page in a Custom Tab. The page sends the browser back to the app's deep
     * link with the phone number and a token, which MainActivity passes to getLoginData.
     */
    public static void loginSSO(final Context p0) {
        openWithRedirect(p0, p0.getString(R.string.url_server) + "signin");
    }

    /**
     * Opens a web page in a Custom Tab, telling it to return to the app's deep link. Callers may
     * pass the application context, which needs a new task to start an activity.
     */
    private static void openWithRedirect(final Context context, final String page) {
        String url = page + "?redirectUri=";
        try {
            url += URLEncoder.encode(context.getString(R.string.url_sso_redirect_rokflix), "utf-8");
        } catch (UnsupportedEncodingException e) {
            url += context.getString(R.string.url_sso_redirect_rokflix);
        }
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
    
    /**
     * Tells a signed-in user that the account has no plan. The buttons subscribe (AccountHandler$3,
     * posts ROKSubscribeData), register this device for a licence (AccountHandler$2, MainActivity's
     * LC registration page) or sign in with another account (AccountHandler$1, posts
     * ROKAuthenticateData).
     */
    public static void showNoLCPopup(final Context p0) {
        new AlertDialog.Builder(p0)
                .setTitle("No active plan")
                .setMessage("This account has no active plan. Subscribe, or register this device, to watch and download titles.")
                .setPositiveButton("Subscribe", new AccountHandler$3())
                .setNeutralButton("Register device", new AccountHandler$2(p0))
                .setNegativeButton("Other account", new AccountHandler$1())
                .show();
    }
    
    /** Whether an account has been set up from the account data. */
    public boolean hasAccount() {
        return account != null;
    }
    
    /** The account last set up from the account data, or null. */
    public Account getAccount() {
        return account;
    }
    
    /** Whether the signed-in account has rented the title and the rental (48 hours) has not ended. */
    public boolean isPurchased(final String p0) {
        Realm realm = Realm.getDefaultInstance();
        UserPurchase purchase = realm.where(UserPurchase.class)
                .equalTo("UserID", ROKFLIXApplication.getInstance().getLoggedInAccount())
                .equalTo("MediaID", p0)
                .findFirst();
        boolean purchased = purchase != null && new DateTime(purchase.getPurchaseDate()).plusHours(48).isAfterNow();
        realm.close();
        return purchased;
    }
    
    /** Opens the payment page in a Custom Tab; it returns to the app through the deep link. */
    public void subscribe(final Context p0) {
        openWithRedirect(p0, ROKFLIXApplication.getInstance().appConfiguration.getItem("service_payment"));
    }
    
    /** Drops the signed-in account and starts signing in again. */
    public void reAuthenticateAccount(final Context p0) {
        ROKFLIXApplication.getInstance().clearLoggedInAccount();
        account = null;
        authenticate(p0);
    }
    
    /**
     * Fetches the account of a sign-in that came back through the deep link; AccountHandler$6
     * signs it in and posts the AccountLogin_* outcome.
     */
    public void getLoginData(final String p0, final String p1, final Context p2) {
        AndroidNetworking.get(p2.getString(R.string.url_server) + "api/account")
                .addHeaders("Authorization", "Bearer " + p1)
                .build()
                .getAsJSONObject(new AccountHandler$6(this, p0, p1));
    }
    
    /** Keeps the account parsed from the account data as text. */
    public void setupAccount(final String p0) {
        account = new Account(p0);
    }
    
    /**
     * Overload of the String version that takes an already parsed JSONObject.
     */
    public void setupAccount(final JSONObject p0) {
        account = new Account(p0);
    }
    
    /** Deletes the stored rentals that have ended (AccountHandler$4). */
    public void clearExpiredPurchaseDates() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new AccountHandler$4(this));
        realm.close();
    }
    
    /** Deletes the signed-in account's rental of one title if it has ended by now (AccountHandler$5). */
    public void clearSpecificPurchaseDate(final String p0) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new AccountHandler$5(this, new DateTime(), p0));
        realm.close();
    }
    
    /** Whether the account data is due for a refresh: never checked, or last checked over five minutes ago. */
    public boolean checkForUpdate() {
        if (milisUpdateTimeout == null) {
            milisUpdateTimeout = 5 * 60 * 1000L;
        }
        return lastUpdateCheck == null || System.currentTimeMillis() - lastUpdateCheck > milisUpdateTimeout;
    }
    
    /** Records that the account data was refreshed now. */
    public void updateChecked() {
        lastUpdateCheck = System.currentTimeMillis();
    }
    
    public Long getLastUpdateCheck() {
        return lastUpdateCheck;
    }
    
    /** Sets the time of the last refresh; 0 makes the next check due. */
    public void setLastUpdateCheck(final Long p0) {
        lastUpdateCheck = p0;
    }
    
    /**
     * Posts the outcome of a failed sign-in: 401 is a token the server does not know, 0 is no
     * connection, anything else a failure.
     */
    void onErrorLogin(final String p0, final int p1) {
        Log.e("AccountHandler", "onErrorLogin: " + p1 + " " + p0);
        if (p1 == 401) {
            EventBus.getDefault().post(new Account_Failure_Token());
        } else if (p1 == 0) {
            EventBus.getDefault().post(new AccountLogin_Network());
        } else {
            EventBus.getDefault().post(new AccountLogin_Failure());
        }
    }
    
    /**
     * Whether the account's subscription is active and has not expired (no expiry date counts as
     * not expired). When it is not and p1 is true, shows the no-subscription dialog.
     */
    public boolean hasActiveSubscription(final Context p0, final boolean p1) {
        boolean active = account != null && account.getSubscription() != null
                && account.getSubscription().isActive()
                && (account.getSubscription().getExpires() == null || account.getSubscription().getExpires().after(new Date()));
        if (!active && p1) {
            displayDialog_NoSubscription(p0);
        }
        return active;
    }
    
    /** Whether the companion account app is installed and enabled: then accounts come from it. */
    public boolean isFenviTixEnabled(final Context p0) {
        try {
            return p0.getPackageManager().getApplicationInfo("com.zalvator.rokaccount", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * The licence checks run before the app loads data. A rooted device (an su binary in a system
     * path, or a build signed with test keys) gets RootedAlertActivity; a companion account app
     * that is installed but older than this app supports gets a notice. Either returns false.
     */
    public boolean checkLC(final Context p0) {
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        String[] suPaths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
                "/data/local/bin/su", "/data/local/xbin/su"};
        for (String path : suPaths) {
            if (new File(path).exists()) {
                rooted = true;
            }
        }
        if (rooted) {
            Intent intent = new Intent(p0, RootedAlertActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            p0.startActivity(intent);
            return false;
        }
        if (isFenviTixEnabled(p0) && !isFenviTixCurrent(p0)) {
            new AlertDialog.Builder(p0)
                    .setTitle("Update required")
                    .setMessage("The ROK account app on this device is out of date. Please update it to continue.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return false;
        }
        return true;
    }
    
    /** Whether the installed companion account app is at least version code 10, the oldest this app works with. */
    public boolean isFenviTixCurrent(final Context p0) {
        try {
            PackageInfo info = p0.getPackageManager().getPackageInfo("com.zalvator.rokaccount", 0);
            return PackageInfoCompat.getLongVersionCode(info) >= 10;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Tells the user that playing or downloading needs a subscription: subscribe
     * (AccountHandler$3), sign in (AccountHandler$1) or close.
     */
    private void displayDialog_NoSubscription(final Context p0) {
        new AlertDialog.Builder(p0)
                .setTitle("Subscription required")
                .setMessage("A subscription is required to watch and download titles.")
                .setPositiveButton("Subscribe", new AccountHandler$3())
                .setNeutralButton("Sign in", new AccountHandler$1())
                .setNegativeButton("Close", null)
                .show();
    }
    
    /** Signs in through the companion account app in LC mode, else through the SSO page. */
    public void authenticate(final Context p0) {
        if (ROKFLIXApplication.isLCEnabled) {
            authenticateFenviTix(p0);
        } else {
            authenticateSSO();
        }
    }
    
    /** Opens the SSO sign-in page from the application context. */
    private void authenticateSSO() {
        loginSSO(ROKFLIXApplication.getInstance());
    }
    
    /** Shows the companion account app's accounts to pick from (with "add account" when there are none). */
    private void authenticateFenviTix(final Context p0) {
        ROKFLIXApplication.getInstance().globalAccountHandler.getAccount(true, p0);
    }
    
    static {
        __scpClassInit();
    }
    
    static void __scpClassInit() {
    }
}
