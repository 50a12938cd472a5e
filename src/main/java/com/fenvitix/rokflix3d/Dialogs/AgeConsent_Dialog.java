/*
 * Shows a PIN prompt that gates age-restricted content behind the logged-in parental PIN.
 * newInstance packs the caller's callback and a media ID into the fragment arguments, and
 * onCreateDialog unpacks them, inflates the form and attaches a text watcher to the PIN field. The
 * watcher checks the PIN as soon as four characters are present. A match calls confirmedAge on the
 * callback and closes the dialog, while a mismatch clears the field and flags the error.
 */
package com.fenvitix.rokflix3d.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Interfaces.IAgeConsentInterface;
import com.fenvitix.rokflix3d.R;

import java.util.List;

public class AgeConsent_Dialog extends DialogFragment implements DialogInterface.OnClickListener {

    IAgeConsentInterface ageConsentInterface;
    private List<String> menuItemsTmp;
    private String[] menuItems;
    private View form = null;
    Dialog tmpDialog;
    private String MediaID;

    /**
     * Stores the callback as a Parcelable in the arguments so that it is recreated along with the
     * fragment; these keys must match the ones read back in onCreateDialog.
     */
    public static AgeConsent_Dialog newInstance(IAgeConsentInterface interfaceAge, String strMediaID) {
        AgeConsent_Dialog fragment = new AgeConsent_Dialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ageConstentInterface", interfaceAge);
        bundle.putString("MediaID", strMediaID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Toast.makeText(getActivity(), "OnCLick", Toast.LENGTH_LONG).show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.dialog_age, null);
        ageConsentInterface = (IAgeConsentInterface) getArguments().get("ageConstentInterface");
        MediaID = getArguments().getString("MediaID");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final TextInputEditText textPinInput = form.findViewById(R.id.etPinConfirm);
        textPinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Check the pin once all four digits have been entered
                if (charSequence.length() == 4) {
                    String strParentPin = String.valueOf(textPinInput.getText());
                    // Compares the entry against the PIN held by the application singleton. For
                    // example, with a stored PIN of 1234, typing 1, 2 and 3 does nothing, and the
                    // fourth digit 4 triggers confirmedAge; a fifth character never reaches this
                    // check because the length test is an exact match on four.
                    if (strParentPin.equals(ROKFLIXApplication.getInstance().getLoggedInParentalPin())) {
                        ageConsentInterface.confirmedAge();
                        tmpDialog.dismiss();

                    } else {
                        // Clearing the text fires onTextChanged again with length 0, which falls
                        // outside the four-character check, so the reset does not loop back into
                        // validation.
                        textPinInput.setText("");
                        textPinInput.setError("Invalid Pin");
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        textPinInput.startAnimation(shake);
                        ((MainActivity) getActivity()).hideKeyboard();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Assigned after the watcher is attached, which works because the watcher only fires once
        // the user types into the shown dialog; the dismiss call in the watcher relies on this
        // field being set.
        tmpDialog = builder.setTitle("")
                .setView(form)
                .create();
        // A transparent window background leaves only the inflated layout visible.
        tmpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return tmpDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
