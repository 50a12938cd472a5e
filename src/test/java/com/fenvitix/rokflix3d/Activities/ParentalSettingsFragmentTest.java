package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentalSettingsFragmentTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * Parental Control sets a 4-digit PIN typed twice; a wrong PIN is refused; with the PIN
     * entered, the chosen level is saved.
     */
    @Test
    public void pinIsSetAndTheLevelSaved() throws Exception {
        AppDriver.startApp();
        MainActivity main = AppDriver.signInThroughDeepLink("+447700900701").get();
        main.findViewById(R.id.action_navContact).performClick();
        AppDriver.idle();
        ListView menu = main.findViewById(R.id.left_drawer);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        AppDriver.idle();

        TextView pin = main.findViewById(R.id.etPin);
        ((TextView) main.findViewById(R.id.etPinConfirm)).setText("1234");
        pin.setText("1234");
        main.findViewById(R.id.btn_setPin).performClick();
        assertEquals("1234", ROKFLIXApplication.getInstance().getLoggedInParentalPin());
        assertEquals("Enter 4-Digit PIN", ((TextView) main.findViewById(R.id.tvInstructions)).getText().toString());

        pin.setText("9999");
        assertEquals("PIN Invalid", String.valueOf(pin.getError()));
        main.findViewById(R.id.llTeen).performClick();
        main.findViewById(R.id.btn_setParental).performClick();
        assertEquals(0, ROKFLIXApplication.getInstance().getParentalPinLevel());

        pin.setText("1234");
        main.findViewById(R.id.llTeen).performClick();
        main.findViewById(R.id.btn_setParental).performClick();
        AppDriver.idle();
        assertEquals(2, ROKFLIXApplication.getInstance().getParentalPinLevel());
        assertTrue(main.findViewById(R.id.tvSuccess).isShown());

        // Changing the PIN: the current one opens change mode, the new one typed twice is saved.
        pin.setError(null);
        pin.setText("1234");
        main.findViewById(R.id.tvChangePin).performClick();
        pin.setText("5678");
        ((TextView) main.findViewById(R.id.etPinConfirm)).setText("5678");
        main.findViewById(R.id.btn_setParental).performClick();
        AppDriver.idle();
        assertEquals("5678", ROKFLIXApplication.getInstance().getLoggedInParentalPin());
        assertNull(pin.getError());
        assertTrue(main.findViewById(R.id.tvSuccess).isShown());
    }
}
