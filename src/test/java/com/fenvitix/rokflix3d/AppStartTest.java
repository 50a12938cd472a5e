package com.fenvitix.rokflix3d;

import static org.junit.Assert.assertEquals;

import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;

/** A1: the launcher syncs the catalogue from the back end and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSyncsTheCatalogueAndOpensMain() {
        ActivityController<MainActivity> main = AppDriver.startMain();
        System.out.println(AppDriver.screen(main.get()));

        Realm realm = Realm.getDefaultInstance();
        assertEquals(11, realm.where(MediaItem.class).findAll().size());
        assertEquals(12092, ROKFLIXApplication.getInstance().appConfiguration.getVersion());
    }
}
