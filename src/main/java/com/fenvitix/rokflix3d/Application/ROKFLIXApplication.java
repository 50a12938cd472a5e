/*
 * Builds the process-wide state once in onCreate and then serves it through getInstance: the
 * default Realm configuration, an empty KeyMap, the configuration objects, the shared
 * AccountGeneral and the DRM runtime. The sign-in data, the parental pin and level, the last data
 * date and the update-checked flag live in the private SharedPreferences file, so they outlast the
 * process. The ID counters, selection mode, current account name and static fields live in memory
 * and reset on each start. Realm is initialized and given its default configuration before
 * setupAppSettings opens the default instance.
 */
package com.fenvitix.rokflix3d.Application;

import android.app.Application;
import android.content.SharedPreferences;

import com.fenvitix.rokflix3d.Authentication.AccountGeneral;
import com.fenvitix.rokflix3d.BuildConfig;
import com.fenvitix.rokflix3d.Data.AccountConfiguration;
import com.fenvitix.rokflix3d.Data.AppConfiguration;
import com.fenvitix.rokflix3d.Data.AppSettingsRealm;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;
import com.fenvitix.rokflix3d.Utilities.Encryption;
import com.intertrust.wasabi.Runtime;
import com.whitecryption.jcp.generated.scp;

import java.util.Date;
import java.util.HashMap;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Application subclass holding the app's global state: the store, keys, configuration, sign-in and
 * parental settings. Android creates it once per process, before any activity, service or
 * receiver of the app.
 */
public class ROKFLIXApplication extends Application {

    private static final String TAG = null;
    /**
     * Null until onCreate assigns it, so getInstance returns null to any caller that runs before
     * that.
     */
    private static ROKFLIXApplication sInstance;
    /**
     * Held in memory only: 0 until setLastUpdatedData is called, and lost when the process ends.
     */
    private static long lastUpdatedData;
    public static boolean isLCEnabled;
    public static boolean isParentalControlEnabled;
    /**
     * Null before onCreate, which creates it empty and replaces any earlier map; being static, it
     * is shared across the process.
     */
    public static HashMap<String, Encryption> KeyMap;
    public AppConfiguration appConfiguration;
    public AccountConfiguration accountConfiguration;
    public AccountGeneral globalAccountHandler;
    public static boolean isINITIAL;
    public static boolean isServiceRunning;
    /**
     * Used as the schema version in onCreate; with no initializer it is 0 unless it is set before
     * then.
     */
    public static int REALM_VERSION;
    public boolean hasMonthOne = false;
    public String loggedInCountryCode_ISO_2 = "";
    public int loggedInCountryCode = 1000;
    private boolean isSelectionMode = false;
    private String CurrentAccountName = ""; //account name of the account that is currently logged in
    /**
     * These counters feed getCategoryID, getSeriesID and getMediaID and start at 0 in each
     * process.
     */
    private int CategoryPrimaryKey_ID = 0;
    private int SeriesPrimaryKey_ID = 0;
    private int MediaPrimaryKey_ID = 0;

    static {
        // Order matters: scp.initialize() runs before this class's own set-up.
        scp.initialize();
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    public static ROKFLIXApplication getInstance() {
        return sInstance;
    }

    /** Sign-in state and app flags, kept across restarts. */
    private SharedPreferences preferences() {
        // Every getter and setter below opens the file by this name, so they all share one store.
        return getSharedPreferences("ROKFLIX", MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(REALM_VERSION).build());
        KeyMap = new HashMap<>();
        appConfiguration = new AppConfiguration();
        accountConfiguration = new AccountConfiguration();
        globalAccountHandler = AccountGeneral.getInstance();
        // Computed once per start; it changes later only if something assigns the field again.
        isLCEnabled = AccountHandler.getInstance().isFenviTixEnabled(this);
        setupAppSettings();
        setupExpressPlayerWasabi();
    }

    public String getLastAcquiredDataDate() {
        return preferences().getString("lastAcquiredDataDate", "");
    }

    public void setLastAcquiredDataDate(String date) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getLastAcquiredDataDate sees the new value straight away.
        preferences().edit().putString("lastAcquiredDataDate", date).apply();
    }

