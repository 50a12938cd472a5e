package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.KDX.PlayerDriver;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The Downloads tab and the downloaded series and parts screens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static String opened(Intent intent) {
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("mediaCurrentID");
    }

    /** Downloads a title from its row's download icon, then goes back to the main screen. */
    private static void download(RecyclerView rows, String id, ActivityController<MainActivity> main) {
        AppDriver.row(rows, id).findViewById(R.id.ivDownload).performClick();
        AppDriver.runStartedService();
        AppDriver.await(() -> AppDriver.state(id).equals("downloaded_state"));
        main.pause().stop().restart().start().resume();
    }

    /** Deletes a downloaded title from its row's menu, confirming it. */
    private static void delete(FragmentActivity screen, RecyclerView rows, String id) {
        AppDriver.tapMenu(AppDriver.row(rows, id).findViewById(R.id.ivDownloaded), "Delete");
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DeleteConfirmation"))
                .getDialog().findViewById(R.id.tvDeleteConfirm).performClick();
        AppDriver.idle();
    }

    /**
     * With a film downloaded, and an episode and a part downloaded during the session, the
     * Downloads tab lists the series, the film in parts and the film; the series and the parted
     * film open screens listing only what is downloaded, whose "more" buttons open the full series
     * and the full film. With the episode and the part deleted, the tab lists only the film.
     */
    @Test
    public void downloadsTabListsWhatIsDownloadedBySeriesAndParts() throws Exception {
        AppDriver.startSignedIn("+447700900461", true);
        Files.write(new File(DataHelper.downloadDirectory(app), "F1").toPath(), new byte[] {1});
        ActivityController<MainActivity> main = AppDriver.startMain();
        FragmentActivity seriesPage = AppDriver.openFromLibrary(main, "S1");
        RecyclerView episodes = seriesPage.findViewById(R.id.rcSeriesMedia);
        download(episodes, "S1E2", main);
        AppDriver.tapTab(main.get(), R.id.action_navShop);
        AppDriver.tapPoster(main.get().getSupportFragmentManager().findFragmentByTag("Rok.Shop.Fragment.Tag").getView(), "M1");
        FragmentActivity filmPage = (FragmentActivity) AppDriver.open(AppDriver.nextStarted()).get();
        RecyclerView filmParts = filmPage.findViewById(R.id.rcPartMedia);
        download(filmParts, "M1P2", main);
        AppDriver.tapTab(main.get(), R.id.action_navDownload);
        RecyclerView downloads = main.get().findViewById(R.id.recycleDownloaded);
        assertEquals("S1 M1 F1", AppDriver.ids(downloads));
        assertEquals("downloaded", AppDriver.rowState(downloads, "F1"));

        AppDriver.row(downloads, "S1").performClick();
        Activity series = AppDriver.open(AppDriver.nextStarted()).get();
        assertEquals("S1E2", AppDriver.ids(series.findViewById(R.id.rcSeriesMedia)));
        series.findViewById(R.id.bMoreEpisodes).performClick();
        assertEquals(".Activities.SeriesActivity S1", opened(AppDriver.nextStarted()));

        AppDriver.row(downloads, "M1").performClick();
        Activity parts = AppDriver.open(AppDriver.nextStarted()).get();
        assertEquals("M1P2", AppDriver.ids(parts.findViewById(R.id.rcSeriesMedia)));
        parts.findViewById(R.id.bMoreEpisodes).performClick();
        assertEquals(".Activities.MediaSummaryActivity M1", opened(AppDriver.nextStarted()));

        delete(seriesPage, episodes, "S1E2");
        delete(filmPage, filmParts, "M1P2");
        AppDriver.tapTab(main.get(), R.id.action_navLib);
        AppDriver.tapTab(main.get(), R.id.action_navDownload);
        assertEquals("F1", AppDriver.ids(main.get().findViewById(R.id.recycleDownloaded)));
    }

    /** An account with no plan taps a downloaded film on the Downloads tab: nothing plays and the main screen takes touches again. */
    @Test
    public void failedPlayLeavesTheMainScreenUsable() throws Exception {
        AppDriver.startSignedIn("+447700900462", false);
        Files.write(new File(DataHelper.downloadDirectory(app), "F1").toPath(), PlayerDriver.served("media/F1"));
        ActivityController<MainActivity> main = AppDriver.startMain();
        AppDriver.tapTab(main.get(), R.id.action_navDownload);
        AppDriver.row(main.get().findViewById(R.id.recycleDownloaded), "F1").performClick();
        AppDriver.idle();
        assertEquals(0, main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** The parts and episodes screens of an item that is no longer stored close and open the splash screen. */
    @Test
    public void screensOfAnItemNoLongerStoredGoBackToTheSplash() {
        AppDriver.startApp();
        for (Class<? extends Activity> screen : Arrays.asList(DownloadedPartsActivity.class, DownloadedSeriesActivity.class, SeriesActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("mediaCurrentID", "GONE")).create().get();
            assertTrue(activity.isFinishing());
            assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
