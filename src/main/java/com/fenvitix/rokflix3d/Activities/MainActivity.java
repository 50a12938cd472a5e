/*
 * Runs the app's main screen. One frame holds six fragments, which are added once in onCreate and
 * switched by hiding the shown one and showing another, with a bottom bar choosing among them.
 * Which of two bars appears depends on whether an account is signed in and whether the store is
 * enabled for its country in the Realm config. At startup and on resume the activity checks for an
 * account, either through the global account handler or an account dialog, and it can sign in from
 * deep-link phone number and token parameters. EventBus login events then close the loading dialog
 * and either rebuild the navigation or restart the account check.
 */
package com.fenvitix.rokflix3d.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hbb20.CountryCodePicker;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Authentication.TokenVerification;
import com.fenvitix.rokflix3d.Data.Config.ConfigStoreRealm;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.Data;
import com.fenvitix.rokflix3d.Dialogs.ROKFlix_AccountDialog;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DataNetworking;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.Interfaces.IAccountGeneralInterface;
import com.fenvitix.rokflix3d.Interfaces.ITokenVerificationInterface;
import com.fenvitix.rokflix3d.Models.AccountLogin_Assigned;
import com.fenvitix.rokflix3d.Models.AccountLogin_Failure;
import com.fenvitix.rokflix3d.Models.AccountLogin_Network;
import com.fenvitix.rokflix3d.Models.AccountLogin_Success;
import com.fenvitix.rokflix3d.Models.AccountLogin_Success_NoPlan;
import com.fenvitix.rokflix3d.Models.Account_Failure_Token;
import com.fenvitix.rokflix3d.Models.ROKAuthenticateData;
import com.fenvitix.rokflix3d.Models.ROKCountryCodeCommand;
import com.fenvitix.rokflix3d.Models.ROKDismissDialog;
import com.fenvitix.rokflix3d.Models.ROKSubscribeData;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class MainActivity extends AppCompatActivity {
    /**
     * Boolean intent extra. When it is true, onCreate skips getAccountData.
     */
    public static final String EXTRA_FROM_CHILD_ACTIVITY = "FROM_CHILD_ACTIVITY";
    /**
     * Boolean intent extra. When it is true and the account tab was not requested, onCreate opens
     * the downloads fragment.
     */
    public static final String EXTRA_DISPLAY_DOWNLOAD_FRAGMENT = "DISPLAY_DOWNLOAD_FRAGMENT";
    private static final int REQUIRED_PERMS = 42739;
    private static final String TAG = "MainActivity";
    /**
     * Tags used when the fragments are added in onCreate. The downloads tag is also looked up by
     * the same literal string in the navigation listener, so the two must stay equal.
     */
    private final String FragmentTagLibrary = "Rok.Library.Fragment.Tag";
    private final String FragmentTagShop = "Rok.Shop.Fragment.Tag";
    private final String FragmentTagDownloaded = "Rok.Downloaded.Fragment.Tag";
    private final String FragmentTagContact = "Rok.Contact.Fragment.Tag";
    private final String FragmentTagList = "Rok.List.Fragment.Tag";
    private final String FragmentTagPin = "Rok.Pin.Fragment.Tag";
    /**
     * One manager runs every hide/show transaction in this class.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private Context mContext;
    private ViewPager mViewPager;
    private Fragment libFragment;
    private Fragment shopFragment;
    private Fragment downFragment;
    private Fragment contactFragment;
    private Fragment listFragment;
    private Fragment settingsFragment;
    /**
     * The fragment now visible. Every switch hides it and shows the target, so it has to point at
     * a fragment already added in onCreate.
     */
    Fragment active;
    private String fragmentTag = "N/A";
    private String fragmentTagCurrent = FragmentTagLibrary;
    /**
     * Filled from the deep link's phoneNumber and token in onCreate, then copied into the
     * registration URL by showLCReg. Both stay empty when there was no such link.
     */
    String loggedInNumber = "";
    String loggedInToken = "";
    /**
     * Set in onCreate and used to show the app dialog and launch the custom tab. onDestroy clears
     * it only when it still refers to the instance being destroyed.
     */
    private static Activity context;
    /**
     * Shown while a deep-link sign-in is in progress. While it is showing, getAccountData does not
     * open the account dialog and onResume skips getAccountData altogether.
     */
    private ProgressDialog progressBar;
    private BottomNavigationView bottomNavigationViewBase;
    private BottomNavigationView bottomNavigationViewMain;
    /**
     * Created at most once. Once it is non-null, getAccountData never builds or shows another
     * dialog.
     */
    ROKFlix_AccountDialog tmpAccountDialog;


    /**
     * Lets the country picker parse the signed-in account's full number to find its country. Dial
     * code 44 is always mapped to "GB", and any other code uses the picker's ISO name code. The
     * ISO code is then turned into a country id by Data.getCountryId, and ROKCountryCodeCommand is
     * posted so subscribers can react. For example, a number starting +44 gives "GB".
     */
    private void getCountryCode() {
        CountryCodePicker ccp = findViewById(R.id.ccp);
        ccp.setFullNumber(ROKFLIXApplication.getInstance().getLoggedInAccount());
        if (ccp.getSelectedCountryCode().equals("44")) {
            ROKFLIXApplication.getInstance().loggedInCountryCode_ISO_2 = "GB";
        } else {
            ROKFLIXApplication.getInstance().loggedInCountryCode_ISO_2 = ccp.getSelectedCountryNameCode();
        }
        ROKFLIXApplication.getInstance().loggedInCountryCode = Data.getCountryId(ROKFLIXApplication.getInstance().loggedInCountryCode_ISO_2);
        EventBus.getDefault().post(new ROKCountryCodeCommand());
    }

    private Fragment getLibFragment() {
        return LibraryFragment.newInstance();
    }

    /**
     * Same steps as the login-failure event handlers: close the loading dialog, then start the
     * account check again.
     */
    private void handleOnFailure() {
        hideLoadingDialog();
        getAccountData();
    }

    private void hideLoadingDialog() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    /**
     * Returns true when the store should be hidden. It first refreshes the country code, which
     * also posts ROKCountryCodeCommand, and then looks up the Realm store row for that ISO code.
     * If there is none it falls back to the "default" row. For example, with country "FR", no FR
     * row and a default row of status 1, it returns false and the store is shown. Status 0, no row
     * at all, or any exception all give true.
     */
    private boolean hideStoreStatus() {
        getCountryCode();
        try {
            Realm realm = Realm.getDefaultInstance();
            ConfigStoreRealm store = realm.where(ConfigStoreRealm.class).equalTo("countryCode", ROKFLIXApplication.getInstance().loggedInCountryCode_ISO_2).findFirst();
            if (store == null) {
                store = realm.where(ConfigStoreRealm.class).equalTo("countryCode", "default").findFirst();
                if (store == null) {
                    realm.close();
                    return true;
                }
            }
            boolean hidden = store.getStatus() == 0;
            realm.close();
            return hidden;
        } catch (Exception e) {
            Log.e(TAG, "hideStoreStatus: Error parsing realm data" + e.getMessage());
            return true;
        }
    }

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();

    }

    /**
     * Chooses which bottom bar to show, installs the tab-switch listener on it, and then switches
     * to f if one is given. It runs at startup and again whenever an account is assigned, so the
     * bar follows the sign-in state and the store setting.
     */
    private void setupNavigationView(Fragment f, int id) {
        BottomNavigationView navigationView = null;
        // The main bar needs a non-empty account that differs from one fixed number and a visible
        // store. Because of short-circuit evaluation, hideStoreStatus, and the event it posts, run
        // only when the first two checks pass.
        if (ROKFLIXApplication.getInstance().getLoggedInAccount().length() > 0 && !ROKFLIXApplication.getInstance().getLoggedInAccount().equals("+18085550119") && !hideStoreStatus()) {
            navigationView = bottomNavigationViewMain;
            bottomNavigationViewMain.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_navigation_base).setVisibility(View.GONE);
        } else {
            navigationView = bottomNavigationViewBase;
            bottomNavigationViewBase.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
        }
        // Each tab switches only when its fragment is not already active. Every path returns true,
        // so the bar always marks the tapped item as selected. commitAllowingStateLoss keeps a
        // switch from throwing after the state has been saved.
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_navLib:
                        if (active != libFragment) {
                            fm.beginTransaction().hide(active).show(libFragment).commitAllowingStateLoss();
                            active = libFragment;
                        }
                        return true;
                    case R.id.action_navContact:
                        if (active != listFragment) {
                            fm.beginTransaction().hide(active).show(listFragment).commitAllowingStateLoss();
                            active = listFragment;
                            // The contact tab shows listFragment. Hiding and showing does not
                            // resume a fragment, so onResume is called by hand to refresh it.
                            active.onResume();
                        }
                        return true;
                    case R.id.action_navDownload:
                        if (active != downFragment) {
                            // Detaching and reattaching the downloads fragment rebuilds its view,
                            // so the downloaded list is fresh before it is shown.
                            final Fragment fragment = getSupportFragmentManager().findFragmentByTag("Rok.Downloaded.Fragment.Tag");
                            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.detach(fragment);
                            ft.attach(fragment);
                            ft.commitAllowingStateLoss();
                            fm.beginTransaction().hide(active).show(downFragment).commitAllowingStateLoss();
                            active = downFragment;
                        }
                        return true;
                    case R.id.action_navShop:
                        if (active != shopFragment) {
                            fm.beginTransaction().hide(active).show(shopFragment).commitAllowingStateLoss();
                            active = shopFragment;
                        }
                        return true;
                }
                return true;
            }
        });

        // Switches to the fragment onCreate asked for and marks its item in the bar. A null f, as
        // from the AccountLogin_Assigned event, leaves the current fragment in place.
        if (f != null && active != f) {
            fm.beginTransaction().hide(active).show(f).commitAllowingStateLoss();
            active = f;
            navigationView.setSelectedItemId(id);
        }

    }

    /**
     * Starts the account check. When the LC feature is enabled, the global account handler gets a
     * callback and is asked for the account list. Otherwise the account dialog is shown if neither
     * an account nor a token is stored.
     */
    protected void getAccountData() {
        if (ROKFLIXApplication.isLCEnabled == true) {

            IAccountGeneralInterface iAccountCheckInterface = new IAccountGeneralInterface() {
                @Override
                public void returnAccountList(List<String> accountList) {
                    // If the signed-in account is not in the returned list, including when the
                    // list is empty, it is cleared and the handler is asked again with true.
                    if (!accountList.contains(ROKFLIXApplication.getInstance().getLoggedInAccount())) {
                        ROKFLIXApplication.getInstance().clearLoggedInAccount();
                        ROKFLIXApplication.getInstance().globalAccountHandler.getAccount(true, mContext);
                    }

                }

                // Parcelable methods required by the interface. Nothing is written to the parcel.
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }

                @Override
                public void confirmAccountSelection() {
                    // Shows the app dialog on the static activity reference, refreshes the country
                    // code, and then has the chosen account's token verified.
                    DataHelper.showROKFLiXDialog(context);
                    getCountryCode();
                    verifyAccount();
                }
            };

            ROKFLIXApplication.getInstance().globalAccountHandler.setAccountCheckInterface(iAccountCheckInterface);
            ROKFLIXApplication.getInstance().hasAccount();
            ROKFLIXApplication.getInstance().globalAccountHandler.getAccount(false, this);
        } else {


            if (ROKFLIXApplication.getInstance().getLoggedInAccount().length() == 0 && ROKFLIXApplication.getInstance().getLoggedInToken().length() == 0) {
                if (tmpAccountDialog == null) {
                    tmpAccountDialog = new ROKFlix_AccountDialog();
                    FragmentManager fm = getSupportFragmentManager();
                    // A showing progress dialog means a deep-link sign-in is running, so the
                    // dialog is held back. The dialog object is still kept, so later calls will
                    // not show it either.
                    if (progressBar == null || !progressBar.isShowing()) {
                        tmpAccountDialog.show(fm, "AccountDialog");
                    }
                }
            }
        }
    }

    /**
     * Has the companion app verify the picked account's token, then sets that account up from the
     * back end with it (AccountHandler$6), as a sign-in through the deep link does.
     */
    private void verifyAccount() {
        TokenVerification tokenVerification = new TokenVerification(this);
        tokenVerification.setTokenVerificationInterface(new ITokenVerificationInterface() {
            @Override
            public void returnTokenVerified(String token, String accountName) {
                // Hands the verified name and token to AccountHandler.getLoginData, using the
                // context stored in onCreate.
                AccountHandler.getInstance().getLoginData(accountName, token, mContext);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        // Verification starts with whatever account is currently stored.
        tokenVerification.verifyToken(ROKFLIXApplication.getInstance().getLoggedInAccount());
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The content view supplies the window token
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Back from the parental settings or contact fragment returns to the account settings list
     * instead of leaving. Otherwise the default back handling runs and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (active == settingsFragment || active == contactFragment) {
            showListFragment();

        } else {
            super.onBackPressed();
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.gc();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Fragment f = null;
        int id = 0;
        // fragment_library is inflated only so the ViewPager can be found. The content view is
        // replaced by activity_main further down.
        setContentView(R.layout.fragment_library);
        mViewPager = findViewById(R.id.container);
        libFragment = getLibFragment();
        downFragment = DownloadedFragment.newInstance();
        shopFragment = ShopFragment.newInstance();
        contactFragment = ContactFragment.newInstance();
        listFragment = AccountSettingsFragment.newInstance();
        settingsFragment = ParentalSettingsFragment.newInstance();
        // SubscriptionAlert_Dialog's account link opens the account tab.
        if (getIntent().getBooleanExtra("goToAccount", false)) {
            id = R.id.action_navContact;
            f = contactFragment;
        }
        // Set before the account check below, because its dialog callback uses this reference.
        MainActivity.context = this;
        // Registered early so events posted during startup are received. onStart checks
        // isRegistered first, because EventBus throws on a second registration.
        EventBus.getDefault().register(this);
        mContext = this;
        // Each fragment is added in its own transaction, and all but the library fragment are
        // hidden at once. That makes the library fragment the initial active one.
        fm.beginTransaction().add(R.id.frame_layout, downFragment, FragmentTagDownloaded).hide(downFragment).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.frame_layout, shopFragment, FragmentTagShop).hide(shopFragment).commitAllowingStateLoss();

        fm.beginTransaction().add(R.id.frame_layout, libFragment, FragmentTagLibrary).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.frame_layout, contactFragment, FragmentTagList).hide(contactFragment).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.frame_layout, listFragment, FragmentTagList).hide(listFragment).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.frame_layout, settingsFragment, FragmentTagPin).hide(settingsFragment).commitAllowingStateLoss();

        active = libFragment;

        if (savedInstanceState != null) {
            this.fragmentTagCurrent = savedInstanceState.getString("fragmentTagCurrent", FragmentTagLibrary);
        }
        // The add transactions above are committed asynchronously, so they resolve frame_layout
        // against this final layout.
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        bottomNavigationViewBase = (BottomNavigationView) findViewById(R.id.bottom_navigation_base);
        bottomNavigationViewMain = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        final boolean displayDownloadFragment = intent.getBooleanExtra(EXTRA_DISPLAY_DOWNLOAD_FRAGMENT, false);
        // The downloads fragment is picked only when goToAccount did not already choose the
        // account tab.
        if (displayDownloadFragment && f == null) {
            f = downFragment;
            id = R.id.action_navDownload;
        }
        setupNavigationView(f, id);
        System.gc();

        // Skip the account check when returning from a child activity
        Intent comparisonIntent = getIntent();
        boolean isFromChild = comparisonIntent.getBooleanExtra(MainActivity.EXTRA_FROM_CHILD_ACTIVITY, false);
        if (!isFromChild) {
            getAccountData();
        }

        // Handle deep link data
        String action = intent.getAction();
        Uri data = intent.getData();

        // A deep link with a non-empty mediaItemId opens that media item's summary using the first
        // id. Android's getQueryParameters returns an empty list for a missing key, so a link
        // without mediaItemId goes to the sign-in branch.
        if (data != null && data.getQueryParameters("mediaItemId") != null) {
            if (data.getQueryParameters("mediaItemId").size() > 0) {
                Intent i = new Intent(this, MediaSummaryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("mediaCurrentID", String.valueOf(data.getQueryParameters("mediaItemId").get(0)));
                this.startActivity(i);
            } else {

                if (data.getQueryParameter("phoneNumber") != null) {
                    loggedInNumber = data.getQueryParameter("phoneNumber");
                }

                if (data.getQueryParameter("token") != null) {
                    loggedInToken = data.getQueryParameter("token");
                }

                // Sign-in runs only when both the token and the phone number are present.
                if (loggedInToken.length() > 0 && loggedInNumber.length() > 0) {
                    if (tmpAccountDialog != null) {
                        // The account dialog is closed both through the ROKDismissDialog event and
                        // directly, before and after the login request starts.
                        EventBus.getDefault().post(new ROKDismissDialog());
                        tmpAccountDialog.dismiss();
                    }

                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    AccountHandler.getInstance().getLoginData(loggedInNumber, loggedInToken, this);
                    // While this dialog is showing, onResume and getAccountData stay quiet.
                    // hideLoadingDialog closes it when a login event arrives.
                    progressBar = ProgressDialog.show(MainActivity.this, "Getting Account Data", "Loading...");

                    EventBus.getDefault().post(new ROKDismissDialog());
                    if (tmpAccountDialog != null) {
                        tmpAccountDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * An account was assigned, so the navigation is rebuilt without switching fragments. The bar
     * then matches the new account and its store setting.
     */
    @Subscribe
    public void onMessageEvent(AccountLogin_Assigned assigned) {
        setupNavigationView(null, 0);
    }

    /**
     * Failure, network and token-failure events all close the loading dialog and start the account
     * check again. Handlers without a thread mode run on the thread that posted the event.
     */
    @Subscribe
    public void onMessageEvent(AccountLogin_Failure failure) {
        hideLoadingDialog();
        getAccountData();
    }

    @Subscribe
    public void onMessageEvent(AccountLogin_Network network) {
        hideLoadingDialog();
        getAccountData();
    }

    /**
     * Success only closes the loading dialog.
     */
    @Subscribe
    public void onMessageEvent(AccountLogin_Success success) {
        hideLoadingDialog();
    }

    /**
     * A sign-in without a plan closes the loading dialog and shows the no-LC popup.
     */
    @Subscribe
    public void onMessageEvent(AccountLogin_Success_NoPlan noPlan) {
        hideLoadingDialog();
        AccountHandler.showNoLCPopup(this);
    }

    @Subscribe
    public void onMessageEvent(Account_Failure_Token token) {
        hideLoadingDialog();
        getAccountData();
    }

    /**
     * ThreadMode.MAIN delivers these events on the UI thread, whichever thread posted them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKAuthenticateData data) {
        AccountHandler.getInstance().authenticate(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKSubscribeData data) {
        AccountHandler.getInstance().subscribe(this);
    }

    /**
     * On every resume the LC state is checked and the network key is requested. With a stored
     * token an event is sent. Without one the account check runs, unless a deep-link sign-in
     * dialog is showing.
     */
    @Override
    public void onResume() {
        AccountHandler.getInstance().checkLC(this);
        NetworkEncryptionTemp.getNetworkEncryptionKey(this, "");
        if (ROKFLIXApplication.getInstance().getLoggedInToken().length() > 0) {
            DataNetworking.sendEvent();
        } else if (progressBar == null || !progressBar.isShowing()) {
            getAccountData();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // While the activity is stopped, events are not received. onStart registers it again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (MainActivity.context == this) {
            MainActivity.context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUI();
    }

    /**
     * Shows the contact fragment and calls onResume on it to refresh it. The bottom bar's
     * selection is not changed.
     */
    public void showAccountFragment() {
        fm.beginTransaction().hide(active).show(contactFragment).commitAllowingStateLoss();
        active = contactFragment;
        active.onResume();
    }

    @AfterPermissionGranted(REQUIRED_PERMS)
    public void showLCReg() {
        String redirect_uri = getString(R.string.url_sso_redirect_rokflix);
        String queryUri;
        try {
            queryUri = "?IMEI=" + URLEncoder.encode(AccountHandler.getIMEI(MainActivity.context), "utf-8");
        } catch (UnsupportedEncodingException e) {
            queryUri = "?IMEI=" + AccountHandler.getIMEI(MainActivity.context);
        }
        try {
            queryUri = queryUri + "&token=" + URLEncoder.encode(loggedInToken, "utf-8");
        } catch (UnsupportedEncodingException e) {
            queryUri = queryUri + "&token=" + loggedInToken;
        }
        try {
            // The redirect URI is built with the token, phone number and language=en and then
            // encoded as a whole. Its own query therefore travels as one redirectUri value. The
            // fallback sends the bare redirect URI without those parameters.
            queryUri = queryUri + "&redirectUri=" + URLEncoder.encode(redirect_uri + "?token=" + loggedInToken + "&phoneNumber=" + loggedInNumber + "&language=en", "utf-8");
        } catch (UnsupportedEncodingException e) {
            queryUri = queryUri + "&redirectUri=" + redirect_uri;
        }

        try {
            queryUri = queryUri + "&client_version=" + URLEncoder.encode(AccountHandler.getVersionName(this), "utf-8");
        } catch (UnsupportedEncodingException e) {
            queryUri = queryUri + "&client_version=" + AccountHandler.getVersionName(this);
        }

        String lcRegUrl = getString(R.string.url_pete_lcreg);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(0xFFD31C28);
        CustomTabsIntent customTabsIntent = builder.build();
        // The tab is launched from the static activity reference with FLAG_ACTIVITY_NEW_TASK.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(MainActivity.context, Uri.parse(lcRegUrl + queryUri));
    }

    /**
     * Shows the account settings list and calls onResume on it by hand to refresh it.
     */
    public void showListFragment() {
        fm.beginTransaction().hide(active).show(listFragment).commitAllowingStateLoss();
        active = listFragment;
        active.onResume();
    }

    /**
     * Acts only while the parental settings fragment is showing. It returns to the list and tells
     * the user that a valid account is needed, and it does nothing otherwise.
     */
    public void showListIfAccountActive() {
        if (active == settingsFragment) {
            fm.beginTransaction().hide(active).show(listFragment).commitAllowingStateLoss();
            active = listFragment;
            Toast.makeText(this, "A Valid Account is Required to Access This.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the parental settings fragment and calls its onResume by hand, because hiding and
     * showing do not resume it.
     */
    public void showSettingsFragment() {
        fm.beginTransaction().hide(active).show(settingsFragment).commitAllowingStateLoss();
        active = settingsFragment;
        active.onResume();
    }

}
