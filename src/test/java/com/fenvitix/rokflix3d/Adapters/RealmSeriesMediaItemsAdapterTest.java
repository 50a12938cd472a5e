package com.fenvitix.rokflix3d.Adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Dialogs.SubscriptionAlert_Dialog;
import com.fenvitix.rokflix3d.Models.ROKSubscribeData;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.DownloadEngine;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A7 from a title's rows: download, and the row menu's pause, resume and cancel. */
@RunWith(RobolectricTestRunner.class)
public class RealmSeriesMediaItemsAdapterTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * A paid account taps a film's download icon on its summary; the download service fetches
     * the file and the row ends downloaded, the file in the account's Movies folder and the
     * notification saying it is complete.
     */
    @Test
    public void downloadFromTheSummaryRowEndsDownloadedWithTheFileInMovies() throws Exception {
        FragmentActivity summary = AppDriver.openFromLibrary(AppDriver.startSignedIn("+447700900401", true), "F1");
        RecyclerView rows = summary.findViewById(R.id.rcPartMedia);
        assertEquals("download", AppDriver.rowState(rows, "F1"));

        try (Closeable stalled = AppDriver.stallServer()) {
            AppDriver.row(rows, "F1").findViewById(R.id.ivDownload).performClick();
            AppDriver.runStartedService();
            assertTrue(ROKFLIXApplication.isServiceRunning);
        }
        AppDriver.await(() -> AppDriver.rowState(rows, "F1").equals("downloaded"));

        assertEquals("downloaded_state", AppDriver.state("F1"));
        byte[] served;
        try (InputStream in = new URL("http://127.0.0.1:18080/media/F1").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(DataHelper.downloadDirectory(app), "F1").toPath()));
        assertFalse(new File(DataHelper.downloadingDirectory(app), "F1").exists());
        assertEquals("Download Complete []\n", AppDriver.notifications());
        assertFalse(ROKFLIXApplication.isServiceRunning);
        assertEquals("", DownloadEngine.getDownloadingID(app));
    }

    /**
     * While a download waits on the network, the row's menu pauses it (the menu then offers
     * Resume), resumes it and cancels it; cancelled, the title is back to not downloaded, its
     * partial file gone, and the service has stopped.
     */
    @Test
    public void rowMenuPausesResumesAndCancels() throws Exception {
        FragmentActivity summary = AppDriver.openFromLibrary(AppDriver.startSignedIn("+447700900402", true), "F1");
        RecyclerView rows = summary.findViewById(R.id.rcPartMedia);
        try (Closeable stalled = AppDriver.stallServer()) {
            AppDriver.row(rows, "F1").findViewById(R.id.ivDownload).performClick();
            AppDriver.runStartedService();
            assertEquals("Initialising Download downloading", AppDriver.rowState(rows, "F1"));

            AppDriver.tapMenu(AppDriver.row(rows, "F1").findViewById(R.id.ivDownloading), "Pause");
            AppDriver.await(() -> AppDriver.rowState(rows, "F1").equals("Paused downloading"));
            assertEquals("paused_state", AppDriver.state("F1"));

            AppDriver.tapMenu(AppDriver.row(rows, "F1").findViewById(R.id.ivDownloading), "Resume");
            AppDriver.await(() -> AppDriver.rowState(rows, "F1").equals("Downloading downloading"));
            assertEquals("downloading_state", AppDriver.state("F1"));

            AppDriver.tapMenu(AppDriver.row(rows, "F1").findViewById(R.id.ivDownloading), "Cancel");
            AppDriver.await(() -> AppDriver.rowState(rows, "F1").equals("download"));
        }
        assertEquals("default_state", AppDriver.state("F1"));
        assertFalse(new File(DataHelper.downloadingDirectory(app), "F1").exists());
        assertFalse(ROKFLIXApplication.isServiceRunning);
        assertEquals("Download Cancelled []\n", AppDriver.notifications());
    }

    /**
     * Subscription gate: an account with no plan gets SubscriptionAlert_Dialog and nothing
     * downloads. Asked to subscribe there, the summary opens the payment page; the alert's
     * account link opens the main screen on the account tab.
     */
    @Test
    public void unpaidAccountGetsTheSubscriptionAlertAndNoDownload() throws Exception {
        ActivityController<MainActivity> main = AppDriver.startSignedIn("+447700900403", false);
        FragmentActivity summary = AppDriver.openFromLibrary(main, "F1");
        // Covered by the summary, the main screen stops, as on a device.
        main.pause().stop();
        RecyclerView rows = summary.findViewById(R.id.rcPartMedia);
        AppDriver.row(rows, "F1").findViewById(R.id.ivDownload).performClick();
        AppDriver.idle();

        DialogFragment alert = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("NoConnection");
        assertTrue(alert instanceof SubscriptionAlert_Dialog && alert.getDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("default_state", AppDriver.state("F1"));
        assertEquals("download", AppDriver.rowState(rows, "F1"));

        EventBus.getDefault().post(new ROKSubscribeData());
        assertEquals("/pay", AppDriver.nextStarted().getData().getPath());

        alert.getDialog().findViewById(R.id.tvAccount).performClick();
        MainActivity account = AppDriver.<MainActivity>open(AppDriver.nextStarted()).get();
        assertTrue(account.findViewById(R.id.left_drawer).isShown());
    }
}
