package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.fenvitix.rokflix3d.Activities.SplashActivity;
import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Dialogs.ConfirmSpace_Dialog;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import io.realm.Realm;

/** A title bundled with the app (an asset named by its id), copied into Movies by DownloadTask. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * The low-space notice: without room for the bundled title nothing is copied, the title stays
     * not downloaded and the start screen shows ConfirmSpace_Dialog with the message; with room it
     * is copied into Movies and downloaded.
     */
    @Test
    public void bundledTitleWithoutRoomShowsTheLowSpaceNoticeAndWithRoomIsCopied() throws Exception {
        ActivityController<SplashActivity> splash = AppDriver.startSplash();
        AppDriver.await(() -> Realm.getDefaultInstance().where(MediaItem.class).equalTo("MediaItemID", "F1").findFirst() != null);
        File movie = new File(DataHelper.downloadDirectory(app), "F1");

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
        DataHelper.getInstance().downloadByID(Realm.getDefaultInstance(), "F1", splash.get());
        AppDriver.await(() -> splash.get().getSupportFragmentManager().findFragmentByTag("dialog") instanceof ConfirmSpace_Dialog);
        ConfirmSpace_Dialog notice = (ConfirmSpace_Dialog) splash.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("Not enough storage space to download this title.",
                ((TextView) notice.getDialog().findViewById(R.id.tvSpaceInsufficient)).getText().toString());
        assertEquals("default_state", AppDriver.state("F1"));
        assertFalse(movie.exists());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
        DataHelper.getInstance().downloadByID(Realm.getDefaultInstance(), "F1", splash.get());
        AppDriver.await(() -> AppDriver.state("F1").equals("downloaded_state"));
        try (InputStream bundled = app.getAssets().open("F1")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(movie.toPath()));
        }
    }
}
