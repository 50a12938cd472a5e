/*
 * Callback for the Wi-Fi choice in NoConnection_Dialog, created by checkConnectivityBoolean. It
 * holds the title ID and the FragmentActivity whose fragment manager shows the follow-up dialog.
 */
package com.fenvitix.rokflix3d.Utilities;

import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenvitix.rokflix3d.Dialogs.Connection_Dialog;
import com.fenvitix.rokflix3d.Interfaces.INoConnectionInterface;

final class DownloadEngine$2 implements INoConnectionInterface
{
    final String val$UUID;
    final FragmentActivity val$fragment;
    
    DownloadEngine$2(final String val$UUID, final FragmentActivity val$fragment) {
        this.val$UUID = val$UUID;
        this.val$fragment = val$fragment;
    }
    
    static void __scpClassInit() {
    }
    
    /** Turns Wi-Fi on and shows Connection_Dialog, which waits for the connection. */
    @Override
    public void enableWiFi() {
        // The call asks for Wi-Fi to be switched on but does not wait for a connection.
        // Connection_Dialog receives the title ID so it can act on that title once Wi-Fi connects.
        NetworkUtils.setWifiEnabled(true);
        Connection_Dialog.newInstance(val$UUID).show(val$fragment.getSupportFragmentManager(), "Connection");
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The Parcelable part writes nothing, so a copy rebuilt from a Parcel would not carry the ID
     * or the activity.
     */
    @Override
    public void writeToParcel(final Parcel p0, final int p1) {
    }
    
    static {
        __scpClassInit();
    }
}
