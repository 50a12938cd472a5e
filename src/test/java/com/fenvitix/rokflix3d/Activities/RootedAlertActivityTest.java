package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class RootedAlertActivityTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** On a rooted device the start shows the root alert instead of loading the catalogue; Exit closes it. */
    @Test
    public void rootedDeviceGetsTheAlertAndExitClosesIt() {
        ShadowBuild.setTags("test-keys");
        Intent next = AppDriver.startApp();
        assertEquals(RootedAlertActivity.class.getName(), next.getComponent().getClassName());
        AppDriver.idle();
        assertEquals(0, Realm.getDefaultInstance().where(MediaItem.class).findAll().size());

        ActivityController<RootedAlertActivity> alert = AppDriver.open(next);
        alert.get().findViewById(R.id.btnRootAlertExit).performClick();
        assertTrue(alert.get().isFinishing());
    }
}
