/*
 * Shows a non-cancelable subscription notice with two actions. Close only dismisses the dialog.
 * Account dismisses it and restarts MainActivity in a fresh task with the "goToAccount" extra set
 * to true. newInstance attaches an empty argument bundle, and nothing here reads it.
 */
package com.fenvitix.rokflix3d.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.R;

public class SubscriptionAlert_Dialog extends DialogFragment implements DialogInterface.OnClickListener {

    private View form = null;

    /**
     * Built in onCreateDialog; both click handlers dismiss through this reference.
     */
    Dialog tmpDialog;

    /**
     * Factory that gives the fragment an empty argument bundle, so getArguments returns a non-null
     * bundle.
     */
    public static SubscriptionAlert_Dialog newInstance() {
        SubscriptionAlert_Dialog frag = new SubscriptionAlert_Dialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(getActivity(), "OnCLick", Toast.LENGTH_LONG).show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        form = getActivity().getLayoutInflater().inflate(R.layout.dialog_subscription, null);

        tmpDialog = new AlertDialog.Builder(getActivity()).setTitle("").setView(form).create();

        // A transparent window background leaves only the inflated form's own background visible.
        tmpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView closeDialog = form.findViewById(R.id.tvCloseDialog);
        final TextView tmpAccount = form.findViewById(R.id.tvAccount);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tmpDialog.dismiss();
            }
        });

        tmpAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the new activity starts. NEW_TASK together with
                // CLEAR_TASK clears any existing task for MainActivity, so the current screens,
                // this dialog's host among them, are removed.
                tmpDialog.dismiss();

                //Takes to account, subscriptions information
                Intent i = new Intent(getContext(), MainActivity.class);
                i.putExtra("goToAccount", true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        // Back presses and touches outside the dialog are ignored, so only the two actions close
        // it.
        setCancelable(false);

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
