/*
 * Shows a non-cancelable notice whose message text comes from the caller, with a single continue
 * action. newInstance stores the callback and the message in the fragment arguments.
 * onCreateDialog reads them back, sets the message on the form and wires the continue view to call
 * confirmed on the callback before dismissing.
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

import com.fenvitix.rokflix3d.Interfaces.IConfirmInterface;
import com.fenvitix.rokflix3d.R;

import java.util.List;

public class ConfirmSpace_Dialog extends DialogFragment implements DialogInterface.OnClickListener {

    IConfirmInterface iConfirmInterface;
    private List<String> menuItemsTmp;
    private String[] menuItems;
    private View form = null;
    TextView tvContinue;
    String strDialogMessage;
    Dialog tmpDialog;

    /**
     * Both values travel through the argument bundle, so the callback must be Parcelable and the
     * keys must match those read in onCreateDialog.
     */
    public static ConfirmSpace_Dialog newInstance(IConfirmInterface interfaceDelete,String strDialogMessage) {
        ConfirmSpace_Dialog fragment = new ConfirmSpace_Dialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("iConfirmInterface", interfaceDelete);
        bundle.putString("dialogMessage", strDialogMessage);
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
        form = getActivity().getLayoutInflater().inflate(R.layout.dialog_space, null);
        iConfirmInterface = (IConfirmInterface) getArguments().get("iConfirmInterface");
        strDialogMessage = getArguments().getString("dialogMessage");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        tvContinue = form.findViewById(R.id.tvCloseDialog);
        TextView tvMessage = form.findViewById(R.id.tvSpaceInsufficient);
        tvMessage.setText(strDialogMessage);

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the caller acts while the dialog is still
                // attached.
                iConfirmInterface.confirmed();
                tmpDialog.dismiss();

            }
        });

        tmpDialog = builder.setTitle("")
                .setView(form)
                .create();
        tmpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With cancel disabled, back presses and outside taps do nothing, which leaves the
        // continue view as the only way to close the dialog and the only path that reaches
        // confirmed.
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
