package com.fenvitix.rokflix3d.Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Deleting a download. */
@RunWith(RobolectricTestRunner.class)
public class DeleteConfirmation_DialogTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static DialogFragment askToDelete(ActivityController<MainActivity> main, RecyclerView downloads) {
        AppDriver.tapMenu(AppDriver.row(downloads, "F1").findViewById(R.id.ivDownloaded), "Delete");
        DialogFragment ask = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("DeleteConfirmation");
        assertTrue(ask.getDialog().isShowing());
        return ask;
    }

    /**
     * Delete on a downloaded film asks first: Cancel keeps it; confirmed, the file is deleted, the
     * title is no longer downloaded and the Downloads tab shows it has none.
     */
    @Test
    public void deleteAsksThenRemovesTheFileAndTheRow() throws Exception {
        AppDriver.startSignedIn("+447700900471", true);
        File film = new File(DataHelper.downloadDirectory(app), "F1");
        Files.write(film.toPath(), new byte[] {1});
        ActivityController<MainActivity> main = AppDriver.startMain();
        AppDriver.tapTab(main.get(), R.id.action_navDownload);
        RecyclerView downloads = main.get().findViewById(R.id.recycleDownloaded);

        askToDelete(main, downloads).getDialog().findViewById(R.id.tvDeleteCancel).performClick();
        AppDriver.idle();
        assertTrue(film.exists());
        assertEquals("downloaded_state", AppDriver.state("F1"));

        askToDelete(main, downloads).getDialog().findViewById(R.id.tvDeleteConfirm).performClick();
        AppDriver.idle();
        assertFalse(film.exists());
        assertEquals("default_state", AppDriver.state("F1"));
        assertFalse(downloads.isShown());
        assertEquals(View.VISIBLE, ((View) downloads.getParent()).findViewById(R.id.rlMain).getVisibility());
    }
}
