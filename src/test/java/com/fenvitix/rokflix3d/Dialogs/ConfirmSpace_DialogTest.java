package com.fenvitix.rokflix3d.Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.Activities.SplashActivity;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConfirmSpace_DialogTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** A low-space notice during the start shows its message; Continue closes it and the start goes on to MainActivity. */
    @Test
    public void lowSpaceNoticeShowsItsMessageAndContinueGoesOn() {
        ActivityController<SplashActivity> splash = AppDriver.startSplash();
        LocalBroadcastManager.getInstance(splash.get()).sendBroadcast(
                new Intent("com.rok.rokflix.download.result.action").putExtra("OutputMessage", "Not enough space"));
        AppDriver.idle();
        ConfirmSpace_Dialog notice = (ConfirmSpace_Dialog) splash.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("Not enough space", ((TextView) notice.getDialog().findViewById(R.id.tvSpaceInsufficient)).getText().toString());

        notice.getDialog().findViewById(R.id.tvCloseDialog).performClick();
        AppDriver.await(() -> splash.get().findViewById(R.id.rvLoading).getVisibility() == View.GONE);
        assertFalse(notice.isAdded());
        assertEquals(MainActivity.class.getName(), AppDriver.awaitStarted().getComponent().getClassName());
    }
}
