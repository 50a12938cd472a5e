package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.fenvitix.rokflix3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootedAlertActivityTest {

    @Test
    public void exitButtonFinishesTheAlert() {
        RootedAlertActivity activity = Robolectric.buildActivity(RootedAlertActivity.class).setup().get();
        Button exit = activity.findViewById(R.id.btnRootAlertExit);
        assertFalse(activity.isFinishing());

        exit.performClick();

        assertTrue(activity.isFinishing());
    }
}
