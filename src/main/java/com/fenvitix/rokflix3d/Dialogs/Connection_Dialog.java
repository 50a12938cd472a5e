/*
 * Shows a waiting dialog that watches network connectivity and switches to a success state once
 * WiFi with internet access is available. onCreateDialog builds a private Otto bus, wraps it for
 * the NetworkEvents library with internet checking turned on, and wires the cancel view. onResume
 * registers the fragment and the network monitor and also checks WiFi directly, since an
 * already-connected state may produce no change event. onPause unregisters both, so events arrive
 * only while the fragment is resumed. Both routes end in showConnectionSuccess, which sets a flag
 * that changes what cancel does.
 */
package com.fenvitix.rokflix3d.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;
import com.fenvitix.rokflix3d.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.wang.avi.AVLoadingIndicatorView;

public class Connection_Dialog extends DialogFragment implements DialogInterface.OnClickListener {

    private View form = null;
    Dialog tmpDialog;
    String UUID;
    private BusWrapper busWrapper;
    private NetworkEvents networkEvents;
    public static Connection_Dialog newInstance(String strMediaID) {
        Connection_Dialog fragment = new Connection_Dialog();
        Bundle bundle = new Bundle();
        bundle.putString("strMediaID", strMediaID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adapts an Otto Bus to the library's BusWrapper interface by forwarding register, unregister
     * and post unchanged.
     */
    private BusWrapper getOttoBusWrapper(final Bus bus) {
        return new BusWrapper() {
            @Override
            public void register(Object object) {
                bus.register(object);
            }

            @Override
            public void unregister(Object object) {
                bus.unregister(object);
            }

            @Override
            public void post(Object object) {
                bus.post(object);
            }
        };
    }
    TextView tvCancel;
    TextView tvWifi;
    ImageView ivDone;
    AVLoadingIndicatorView avi;
    /**
     * Set only by showConnectionSuccess; the cancel handler reads it to decide whether to turn
     * WiFi off.
     */
    boolean hasWiFiConnected = false;
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.dialog_connection, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        busWrapper = getOttoBusWrapper(new Bus());
        networkEvents = new NetworkEvents(getContext(), busWrapper).enableInternetCheck();

        UUID = getArguments().getString("strMediaID","");

        tvCancel = form.findViewById(R.id.tvConnectCancel);
        ivDone = form.findViewById(R.id.ivDone);
        avi = form.findViewById(R.id.avi);
        tvWifi = form.findViewById(R.id.tvWiFI);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no connection has been seen yet, cancelling switches WiFi off through
                // NetworkUtils before closing. After success, the same view reads as continue and
                // just closes the dialog.
                if(!hasWiFiConnected){
                    NetworkUtils.setWifiEnabled(false);
                }
                tmpDialog.dismiss();
            }
        });

        tmpDialog = builder.setTitle("")
                .setView(form)
                .create();
        tmpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog starts non-cancelable and becomes cancelable only in showConnectionSuccess.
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
        // busWrapper and networkEvents are created in onCreateDialog, which the DialogFragment
        // lifecycle runs before onResume.
        busWrapper.register(this);
        networkEvents.register();
        if(NetworkUtils.isWifiConnected()) {
            showConnectionSuccess();
        }
    }

    private void showConnectionSuccess() {
        // Reached both from onResume and from each qualifying connectivity event, so it may run
        // more than once; each step just sets the same state again.
        setCancelable(true);
        avi.setVisibility(View.INVISIBLE);
        tvCancel.setText(getString(R.string.text_continue));
        ivDone.setVisibility(View.VISIBLE);
        tvWifi.setText("WiFi Enabled");
        hasWiFiConnected = true;
    }

    @Override
    public void onPause() {
        super.onPause();
            busWrapper.unregister(this);
            networkEvents.unregister();
    }

    @Subscribe
    public void onEvent(ConnectivityChanged event) {
        // Only the WiFi-with-internet status counts; any other status leaves the dialog waiting.
        if (event.getConnectivityStatus().equals(ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET)) {
            showConnectionSuccess();
        }
    }

    @Subscribe
    public void onEvent(WifiSignalStrengthChanged event) {

    }
}
