/*
 * Shows the account settings menu as a list and routes each tapped entry to an action. The account
 * and parental-control entries ask the hosting MainActivity to switch screens. The terms entry
 * opens the configured terms URL in a Custom Tab. Logout clears the stored account, then opens the
 * SSO logout page in a Custom Tab. The labels are resolved once from string resources when the
 * class loads, and a tap is matched by comparing the tapped label with them. setupMenu rebuilds
 * the list when the view is created and again on every resume, so the logout entry follows the
 * current isLCEnabled flag.
 */
package com.fenvitix.rokflix3d.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountSettingsFragment extends Fragment {
    private static final String ACCOUNT;
    private static final String LOGOUT;
    private static final String PARENT_CONTROL;
    private static final String TAG = "AccountSettingsFragment";
    private static final String TERMS_AND_CONDITIONS;
    private ListView mDrawerList;
    /**
     * The click handler indexes this array by list position, so it must match the adapter
     * contents; setupMenu replaces both together.
     */
    private String[] menuItems;

    static {
        // The labels come from the application singleton when this class is first loaded, so that
        // instance must already exist before the fragment class is touched. The text then stays
        // fixed for the life of the process.
        ACCOUNT = ROKFLIXApplication.getInstance().getString(R.string.account);
        PARENT_CONTROL = ROKFLIXApplication.getInstance().getString(R.string.parental_control);
        LOGOUT = ROKFLIXApplication.getInstance().getString(R.string.logout);
        TERMS_AND_CONDITIONS = ROKFLIXApplication.getInstance().getString(R.string.terms_and_conditions);
    }

    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    @Override  // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_account_settings_list, container, false);
        // mDrawerList must be assigned before setupMenu runs, because setupMenu only attaches an
        // adapter when the list is non-null.
        mDrawerList = (ListView)view.findViewById(R.id.left_drawer);
        setupMenu();
        ((TextView)view.findViewById(R.id.tv_version)).setText(ROKFLIXApplication.getVersionDisplay());
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override  // android.widget.AdapterView$OnItemClickListener
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Each label is checked with its own if rather than else-if, so a tap runs every
                // action whose label equals the tapped text; with distinct labels only one runs.
                if(menuItems[position].equals(AccountSettingsFragment.ACCOUNT)) {
                    ((MainActivity)getActivity()).showAccountFragment();
                }

                if(menuItems[position].equals(AccountSettingsFragment.PARENT_CONTROL)) {
                    ((MainActivity)getActivity()).showSettingsFragment();
                }

                if(menuItems[position].equals(AccountSettingsFragment.TERMS_AND_CONDITIONS)) {
                    // There are two guards: the configuration must contain the key, and its value
                    // must be non-null. Failing either shows the same error toast.
                    if(ROKFLIXApplication.getInstance().appConfiguration.getConfiguration().containsKey("terms_and_conditions")) {
                        String termsUrl = ROKFLIXApplication.getInstance().appConfiguration.getItem("terms_and_conditions");
                        if(termsUrl != null) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(0xFFD31C28);
                            CustomTabsIntent tabsIntent = builder.build();
                            tabsIntent.intent.addFlags(0x10000000);
                            tabsIntent.launchUrl(getContext(), Uri.parse(termsUrl));
                        }
                        else {
                            Toast.makeText(getContext(), R.string.terms_and_conditions_error, 0).show();
                        }
                    }
                    else {
                        Toast.makeText(getContext(), R.string.terms_and_conditions_error, 0).show();
                    }
                }

                if(menuItems[position].equals(AccountSettingsFragment.LOGOUT)) {
                    // The stored account is cleared before the browser opens, so the app is
                    // already logged out even if the logout page never loads.
                    ROKFLIXApplication.getInstance().clearLoggedInAccount();
                    String logoutUrl = getString(R.string.url_sso_logout);
                    try {
                        logoutUrl += URLEncoder.encode(getString(R.string.url_sso_redirect_rokflix), "utf-8");
                    }
                    catch(UnsupportedEncodingException e) {
                        // Java platforms are required to support UTF-8, so this raw, unencoded
                        // fallback is not expected to run.
                        logoutUrl += getString(R.string.url_sso_redirect_rokflix);
                    }

                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(0xFFD31C28);
                    final CustomTabsIntent tabsIntent = builder.build();
                    tabsIntent.intent.addFlags(0x10000000);
                    tabsIntent.launchUrl(getContext(), Uri.parse(logoutUrl));
                }
            }
        });
        return view;
    }

    @Override  // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
    }

    @Override  // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
    }

    @Override  // androidx.fragment.app.Fragment
    public void onResume() {
        // The menu is rebuilt before super.onResume so that the list matches the current
        // isLCEnabled value every time the fragment returns.
        this.setupMenu();
        super.onResume();
    }

    @Override  // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
    }

    private void setupMenu() {
        // With isLCEnabled false the menu has four entries, including logout; with it true, logout
        // is left out and three remain.
        if(!ROKFLIXApplication.isLCEnabled) {
            this.menuItems = new String[]{ACCOUNT, PARENT_CONTROL, TERMS_AND_CONDITIONS, LOGOUT};
        }
        else {
            this.menuItems = new String[]{ACCOUNT, PARENT_CONTROL, TERMS_AND_CONDITIONS};
        }

        ListView listView = this.mDrawerList;
        if(listView != null) {
            // ArrayAdapter inflates account_settings_row_item for each row and writes that row's
            // label into textview_row_item.
            listView.setAdapter(new ArrayAdapter(this.getContext(), R.layout.account_settings_row_item, R.id.textview_row_item, this.menuItems));
        }
    }
}
