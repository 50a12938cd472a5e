package com.fenvitix.rokflix3d.Authentication;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppDriver.CompanionDevice.class)
public class AccountGeneralTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * In LC mode the app lists the companion app's accounts; picking one signs it in with its
     * token and sets its plan up, and the library follows the account's country.
     */
    @Test
    public void pickingACompanionAccountSignsItIn() throws Exception {
        AppDriver.CompanionDevice.addAccount("+447700900201");
        AppDriver.CompanionDevice.addAccount("+12025550123");
        AppDriver.setPaid("+12025550123");
        MainActivity main = AppDriver.startMain().get();
        AppDriver.await(() -> main.getSupportFragmentManager().findFragmentByTag("AccountDialog") != null);
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AccountDialog");
        ListView accounts = picker.getDialog().findViewById(R.id.lv_rokflix_films);
        assertEquals("+447700900201\n+12025550123\n", AppDriver.visibleTexts(accounts));

        accounts.performItemClick(accounts.getChildAt(1), 1, 1);
        AppDriver.idle();
        assertEquals("+12025550123", ROKFLIXApplication.getInstance().getLoggedInAccount());
        assertEquals(AppDriver.CompanionDevice.companionTokens.get(1), ROKFLIXApplication.getInstance().getLoggedInToken());
        View library = main.getSupportFragmentManager().findFragmentByTag("Rok.Library.Fragment.Tag").getView();
        assertEquals("Drama: M3\nFamily: S1 F1\n", AppDriver.rows(library));
        AppDriver.await(() -> AccountHandler.getInstance().hasActiveSubscription(main, false));

        // The companion app switches to an unpaid account: it is taken at once and the plan goes.
        AppDriver.CompanionDevice.companionAccounts.clear();
        AppDriver.CompanionDevice.companionTokens.clear();
        AppDriver.CompanionDevice.addAccount("+447700900202");
        main.sendBroadcast(new Intent("com.zalvator.rokaccount.ACCOUNTS_CHANGED"));
        AppDriver.await(() -> !AccountHandler.getInstance().hasActiveSubscription(main, false));
        assertEquals("+447700900202", ROKFLIXApplication.getInstance().getLoggedInAccount());
    }
}
