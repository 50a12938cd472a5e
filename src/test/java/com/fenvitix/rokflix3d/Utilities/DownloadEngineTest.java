package com.fenvitix.rokflix3d.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Dialogs.Connection_Dialog;
import com.fenvitix.rokflix3d.Dialogs.NoConnection_Dialog;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Closeable;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/** A7's rules in DownloadEngine: Wi-Fi first, one download at a time, the state kept, the byte ranges read. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * A7 without Wi-Fi: the download asks first; "Enable Wi-Fi" turns Wi-Fi on and shows
     * Connection_Dialog; asked again, "Continue" downloads on mobile data.
     */
    @Test
    public void noWifiAsksThenEnablesWifiOrContinuesOnMobile() throws Exception {
        ActivityController<MainActivity> main = AppDriver.startSignedIn("+447700900421", true);
        AppDriver.setWifi(false);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        FragmentActivity summary = AppDriver.openFromLibrary(main, "F1");
        RecyclerView rows = summary.findViewById(R.id.rcPartMedia);

        AppDriver.row(rows, "F1").findViewById(R.id.ivDownload).performClick();
        AppDriver.idle();
        NoConnection_Dialog ask = (NoConnection_Dialog) summary.getSupportFragmentManager().findFragmentByTag("NoConnection");
        assertTrue(ask.getDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        ask.getDialog().findViewById(R.id.tvEnableWiFi).performClick();
        AppDriver.idle();
        assertTrue(wifi.isWifiEnabled());
        DialogFragment waiting = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("Connection");
        assertTrue(waiting instanceof Connection_Dialog && waiting.getDialog().isShowing());
        waiting.dismiss();

        AppDriver.row(rows, "F1").findViewById(R.id.ivDownload).performClick();
        AppDriver.idle();
        ask = (NoConnection_Dialog) summary.getSupportFragmentManager().findFragmentByTag("NoConnection");
        ask.getDialog().findViewById(R.id.tvDeleteConfirm).performClick();
        AppDriver.idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertTrue(service.getBooleanExtra("isMobileDataAllowed", false));
        AppDriver.runStartedService();
        AppDriver.await(() -> AppDriver.rowState(rows, "F1").equals("downloaded"));
        assertTrue(new File(DataHelper.downloadDirectory(app), "F1").exists());
    }

    /** One download at a time: while one runs, another title's download is refused with a notice. */
    @Test
    public void aSecondDownloadWaitsForTheFirst() throws Exception {
        ActivityController<MainActivity> main = AppDriver.startSignedIn("+447700900422", true);
        FragmentActivity film = AppDriver.openFromLibrary(main, "F1");
        FragmentActivity series = AppDriver.openFromLibrary(main, "S1");
        RecyclerView episodes = series.findViewById(R.id.rcSeriesMedia);
        try (Closeable stalled = AppDriver.stallServer()) {
            AppDriver.row(film.findViewById(R.id.rcPartMedia), "F1").findViewById(R.id.ivDownload).performClick();
            AppDriver.runStartedService();

            AppDriver.row(episodes, "S1E1").findViewById(R.id.ivDownload).performClick();
            AppDriver.idle();
            assertTrue(AppDriver.visibleTexts(series.getWindow().getDecorView())
                    .contains("Another download is in progress. Please wait for it to finish."));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
            assertEquals("default_state", AppDriver.state("S1E1"));
            assertEquals("download", AppDriver.rowState(episodes, "S1E1"));
            assertEquals("F1", DownloadEngine.getDownloadingID(app));
        }
    }

    /**
     * The active download's state is kept when the app starts again while it runs: the new sync
     * shows the paused title as paused, and resuming it finishes the download.
     */
    @Test
    public void pausedDownloadStaysPausedAcrossARestartAndResumes() throws Exception {
        ActivityController<MainActivity> main = AppDriver.startSignedIn("+447700900423", true);
        RecyclerView rows = AppDriver.openFromLibrary(main, "F1").findViewById(R.id.rcPartMedia);
        try (Closeable stalled = AppDriver.stallServer()) {
            AppDriver.row(rows, "F1").findViewById(R.id.ivDownload).performClick();
            AppDriver.runStartedService();
            AppDriver.tapMenu(AppDriver.row(rows, "F1").findViewById(R.id.ivDownloading), "Pause");
            AppDriver.await(() -> AppDriver.state("F1").equals("paused_state"));
        }

        RecyclerView again = AppDriver.openFromLibrary(AppDriver.startMain(), "F1").findViewById(R.id.rcPartMedia);
        assertEquals("Paused downloading", AppDriver.rowState(again, "F1"));
        AppDriver.tapMenu(AppDriver.row(again, "F1").findViewById(R.id.ivDownloading), "Resume");
        AppDriver.await(() -> AppDriver.rowState(again, "F1").equals("downloaded"));
        assertTrue(new File(DataHelper.downloadDirectory(app), "F1").exists());
        assertEquals("", DownloadEngine.getDownloadingID(app));
    }

    /**
     * Content-Range parsing: the first byte, last byte and size of a range answer; a whole-file
     * answer from its Content-Length; header names in any case; the fallback when neither is sent.
     */
    @Test
    public void byteRangesAreReadFromTheHeaders() throws Exception {
        AppDriver.server();
        HttpURLConnection whole = (HttpURLConnection) new URL("http://127.0.0.1:18080/media/F1").openConnection();
        DownloadEngine.DownloadInfo info = DownloadEngine.getFileDownloadInfo(whole.getHeaderFields());
        long size = whole.getContentLengthLong();
        assertEquals(0, info.startBlock);
        assertEquals(size - 1, info.endBlock);
        assertEquals(size, info.fileSize);

        HttpURLConnection rest = (HttpURLConnection) new URL("http://127.0.0.1:18080/media/F1").openConnection();
        rest.setRequestProperty("Range", "bytes=100-");
        info = DownloadEngine.getFileDownloadInfo(rest.getHeaderFields());
        assertEquals(206, rest.getResponseCode());
        assertEquals(100, info.startBlock);
        assertEquals(size - 1, info.endBlock);
        assertEquals(size, info.fileSize);
        assertEquals(size, DownloadEngine.getContentLengthFromHeader(rest.getHeaderFields(), rest.getContentLengthLong()));

        assertEquals(5000, DownloadEngine.getContentLengthFromFileHeader(
                Collections.singletonMap("content-range", "bytes 10-19/5000"), -1));
        assertEquals(-1, DownloadEngine.getContentLengthFromFileHeader(Collections.emptyMap(), -1));
    }
}
