package com.fenvitix.rokflix3d.Utilities;

import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import com.fenvitix.rokflix3d.Interfaces.INoConnectionInterface;

/**
 * No-connection handler bound to one UUID and the FragmentActivity it was created with. Holding
 * the activity keeps it reachable while this object lives.
 */
final class DownloadEngine$2 implements INoConnectionInterface
{
    final String val$UUID;
    final FragmentActivity val$fragment;
    
    DownloadEngine$2(final String val$UUID, final FragmentActivity val$fragment) {
        this.val$UUID = val$UUID;
        this.val$fragment = val$fragment;
    }
    
    static native void __scpClassInit();
    
    @Override
    public native void enableWiFi();
    
    @Override
    public native int describeContents();
    
    @Override
    public native void writeToParcel(final Parcel p0, final int p1);
    
    static {
        __scpClassInit();
    }
}
