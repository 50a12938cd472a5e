package com.fenvitix.rokflix3d.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppDriver.CompanionDevice.class)
public class DataHelperTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** The update prompts shown so far. */
    private static List<AlertDialog> prompts() {
        List<AlertDialog> prompts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Application Update".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                prompts.add((AlertDialog) dialog);
            }
        }
        return prompts;
    }

    /** The companion app now lists another account: the app signs that one in. */
    private static void switchCompanionAccount(String phone) {
        AppDriver.CompanionDevice.companionAccounts.set(0, phone);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalvator.rokaccount.ACCOUNTS_CHANGED"));
        AppDriver.await(() -> ROKFLIXApplication.getInstance().getLoggedInAccount().equals(phone));
        AppDriver.idle();
    }

    private static void press(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        AppDriver.idle();
    }

    /**
     * When the back end lists a newer version, confirming an account offers the update;
     * Update opens the download page; "don't remind me" with Cancel stops the offer.
     */
    @Test
    public void updatePromptOpensTheDownloadAndDontRemindMeStopsIt() throws Exception {
        AppDriver.CompanionDevice.addAccount("+447700900801");
        AppDriver.startMain();
        AppDriver.await(() -> !prompts().isEmpty());
        AlertDialog prompt = prompts().get(prompts().size() - 1);
        assertEquals("Please update ROKFliX 3D.", shadowOf(prompt).getMessage().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1:18080/download", AppDriver.nextStarted().getData().toString());
        assertFalse(prompt.isShowing());

        // Robolectric answers both binds of the start (onCreate, onResume), so a second picker
        // may still confirm the account: let the start settle before counting.
        long settled = System.currentTimeMillis() + 1000;
        AppDriver.await(() -> System.currentTimeMillis() > settled);
        int shown = prompts().size();
        switchCompanionAccount("+447700900802");
        assertEquals(shown + 1, prompts().size());
        prompt = prompts().get(shown);
        prompt.findViewById(R.id.dialog_skipshowing_again).performClick();
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ROKFLIXApplication.getInstance().isROKFliXUpdateChecked());

        switchCompanionAccount("+447700900803");
        assertEquals(shown + 1, prompts().size());
    }
}
