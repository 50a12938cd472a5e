package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.Config.ConfigStoreRealm;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKCountryCodeCommand;
import com.fenvitix.rokflix3d.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static View shop(ActivityController<MainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentByTag("Rok.Shop.Fragment.Tag").getView();
    }

    private static boolean shopTabShown(ActivityController<MainActivity> main) {
        return main.get().findViewById(R.id.bottom_navigation).getVisibility() == View.VISIBLE;
    }

    /** Signs in through the deep link, then starts the app again as its user later does. */
    private static ActivityController<MainActivity> restartSignedIn(String phone) throws Exception {
        AppDriver.startApp();
        AppDriver.signInThroughDeepLink(phone);
        AppDriver.closeAll();
        return AppDriver.startMain();
    }

    /** Where the store is open (GB, status 2) the Shop tab lists the priced titles. */
    @Test
    public void shopTabListsThePricedTitles() throws Exception {
        ActivityController<MainActivity> main = restartSignedIn("+447700900401");
        assertTrue(shopTabShown(main));
        main.get().findViewById(R.id.action_navShop).performClick();
        AppDriver.idle();
        assertTrue(shop(main).isShown());
        assertEquals("Drama: M1\nFamily: P2\n", AppDriver.rows(shop(main)));
    }

    /**
     * A country change filters the shown rows again: a priced title licensed in the US alone
     * fills its row once the account's country becomes the US. Closed, the rows stop listening.
     */
    @Test
    public void countryChangeFiltersTheShownRowsAgain() throws Exception {
        ActivityController<MainActivity> main = restartSignedIn("+447700900401");
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(MediaItem.class).equalTo("MediaItemID", "P2").findFirst().setLicensedCountries("|1|"));
        main.get().findViewById(R.id.action_navShop).performClick();
        AppDriver.idle();
        assertEquals("Drama: M1\n", AppDriver.rows(shop(main)));

        ROKFLIXApplication.getInstance().loggedInCountryCode = 1;
        EventBus.getDefault().post(new ROKCountryCodeCommand());
        AppDriver.idle();
        assertEquals("Drama: M1\nFamily: P2\n", AppDriver.rows(shop(main)));

        AppDriver.closeAll();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ROKCountryCodeCommand.class));
    }

    /**
     * Store status: status 1 (US) keeps the tab but shows the localised no-content panel; a
     * country with no row falls back to "default" (status 0), which hides the tab.
     */
    @Test
    public void storeStatusDecidesTheTabAndTheShop() throws Exception {
        ActivityController<MainActivity> us = restartSignedIn("+12025550141");
        assertTrue(shopTabShown(us));
        us.get().findViewById(R.id.action_navShop).performClick();
        AppDriver.idle();
        assertEquals("Store not available\nThe store is not available in your country yet.\n",
                AppDriver.visibleTexts(shop(us)));

        AppDriver.signInThroughDeepLink("+447700900402");
        AppDriver.closeAll();
        Intent start = AppDriver.startApp();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(ConfigStoreRealm.class).equalTo("countryCode", "GB").findFirst().deleteFromRealm());
        assertFalse(shopTabShown(AppDriver.open(start)));
    }
}