    public void setIsROKLiXUpdateChecked(boolean isChecked) {
        preferences().edit().putBoolean("updateChecked", isChecked).apply();
    }

    public boolean isROKFliXUpdateChecked() {
        return preferences().getBoolean("updateChecked", false);
    }

    /** Records this start in the settings row: the version before and now, and whether it is the first start. */
    private void setupAppSettings() {
        Realm realm = Realm.getDefaultInstance();
        // Only the row with ID 1 is read or written here.
        AppSettingsRealm stored = realm.where(AppSettingsRealm.class).equalTo("ID", 1).findFirst();
        AppSettingsRealm settings = new AppSettingsRealm();
        settings.setID(1);
        // On the first start there is no row, so previous and current both take this build's
        // version name; later, a stored current of A with this build at B gives previous A and
        // current B.
        settings.setPreviousAppVersion(stored == null ? BuildConfig.VERSION_NAME : stored.getCurrentAppVersion());
        settings.setCurrentAppVersion(BuildConfig.VERSION_NAME);
        settings.setLastUpdated(new Date());
        settings.setLastCheck(new Date());
        // True only when no row with ID 1 was found.
        settings.setNewStart(stored == null);
        realm.executeTransaction(new AppSettingsTransaction(this, settings));
        // stored is a managed object of this instance and is no longer valid after the close.
        realm.close();
    }

    public int getCategoryID() {
        // Pre-increment moves the counter first, so calls return 1, 2, 3; the three counters are
        // separate, so a category and a media item can both get 1.
        return ++CategoryPrimaryKey_ID;
    }

    public int getMediaID() {
        return ++MediaPrimaryKey_ID;
    }

    public int getSeriesID() {
        return ++SeriesPrimaryKey_ID;
    }

    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    public void setSelectionMode(boolean isSelectionMode) {
        this.isSelectionMode = isSelectionMode;
    }

    public boolean hasAccount() {
        // The stored account defaults to an empty string, so this is false until
        // setLoggedInAccount stores a non-empty name, and again after clearLoggedInAccount.
        return getLoggedInAccount().length() > 0;
    }

    public void shutdownWasabi() {
        Runtime.shutdown();
    }

    public void restartWasabi() {
        // Shutdown comes first so the runtime starts again fresh in the same directory.
        shutdownWasabi();
        setupExpressPlayerWasabi();
    }

    public void setCurrentAccountName(String accountName) {
        // In memory only and separate from the stored account that getLoggedInAccount reads; it is
        // empty after each start until set.
        CurrentAccountName = accountName;
    }

    public String getLoggedInAccount() {
        return preferences().getString("account", "");
    }

    public String getCurrentAccountName() {
        return CurrentAccountName;
    }

    public void setLoggedInAccount(String accountName, String token) {
        // The name and token go in one edit, so both change together.
        preferences().edit().putString("account", accountName).putString("token", token).apply();
    }

    public void setLoggedInParentalPin(String pin) {
        preferences().edit().putString("pin", pin).apply();
    }

    public void setParentalPinLevel(int level) {
        preferences().edit().putInt("pinLevel", level).apply();
    }

    public int getParentalPinLevel() {
        // Returns 0 when no level has been stored.
        return preferences().getInt("pinLevel", 0);
    }

    public String getLoggedInParentalPin() {
        return preferences().getString("pin", "");
    }

    public String getLoggedInToken() {
        return preferences().getString("token", "");
    }

    public void clearLoggedInAccount() {
        // Removes only the account and token, while the parental pin and level stay.
        preferences().edit().remove("account").remove("token").apply();
    }

    /** Starts the DRM runtime that express content plays and downloads through. */
    public void setupExpressPlayerWasabi() {
        // getDir creates the private directory if it is missing, and its absolute path becomes the
        // runtime's storage location.
        Runtime.initialize(getDir("wasabi", MODE_PRIVATE).getAbsolutePath());
    }

    public static String getVersionDisplay() {
        // A versionName of A and a versionCode of N give "Version A (N)".
        return "Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
    }

    public static void setLastUpdatedData(long value) {
        lastUpdatedData = value;
    }

    public static long getLastUpdatedData() {
        return lastUpdatedData;
    }

}
