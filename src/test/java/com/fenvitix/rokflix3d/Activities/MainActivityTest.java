package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Models.AccountLogin_Failure;
import com.fenvitix.rokflix3d.Models.AccountLogin_Network;
import com.fenvitix.rokflix3d.Models.Account_Failure_Token;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * "Add account" opens the sign-in page in the browser; the page sends the browser back to
     * the deep link, which signs the account in; an account with no plan gets the no-plan popup.
     */
    @Test
    public void ssoSignInThroughTheDeepLinkShowsTheNoPlanPopup() throws Exception {
        ActivityController<MainActivity> main = AppDriver.startMain();
        DialogFragment accounts = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("AccountDialog");
        accounts.getDialog().findViewById(R.id.ll_add_account).performClick();
        Uri page = AppDriver.nextStarted().getData();
        assertEquals("http://127.0.0.1:18080/signin", page.toString().replaceAll("\\?.*", ""));

        Uri link = AppDriver.signIn("+447700900101", page.getQueryParameter("redirectUri"));
        AppDriver.open(new Intent(Intent.ACTION_VIEW, link));
        AppDriver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No active plan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("+447700900101", ROKFLIXApplication.getInstance().getLoggedInAccount());

        // "Other account" signs a paid account in; the older account's answers do not replace it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.setPaid("+447700900102");
        assertEquals(page.getPath(), AppDriver.awaitStarted().getData().getPath());
        AppDriver.signInThroughDeepLink("+447700900102");
        long settled = System.currentTimeMillis() + 1000;
        AppDriver.await(() -> System.currentTimeMillis() > settled);
        assertTrue(AccountHandler.getInstance().hasActiveSubscription(main.get(), false));
    }

    /** Records the sign-in error events. */
    public static class Outcomes {
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void on(Account_Failure_Token event) {
            posted.add("token");
        }

        @Subscribe
        public void on(AccountLogin_Failure event) {
            posted.add("failure");
        }

        @Subscribe
        public void on(AccountLogin_Network event) {
            posted.add("network");
        }
    }

    /** Opens a sign-in deep link and waits until the "Getting Account Data" wait ends. */
    private static void openLink(String phone, String token) {
        AppDriver.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("rokflix3d://login?phoneNumber=" + Uri.encode(phone) + "&token=" + token)));
        AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sign-in errors: a token the back end does not know (401), a token of another account, and
     * no connection each post their event, end the wait and sign nobody in.
     */
    @Test
    public void signInErrorsPostTheirEventsAndSignNobodyIn() throws Exception {
        AppDriver.startApp();
        String othersToken = AppDriver.signIn("+447700900111").getQueryParameter("token");
        Outcomes outcomes = new Outcomes();
        EventBus.getDefault().register(outcomes);
        try {
            openLink("+447700900112", "0123456789abcdef");
            openLink("+447700900112", othersToken);
            AppDriver.server().stop();
            try {
                openLink("+447700900112", othersToken);
            } finally {
                AppDriver.server();
            }
        } finally {
            EventBus.getDefault().unregister(outcomes);
        }
        assertEquals(Arrays.asList("token", "failure", "network"), outcomes.posted);
        assertEquals("", ROKFLIXApplication.getInstance().getLoggedInAccount());
    }
}
