package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * After the account gets a plan on the back end, the next start's Settings, Account
     * shows the phone number, the plan and its expiry; a GB account's support line is the support
     * mail address; Subscribe opens the payment page.
     */
    @Test
    public void accountPageShowsThePlanAndItsExpiry() throws Exception {
        AppDriver.startApp();
        AppDriver.signInThroughDeepLink("+447700900501");
        AppDriver.setPaid("+447700900501");
        AppDriver.closeAll();
        MainActivity main = AppDriver.startMain().get();
        main.findViewById(R.id.action_navContact).performClick();
        AppDriver.idle();
        ListView menu = main.findViewById(R.id.left_drawer);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        AppDriver.await(() -> text(main, R.id.tvSubscriptionType).equals("Monthly"));

        assertTrue(main.findViewById(R.id.tvSubscriptionType).isShown());
        assertEquals("+44 7700 900501", text(main, R.id.tvAccount));
        assertTrue(text(main, R.id.tvExpires), text(main, R.id.tvExpires).matches("Expires: .* 2099"));
        assertEquals("support@rokflix.example", text(main, R.id.tvContact));
        main.findViewById(R.id.tvContact).performClick();
        assertEquals("mailto:support@rokflix.example", AppDriver.nextStarted().getData().toString());
        main.findViewById(R.id.btn_subscribe).performClick();
        assertEquals("http://127.0.0.1:18080/pay?redirectUri=rokflix3d%3A%2F%2Flogin",
                AppDriver.nextStarted().getData().toString());
    }
}
