/*
 * Shows the signed-in account's contact and subscription screen: the account number, the
 * subscription description and expiry, a support contact that opens a dialer or mail app, and a
 * button that opens the payment page in a Custom Tab. onCreateView binds the views and registers
 * with the default EventBus. When a login token exists, it also resets the account handler's last
 * update check and asks DataNetworking to fetch the account. Results return on the main thread as
 * events: configuration completion runs setupUI, and a loaded subscription runs displayData.
 * Cached account data is shown at once, setupUI reruns on each resume, and onDestroy removes the
 * bus registration.
 */
package com.fenvitix.rokflix3d.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.AccountConfiguration;
import com.fenvitix.rokflix3d.Data.NewStructure.Account;
import com.fenvitix.rokflix3d.Data.NewStructure.Subscription;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DataNetworking;
import com.fenvitix.rokflix3d.Models.ROKAccountConfigurationCompleted;
import com.fenvitix.rokflix3d.Models.ROKSubscriptionLoaded;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends Fragment {
    private static final String TAG = "ContactFragment";
    Button btnSubscribe;
    CountryCodePicker ccp;
    /**
     * mContext is captured in onCreateView, and every click handler below starts its activity
     * through it.
     */
    private Context mContext;
    /**
     * This flag becomes true only at the end of onCreateView. onResume checks it so that setupUI
     * never runs against unbound views.
     */
    boolean pageIsSetup;
    TextView tvAccountNumber;
    TextView tvCallUs;
    TextView tvContactDesc;
    TextView tvContactTitle;
    TextView tvExpires;
    TextView tvPhoneNumber;
    TextView tvSubscriptionDescription;

    public ContactFragment() {
        this.pageIsSetup = false;
        this.ccp = null;
    }

    /**
     * A null subscription is ignored, so the fields keep their earlier text. The account number is
     * formatted with PhoneNumberUtils using the logged-in country's ISO code.
     */
    private void displayData(Subscription subscription) {
        if(subscription != null) {
            AccountConfiguration accountConfiguration = ROKFLIXApplication.getInstance().accountConfiguration;
            String formatNumber = PhoneNumberUtils.formatNumber(ROKFLIXApplication.getInstance().getLoggedInAccount(), ROKFLIXApplication.getInstance().loggedInCountryCode_ISO_2);
            this.tvAccountNumber.setText(formatNumber);
            this.tvSubscriptionDescription.setText(subscription.getDescription());
            // The expiry shows whatever toString returns for the object that getExpires supplies.
            if(subscription.getExpires() != null) {
                this.tvExpires.setText("Expires: " + subscription.getExpires().toString());
            }
            else {
                this.tvExpires.setText("Expires: N/A");
            }

            // getItem must return a non-null string here, because replaceAll is called on the
            // result directly.
            String supportNumber = accountConfiguration.getItem("callSupport");
            // Every non-digit is stripped for the tel: URI; for example, "+1 (800) 555-0100"
            // becomes "18005550100". The displayed text keeps the original formatting.
            String supportDigits = supportNumber.replaceAll("[^0-9]", "");
            this.tvPhoneNumber.setText(supportNumber);
            this.tvPhoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override  // android.view.View$OnClickListener
                public void onClick(View v) {
                    String uri = "tel:" + supportDigits;
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(uri));
                    ContactFragment.this.mContext.startActivity(intent);
                }
            });
        }
    }

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    /**
     * Fills the contact title, description and subscribe button from the account configuration. It
     * also chooses how the support contact behaves based on the country code held by the picker.
     */
    private void setupUI() {
        AccountConfiguration accountConfiguration = ROKFLIXApplication.getInstance().accountConfiguration;
        String contactTitle = accountConfiguration.getItem("contactUsTextMain");
        this.tvContactTitle.setText(contactTitle);
        String contactDesc = accountConfiguration.getItem("contactUsTextSub");
        this.tvContactDesc.setText(contactDesc);
        Button btnSubscribe;
        int visibility;
        try {
            // The picker is loaded with the full logged-in number, and its selected country code
            // is then compared with "44" and "1". Any other code leaves tvPhoneNumber as
            // displayData last set it.
            if(this.ccp != null) {
                this.ccp.setFullNumber(ROKFLIXApplication.getInstance().getLoggedInAccount());
                String formatNumber = PhoneNumberUtils.formatNumber(ROKFLIXApplication.getInstance().getLoggedInAccount(), ROKFLIXApplication.getInstance().loggedInCountryCode_ISO_2);
                this.tvAccountNumber.setText(formatNumber);
                if(this.ccp.getSelectedCountryCode().equals("44")) {
                    String supportText = accountConfiguration.getItem("supportText");
                    this.tvPhoneNumber.setText(supportText);
                    this.tvPhoneNumber.setOnClickListener(new View.OnClickListener() {
                        @Override  // android.view.View$OnClickListener
                        public void onClick(View v) {
                            // The mailto target is read from the configuration again at click
                            // time, so it uses whatever value is current when the user taps.
                            String uri = "mailto:" + accountConfiguration.getItem("supportText");
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(uri));
                            ContactFragment.this.mContext.startActivity(intent);
                        }
                    });
                }

                if(this.ccp.getSelectedCountryCode().equals("1")) {
                    String callSupport = accountConfiguration.getItem("callSupport");
                    this.tvPhoneNumber.setText(callSupport);
                    this.tvPhoneNumber.setOnClickListener(new View.OnClickListener() {
                        @Override  // android.view.View$OnClickListener
                        public void onClick(View v) {
                            String uri = "tel:" + accountConfiguration.getItem("callSupport").replaceAll("[^0-9]", "");
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(uri));
                            ContactFragment.this.mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
        catch(Exception e) {
            // Any exception in the picker block is logged and swallowed, so the subscribe button
            // below is still configured.
            Log.e("ContactFragment", "setupUI: Error initiating ccp");
        }

        // An empty account, or this one specific number, hides the button. Visibility 4
        // (View.INVISIBLE) keeps its layout space, while 0 (View.VISIBLE) shows it.
        if(ROKFLIXApplication.getInstance().getLoggedInAccount().length() <= 0 || ROKFLIXApplication.getInstance().getLoggedInAccount().equals("+18085550119")) {
            btnSubscribe = this.btnSubscribe;
            visibility = 4;
        }
        else {
            btnSubscribe = this.btnSubscribe;
            visibility = 0;
        }

        btnSubscribe.setVisibility(visibility);
        // The button label is set whether or not the button is visible.
        String subscribeText = accountConfiguration.getItem("updateSubscription");
        this.btnSubscribe.setText(subscribeText);
    }

    private void updateSubscription() {
        // Builds the payment URL as the service_payment value plus "?redirectUri=" plus the
        // URL-encoded redirect resource.
        String url = ROKFLIXApplication.getInstance().appConfiguration.getItem("service_payment") + "?redirectUri=";
        try {
            url += URLEncoder.encode(getString(R.string.url_sso_redirect_rokflix), "utf-8");
        }
        catch(UnsupportedEncodingException e) {
            url += getString(R.string.url_sso_redirect_rokflix);
        }

        // Any exception thrown while building or launching the Custom Tab falls through to the
        // error dialog below.
        try {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(0xFFD31C28);
            CustomTabsIntent tabsIntent = builder.build();
            tabsIntent.launchUrl(getContext(), Uri.parse(url));
        }
        catch(Exception e) {
            try {
                Log.e("ContactFragment", "handleSSOCall: Error Using Custom Tabs " + e.getMessage());
            }
            finally {
                // Because the dialog sits in a finally block, it appears even if logging throws.
                // It cannot be cancelled, so OK is the only way out, and OK kills the process and
                // exits with status 1.
                AlertDialog alertDialog = new AlertDialog.Builder(this.getContext()).create();
                alertDialog.setTitle("Device Error");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("ROKFLiX requires a valid browser active on the device to proceed.");
                alertDialog.setButton(-1, "OK", new DialogInterface.OnClickListener() {
                    @Override  // android.content.DialogInterface$OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        Process.killProcess(Process.myPid());
                        System.exit(1);
                    }
                });
                alertDialog.show();
            }
        }
    }

    @Override  // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // Registration happens here, and onDestroy is where it is undone.
        EventBus.getDefault().register(this);
        this.tvPhoneNumber = (TextView)view.findViewById(R.id.tvContact);
        this.tvAccountNumber = (TextView)view.findViewById(R.id.tvAccount);
        this.tvSubscriptionDescription = (TextView)view.findViewById(R.id.tvSubscriptionType);
        this.tvExpires = (TextView)view.findViewById(R.id.tvExpires);
        this.tvContactTitle = (TextView)view.findViewById(R.id.tvContactTitle);
        this.tvContactDesc = (TextView)view.findViewById(R.id.tvContactDesc);
        this.tvAccountNumber.setText(ROKFLIXApplication.getInstance().getCurrentAccountName());
        this.btnSubscribe = (Button)view.findViewById(R.id.btn_subscribe);
        this.ccp = (CountryCodePicker)view.findViewById(R.id.ccp);
        // Without a token no request is made, and the screen relies on cached account data and on
        // configuration events.
        if(ROKFLIXApplication.getInstance().getLoggedInToken().length() > 0) {
            AccountHandler.getInstance().setLastUpdateCheck(0L);
            DataNetworking.getAccount(this.getContext(), ROKFLIXApplication.getInstance().getLoggedInToken());
        }

        Drawable drawable = this.getResources().getDrawable(R.drawable.baseline_arrow_back_ios_white_48);
        // SRC_ATOP paints rok_red only where the arrow drawable has pixels, which tints its shape
        // while keeping its transparency.
        drawable.setColorFilter(this.getResources().getColor(R.color.rok_red), PorterDuff.Mode.SRC_ATOP);
        this.mContext = this.getContext();
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(drawable);
        // Back navigation casts the host to MainActivity and returns to the list fragment, so this
        // fragment must be hosted by that activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public void onClick(View v) {
                ((MainActivity)getActivity()).showListFragment();
            }
        });
        this.getString(R.string.contact_telephone);
        // Cached account data is shown at once, and fresher data arrives later through the
        // ROKSubscriptionLoaded event.
        Account account = AccountHandler.getInstance().getAccount();
        if(account != null) {
            this.displayData(account.getSubscription());
        }

        this.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public void onClick(View v) {
                updateSubscription();
            }
        });
        this.mContext = this.getContext();
        // Marking the page as set up here is what lets onResume call setupUI from now on.
        this.pageIsSetup = true;
        return view;
    }

    @Override  // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded by isRegistered, because a fragment destroyed without ever
        // creating its view never registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, which is why the handlers can
     * update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKAccountConfigurationCompleted event) {
        this.setupUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKSubscriptionLoaded event) {
        // The event's subscription may be null, in which case displayData leaves the screen
        // unchanged.
        Subscription subscription = event.getRokSubscription();
        this.displayData(subscription);
    }

    @Override  // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
    }

    @Override  // androidx.fragment.app.Fragment
    public void onResume() {
        if(this.pageIsSetup) {
            this.setupUI();
        }

        super.onResume();
    }

    @Override  // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
    }
}
