package com.fenvitix.rokflix3d.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Closeable;

/** A7 from the download notification: its actions reach CommsReceiver, and it follows the download. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * The notification's Pause pauses the download (it then offers Resume), Resume resumes it and
     * Cancel cancels it; the row and the notification follow each step.
     */
    @Test
    public void notificationActionsPauseResumeAndCancel() throws Exception {
        RecyclerView rows = AppDriver.openFromLibrary(AppDriver.startSignedIn("+447700900431", true), "F1")
                .findViewById(R.id.rcPartMedia);
        try (Closeable stalled = AppDriver.stallServer()) {
            AppDriver.row(rows, "F1").findViewById(R.id.ivDownload).performClick();
            AppDriver.runStartedService();
            assertEquals("Your download is now initiating [Pause, Cancel]\n", AppDriver.notifications());

            AppDriver.tapNotificationAction("Pause");
            AppDriver.await(() -> AppDriver.rowState(rows, "F1").equals("Paused downloading"));
            assertEquals("Download paused [Resume, Cancel]\n", AppDriver.notifications());

            AppDriver.tapNotificationAction("Resume");
            AppDriver.await(() -> AppDriver.rowState(rows, "F1").equals("Downloading downloading"));
            assertEquals("Resuming download [Pause, Cancel]\n", AppDriver.notifications());

            AppDriver.tapNotificationAction("Cancel");
            AppDriver.await(() -> AppDriver.rowState(rows, "F1").equals("download"));
        }
        assertEquals("default_state", AppDriver.state("F1"));
        assertEquals("Download Cancelled []\n", AppDriver.notifications());
        assertFalse(ROKFLIXApplication.isServiceRunning);
    }
}
