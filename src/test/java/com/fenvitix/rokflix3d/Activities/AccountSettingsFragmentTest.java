package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsFragmentTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * Settings lists the version; Terms and Conditions opens the terms page; Log Out signs
     * the account out and opens the sign-out page, which sends the browser back to the app, where
     * it asks for an account again.
     */
    @Test
    public void termsOpenTheTermsPageAndLogOutSignsOut() throws Exception {
        AppDriver.startApp();
        MainActivity main = AppDriver.signInThroughDeepLink("+447700900601").get();
        main.findViewById(R.id.action_navContact).performClick();
        AppDriver.idle();
        ListView menu = main.findViewById(R.id.left_drawer);
        assertEquals("Account\nParental Control\nTerms and Conditions\nLog Out\nVersion 1.2.09 (12091)\n",
                AppDriver.visibleTexts((View) menu.getParent()));

        menu.performItemClick(menu.getChildAt(2), 2, 2);
        assertEquals("http://127.0.0.1:18080/terms", AppDriver.nextStarted().getData().toString());

        menu.performItemClick(menu.getChildAt(3), 3, 3);
        assertEquals("", ROKFLIXApplication.getInstance().getLoggedInAccount());
        HttpURLConnection page = (HttpURLConnection) new URL(AppDriver.nextStarted().getData().toString()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        MainActivity back = AppDriver.<MainActivity>open(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))).get();
        DialogFragment accounts = (DialogFragment) back.getSupportFragmentManager().findFragmentByTag("AccountDialog");
        assertTrue(accounts.getDialog().isShowing());
    }
}
