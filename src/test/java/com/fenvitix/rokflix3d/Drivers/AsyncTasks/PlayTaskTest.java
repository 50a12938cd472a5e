package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.fenvitix.rokflix3d.Activities.MediaSummaryActivity;
import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.KDX.KDXPlayer;
import com.fenvitix.rokflix3d.KDX.PlayerDriver;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** A10 from a title's summary row: PlayTask checks the plan, gets the media ready and starts the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayTaskTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * A paid account downloads a film on its summary, then taps its row there: the player opens on
     * the film's decrypted copy and plays it (its time runs over the 2 s film); back on the summary
     * the copy is gone.
     */
    @Test
    public void downloadedTitlePlaysFromItsSummaryRow() throws Exception {
        AppDriver.tapPoster(AppDriver.startSignedIn("+447700901001", true).get().getSupportFragmentManager()
                .findFragmentByTag("Rok.Library.Fragment.Tag").getView(), "F1");
        ActivityController<MediaSummaryActivity> summary = AppDriver.open(AppDriver.nextStarted());
        AppDriver.row(summary.get().findViewById(R.id.rcPartMedia), "F1").findViewById(R.id.ivDownload).performClick();
        AppDriver.runStartedService();
        AppDriver.await(() -> AppDriver.state("F1").equals("downloaded_state") && ROKFLIXApplication.KeyMap.containsKey("F1"));
        Intent intent = PlayerDriver.tapRow(summary.get(), "F1");
        File copy = new File(app.getCacheDir(), "F1.mp4");
        assertEquals(KDXPlayer.class.getName() + " F1 " + copy.getPath() + " express=false",
                intent.getComponent().getClassName() + " " + intent.getStringExtra("UUID") + " "
                        + intent.getStringExtra("fileURI") + " express=" + intent.getBooleanExtra("isExpressPlay", true));

        ActivityController<KDXPlayer> player = AppDriver.open(intent);
        PlayerDriver.surfaceCreated(player.get());
        PlayerDriver.awaitPlaying(player.get());
        SeekBar bar = player.get().findViewById(R.id.seekBar);
        int from = bar.getProgress();
        AppDriver.await(() -> bar.getProgress() > from);
        assertEquals(View.GONE, player.get().findViewById(R.id.loadingLayout).getVisibility());

        player.get().findViewById(R.id.ivBack).performClick();
        PlayerDriver.leave(player, summary);
        assertFalse(copy.exists());
    }

    /** An express (Wasabi) title gets its token from the back end, then plays its downloaded file. */
    @Test
    public void expressTitlePlaysThroughItsToken() throws Exception {
        ActivityController<MediaSummaryActivity> summary = PlayerDriver.summaryOfDownloaded("+447700901002", true, "M3",
                PlayerDriver.served("express/harbour-lights"));
        Intent intent = PlayerDriver.tapRow(summary.get(), "M3");
        assertEquals(new File(DataHelper.downloadDirectory(app), "M3").getPath() + " express=true",
                intent.getStringExtra("fileURI") + " express=" + intent.getBooleanExtra("isExpressPlay", false));
        assertTrue(new File(app.getCacheDir(), "M3.token").length() > 0);

        ActivityController<KDXPlayer> player = AppDriver.open(intent);
        PlayerDriver.surfaceCreated(player.get());
        PlayerDriver.awaitPlaying(player.get());
    }

    /** An account with no plan taps a downloaded film's row: nothing plays and the screen is usable again. */
    @Test
    public void unpaidAccountCannotPlay() throws Exception {
        ActivityController<MediaSummaryActivity> summary = PlayerDriver.summaryOfDownloaded("+447700901003", false, "F1",
                PlayerDriver.served("media/F1"));
        AppDriver.row(summary.get().findViewById(R.id.rcPartMedia), "F1").performClick();
        AppDriver.idle();

        for (Intent started = AppDriver.nextStarted(); started != null; started = AppDriver.nextStarted()) {
            assertNotEquals(KDXPlayer.class.getName(), started.getComponent().getClassName());
        }
        assertFalse(new File(app.getCacheDir(), "F1.mp4").exists());
        assertEquals(View.GONE, summary.get().findViewById(R.id.rlvLoading).getVisibility());
        assertEquals(0, summary.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
