/*
 * Offers choices when no connection is available: resume or start a download anyway, enable WiFi,
 * or cancel. newInstance stores a media ID and a Parcelable callback in the fragment arguments.
 * The host must also pass a CoordinatorLayout through setCoordinatorLayout, which is handed on
 * when a new download starts. The confirm view posts a resume command on the default EventBus when
 * the application flag says the service is running; otherwise it starts a fresh download for the
 * stored media ID through DownloadEngine.
 */
package com.fenvitix.rokflix3d.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Interfaces.INoConnectionInterface;
import com.fenvitix.rokflix3d.Models.ROKResumeCommand;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.DownloadEngine;

import org.greenrobot.eventbus.EventBus;

public class NoConnection_Dialog extends DialogFragment implements DialogInterface.OnClickListener {

    INoConnectionInterface noConnectionInterface;
    private View form = null;
    TextView tvConfirm;
    TextView tvCancel;
    TextView tvEnableWIFI;
    Dialog tmpDialog;
    String strMediaID;
    CoordinatorLayout clLayout;

    public static NoConnection_Dialog newInstance(String strMediaID, INoConnectionInterface interfaceNoConnecion) {
        NoConnection_Dialog fragment = new NoConnection_Dialog();
        Bundle bundle = new Bundle();
        bundle.putString("UUID", strMediaID);
        bundle.putParcelable("noConnectionInterface", interfaceNoConnecion);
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
        form = getActivity().getLayoutInflater().inflate(R.layout.dialog_noconnection, null);
        // A missing ID becomes the empty string rather than null, and that value is what
        // DownloadEngine receives.
        strMediaID = getArguments().getString("UUID","");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        tvConfirm = form.findViewById(R.id.tvDeleteConfirm);
        tvCancel = form.findViewById(R.id.tvDeleteCancel);
        tvEnableWIFI = form.findViewById(R.id.tvEnableWiFi);

        noConnectionInterface = (INoConnectionInterface)getArguments().get("noConnectionInterface");

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends only on the static isServiceRunning flag as read at tap time,
                // so its value at that moment decides between resuming and starting a new
                // download.
                if (ROKFLIXApplication.isServiceRunning) {
                    EventBus.getDefault().post(new ROKResumeCommand(false));

                } else {
                    // clLayout is null here unless setCoordinatorLayout was called before the tap.
                    DownloadEngine.startDownload(strMediaID, true, getActivity(), clLayout);
                }
                tmpDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tmpDialog.dismiss();
            }
        });

        tvEnableWIFI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabling WiFi is left to the host through the callback; the dialog just closes
                // afterward.
                noConnectionInterface.enableWiFi();
                tmpDialog.dismiss();
            }
        });

        tmpDialog = builder.setTitle("")
                .setView(form)
                .create();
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


    /**
     * The layout is not passed through the arguments, so it is lost if the fragment is recreated
     * and must be set again by the host.
     */
    public void setCoordinatorLayout(CoordinatorLayout clMain) {
        this.clLayout = clMain;

    }
}
