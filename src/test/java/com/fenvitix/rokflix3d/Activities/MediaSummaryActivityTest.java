package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MediaSummaryActivityTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static String screenOf(Intent intent) {
        return AppDriver.screen((FragmentActivity) AppDriver.open(intent).get());
    }

    /**
     * With parental control on, a restricted film opens only after the right PIN, on its
     * summary screen; a series opens on its episodes.
     */
    @Test
    public void ageGateThenSummaryAndSeriesScreens() {
        ROKFLIXApplication.getInstance().setLoggedInParentalPin("1234");
        ROKFLIXApplication.getInstance().setParentalPinLevel(1);
        ActivityController<MainActivity> main = AppDriver.startMain();
        View library = main.get().getSupportFragmentManager().findFragmentByTag("Rok.Library.Fragment.Tag").getView();

        AppDriver.tapPoster(library, "M3");
        DialogFragment gate = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("dialog");
        TextView pin = gate.getDialog().findViewById(R.id.etPinConfirm);
        pin.setText("0000");
        AppDriver.idle();
        assertEquals("Invalid Pin", String.valueOf(pin.getError()));
        assertNull(AppDriver.nextStarted());
        pin.setText("1234");
        AppDriver.idle();
        assertEquals("MediaSummaryActivity\nA lighthouse keeper's last winter on the coast.\n"
                + "Harbour Lights\nA lighthouse keeper's last winter on the coast.\n", screenOf(AppDriver.nextStarted()));

        AppDriver.tapPoster(library, "S1");
        assertEquals("SeriesActivity\nOcean Deep\nA family of divers explores the reefs of the South Pacific.\n"
                + "Ocean Deep: The Reef\nThe divers reach the outer reef.\n"
                + "Ocean Deep: The Wreck\nA storm uncovers an old wreck.\n", screenOf(AppDriver.nextStarted()));
    }

    /**
     * A deep link with a mediaItemId opens that title's summary, here a film in two parts,
     * with its poster from the back end.
     */
    @Test
    public void mediaItemDeepLinkOpensTheSummaryWithItsPartsAndPoster() {
        AppDriver.startApp();
        AppDriver.open(new Intent(Intent.ACTION_VIEW, Uri.parse("rokflix3d://login?mediaItemId=M1")));
        ActivityController<?> summary = AppDriver.open(AppDriver.nextStarted());
        assertEquals("MediaSummaryActivity\nNorthern Lights\nTwo friends chase the aurora across Norway.\n"
                + "Part 1\nPart 2\n", AppDriver.screen((FragmentActivity) summary.get()));
        ImageView poster = summary.get().findViewById(R.id.media_splash2);
        // A placeholder shows until the poster arrives, so the wait is for the poster's width.
        AppDriver.await(() -> poster.getDrawable() != null && poster.getDrawable().getIntrinsicWidth() == 400);
        assertEquals(400, poster.getDrawable().getIntrinsicWidth());
        assertEquals(600, poster.getDrawable().getIntrinsicHeight());
    }
}
