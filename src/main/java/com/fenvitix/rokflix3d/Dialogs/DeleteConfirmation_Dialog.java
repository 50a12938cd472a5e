/*
 * Asks the user to confirm a deletion and reports a positive answer to the caller. newInstance
 * stores the Parcelable callback in the fragment arguments. onCreateDialog reads it back, inflates
 * the form and wires two views: confirm calls confirmedDelete and then dismisses, while cancel
 * only dismisses.
 */
package com.fenvitix.rokflix3d.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.fenvitix.rokflix3d.Interfaces.IDeleteConsentInterface;
import com.fenvitix.rokflix3d.R;

public class DeleteConfirmation_Dialog extends DialogFragment implements DialogInterface.OnClickListener {

    IDeleteConsentInterface deleteConsentInterface;
    private View form = null;
    TextView tvConfirm;
    TextView tvCancel;
    Dialog tmpDialog;

    /**
     * The key must match the one read in onCreateDialog, and the callback must survive parceling
     * for the dialog to work after recreation.
     */
    public static DeleteConfirmation_Dialog newInstance(IDeleteConsentInterface interfaceDelete) {
        DeleteConfirmation_Dialog fragment = new DeleteConfirmation_Dialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("deleteInterface", interfaceDelete);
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
        form = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete, null);
        deleteConsentInterface = (IDeleteConsentInterface) getArguments().get("deleteInterface");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        tvConfirm = form.findViewById(R.id.tvDeleteConfirm);
        tvCancel = form.findViewById(R.id.tvDeleteCancel);

        // confirmedDelete runs before dismiss, so the caller's work starts while the dialog is
        // still shown.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConsentInterface.confirmedDelete();
                tmpDialog.dismiss();
            }
        });

        // Cancel reports nothing to the caller. The dialog stays cancelable, so back presses and
        // outside taps likewise close it without calling the callback.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tmpDialog.dismiss();
            }
        });

        tmpDialog = builder.setTitle("")
                .setView(form)
                .create();

        // A transparent window background leaves only the layout's own visuals.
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
