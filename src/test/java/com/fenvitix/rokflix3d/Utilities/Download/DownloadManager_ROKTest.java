package com.fenvitix.rokflix3d.Utilities.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The plain-title download manager's network rule. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager_ROKTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * Wi-Fi lost during a download pauses it to wait for Wi-Fi; the notification's "Continue on
     * mobile data" resumes it, and it completes with the whole file.
     */
    @Test
    public void wifiLostWaitsForWifiUntilContinuedOnMobile() throws Exception {
        RecyclerView rows = AppDriver.openFromLibrary(AppDriver.startSignedIn("+447700900441", true), "F1")
                .findViewById(R.id.rcPartMedia);
        try (Closeable stalled = AppDriver.stallServer()) {
            AppDriver.row(rows, "F1").findViewById(R.id.ivDownload).performClick();
            AppDriver.runStartedService();

            AppDriver.setWifi(false);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppDriver.await(() -> AppDriver.state("F1").equals("paused_state"));
            assertEquals("Waiting for Wi-Fi [Continue on mobile data, Cancel]\n", AppDriver.notifications());

            AppDriver.tapNotificationAction("Continue on mobile data");
            AppDriver.await(() -> AppDriver.state("F1").equals("downloading_state"));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppDriver.idle();
            assertEquals("downloading_state", AppDriver.state("F1"));
        }
        AppDriver.await(() -> AppDriver.state("F1").equals("downloaded_state"));
        try (InputStream served = new URL("http://127.0.0.1:18080/media/F1").openStream()) {
            assertArrayEquals(served.readAllBytes(),
                    Files.readAllBytes(new File(DataHelper.downloadDirectory(app), "F1").toPath()));
        }
    }
}
