package com.fenvitix.rokflix3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;

/** The launcher syncs the catalogue from the back end and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * A fresh install syncs the catalogue and config, opens MainActivity on the library (no Shop
     * tab without an account) and asks for an account.
     */
    @Test
    public void startSyncsTheCatalogueAndOpensMain() {
        ActivityController<MainActivity> main = AppDriver.startMain();
        System.out.println(AppDriver.screen(main.get()));

        Realm realm = Realm.getDefaultInstance();
        assertEquals(11, realm.where(MediaItem.class).findAll().size());
        assertEquals(12092, ROKFLIXApplication.getInstance().appConfiguration.getVersion());
        View library = main.get().getSupportFragmentManager().findFragmentByTag("Rok.Library.Fragment.Tag").getView();
        assertEquals("Drama: M3\nFamily: S1 F1\n", AppDriver.rows(library));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.bottom_navigation_base).getVisibility());
        assertNull(main.get().findViewById(R.id.btn_show_params));
        DialogFragment accounts = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("AccountDialog");
        assertTrue(accounts.getDialog().isShowing());
    }
}
