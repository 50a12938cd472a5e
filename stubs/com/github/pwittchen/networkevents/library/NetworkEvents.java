/*
 * Stand-in for the NetworkEvents library (not the library): listens to the system's connectivity
 * and Wi-Fi signal broadcasts and posts ConnectivityChanged / WifiSignalStrengthChanged events
 * through a BusWrapper.
 */
package com.github.pwittchen.networkevents.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;

/** Posts the device's connectivity changes to a bus while registered. */
public class NetworkEvents {

    private final Context context;
    private final BusWrapper bus;
    private boolean internetCheck;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            bus.post(new ConnectivityChanged(currentStatus()));
        }
    };

    private final BroadcastReceiver signalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            bus.post(new WifiSignalStrengthChanged());
        }
    };

    public NetworkEvents(Context context, BusWrapper bus) {
        this.context = context.getApplicationContext();
        this.bus = bus;
    }

    /** Reports a connected Wi-Fi network as WIFI_CONNECTED_HAS_INTERNET. */
    public NetworkEvents enableInternetCheck() {
        internetCheck = true;
        return this;
    }

    /** Starts listening to the connectivity and Wi-Fi signal broadcasts. */
    public void register() {
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        context.registerReceiver(signalReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
    }

    public void unregister() {
        context.unregisterReceiver(connectivityReceiver);
        context.unregisterReceiver(signalReceiver);
    }

    private ConnectivityStatus currentStatus() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectivityStatus.OFFLINE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return internetCheck ? ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET : ConnectivityStatus.WIFI_CONNECTED;
        }
        return ConnectivityStatus.MOBILE_CONNECTED;
    }
}
