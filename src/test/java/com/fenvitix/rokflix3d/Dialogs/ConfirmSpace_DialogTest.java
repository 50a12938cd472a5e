package com.fenvitix.rokflix3d.Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvitix.rokflix3d.Activities.RootedAlertActivity;
import com.fenvitix.rokflix3d.Interfaces.IConfirmInterface;
import com.fenvitix.rokflix3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmSpace_DialogTest {

    /** Counts confirmations; the dialog keeps it as a Parcelable argument. */
    static class Confirmations implements IConfirmInterface {
        int count;

        @Override
        public void confirmed() {
            count++;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    @Test
    public void showsTheMessageAndContinueConfirms() {
        FragmentActivity host = Robolectric.buildActivity(RootedAlertActivity.class).setup().get();
        Confirmations confirmations = new Confirmations();
        ConfirmSpace_Dialog dialog = ConfirmSpace_Dialog.newInstance(confirmations, "Not enough space");
        dialog.show(host.getSupportFragmentManager(), "space");
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = dialog.getDialog().findViewById(R.id.tvSpaceInsufficient);
        assertEquals("Not enough space", message.getText().toString());
        assertFalse(dialog.isCancelable());

        dialog.getDialog().findViewById(R.id.tvCloseDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, confirmations.count);
        assertFalse(dialog.isAdded());
    }
}
