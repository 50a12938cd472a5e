package com.fenvitix.rokflix3d.Application;

import android.app.Application;

import com.fenvitix.rokflix3d.Authentication.AccountGeneral;
import com.fenvitix.rokflix3d.Data.AccountConfiguration;
import com.fenvitix.rokflix3d.Data.AppConfiguration;
import com.fenvitix.rokflix3d.Utilities.Encryption;
import com.whitecryption.jcp.generated.scp;

import java.util.HashMap;

/**
 * Application subclass whose behaviour is almost all in native methods. Android creates it once
 * per process, before any activity, service or receiver of the app.
 */
public class ROKFLIXApplication extends Application {

    private static final String TAG = null;
    private static ROKFLIXApplication sInstance;
    private static long lastUpdatedData;
    public static boolean isLCEnabled;
    public static boolean isParentalControlEnabled;
    public static HashMap<String, Encryption> KeyMap;
    public AppConfiguration appConfiguration;
    public AccountConfiguration accountConfiguration;
    public AccountGeneral globalAccountHandler;
    public static boolean isINITIAL;
    public static boolean isServiceRunning;
    public static int REALM_VERSION;
    public boolean hasMonthOne = false;
    public String loggedInCountryCode_ISO_2 = "";
    public int loggedInCountryCode = 1000;
    private boolean isSelectionMode = false;
    private String CurrentAccountName = ""; //account name of the account that is currently logged in
    private int CategoryPrimaryKey_ID = 0;
    private int SeriesPrimaryKey_ID = 0;
    private int MediaPrimaryKey_ID = 0;

    // the members below are implemented natively and registered here
    static {
        // Order matters: scp.initialize() runs before this class's natives are registered. A
        // native method called with no bound implementation throws UnsatisfiedLinkError.
        scp.initialize();
        __scpClassInit();
    }

    static native void __scpClassInit();

    public static native ROKFLIXApplication getInstance();

    /**
     * Android calls this once per process, on the main thread, before other app components are
     * created.
     */
    @Override
    public native void onCreate();

    public native String getLastAcquiredDataDate();

    public native void setLastAcquiredDataDate(String date);

    public native void setIsROKLiXUpdateChecked(boolean isChecked);

    public native boolean isROKFliXUpdateChecked();

    private native void setupAppSettings();

    public native int getCategoryID();

    public native int getMediaID();

    public native int getSeriesID();

    public native boolean isSelectionMode();

    public native void setSelectionMode(boolean isSelectionMode);

    public native boolean hasAccount();

    public native void shutdownWasabi();

    public native void restartWasabi();

    public native void setCurrentAccountName(String accountName);

    public native String getLoggedInAccount();

    public native String getCurrentAccountName();

    public native void setLoggedInAccount(String accountName, String token);

    public native void setLoggedInParentalPin(String pin);

    public native void setParentalPinLevel(int level);

    public native int getParentalPinLevel();

    public native String getLoggedInParentalPin();

    public native String getLoggedInToken();

    public native void clearLoggedInAccount();

    public native void setupExpressPlayerWasabi();

    public static native String getVersionDisplay();

    public static native void setLastUpdatedData(long value);

    public static native long getLastUpdatedData();

}
