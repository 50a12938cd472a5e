package com.fenvitix.rokflix3d.Utilities.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Express titles (those with ProviderContent) download through the Wasabi MediaDownload. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager_ExpressTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** An express film downloads from its summary row into Movies with the content server's file. */
    @Test
    public void expressTitleDownloadsIntoMovies() throws Exception {
        RecyclerView rows = AppDriver.openFromLibrary(AppDriver.startSignedIn("+447700900451", true), "M3")
                .findViewById(R.id.rcPartMedia);
        AppDriver.row(rows, "M3").findViewById(R.id.ivDownload).performClick();
        AppDriver.runStartedService();
        AppDriver.await(() -> AppDriver.rowState(rows, "M3").equals("downloaded"));

        assertEquals("downloaded_state", AppDriver.state("M3"));
        try (InputStream served = new URL("http://127.0.0.1:18080/express/harbour-lights").openStream()) {
            assertArrayEquals(served.readAllBytes(),
                    Files.readAllBytes(new File(DataHelper.downloadDirectory(app), "M3").toPath()));
        }
        assertEquals("Download Complete []\n", AppDriver.notifications());
    }
}
