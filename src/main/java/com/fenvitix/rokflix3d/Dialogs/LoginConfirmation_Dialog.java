/*
 * Asks the user to sign in again. Confirming calls AccountHandler.reAuthenticateAccount with the
 * current context and then dismisses, while cancelling only dismisses. No arguments are needed, so
 * newInstance returns a bare instance.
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

import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;

public class LoginConfirmation_Dialog extends DialogFragment implements DialogInterface.OnClickListener {

    private View form = null;
    TextView tvConfirm;
    TextView tvCancel;
    Dialog tmpDialog;

    public static LoginConfirmation_Dialog newInstance() {
        return new LoginConfirmation_Dialog();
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
        form = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        tvConfirm = form.findViewById(R.id.tvDeleteConfirm);
        tvCancel = form.findViewById(R.id.tvDeleteCancel);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-authentication starts before the dialog closes, while getContext still
                // returns the attached context.
                AccountHandler.getInstance().reAuthenticateAccount(getContext());
                tmpDialog.dismiss();
            }
        });

        // Cancelling skips re-authentication entirely and just closes the dialog.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tmpDialog.dismiss();
            }
        });
        // Set on the fragment before the dialog is built. Back presses and outside taps are
        // ignored, so only the two views can close it.
        setCancelable(false);
        tmpDialog = builder.setTitle("")
                .setView(form)
                .create();

        // The transparent window lets the inflated layout provide the visible shape.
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
