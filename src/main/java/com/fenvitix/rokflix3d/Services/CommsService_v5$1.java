/*
 * Download callback tied to an enclosing CommsService_v5 instance, kept in this$0. Its success,
 * failure, pre-execute, progress and Parcelable methods are all declared native, so their bodies
 * come from JNI code.
 */
package com.fenvitix.rokflix3d.Services;

import android.os.Parcel;

import com.fenvitix.rokflix3d.Interfaces.IDownloadCallback;
import com.fenvitix.rokflix3d.Utilities.EntityDownloadProgress;

class CommsService_v5$1 implements IDownloadCallback
{
    final CommsService_v5 this$0;
    
    CommsService_v5$1(final CommsService_v5 this$0) {
        this.this$0 = this$0;
    }
    
    public native void onSuccess(final String p0, final Object p1, final String p2, final int p3);
    
    public native void onFailure(final String p0, final Object p1, final String p2, final int p3);
    
    public native void onPreExecute();
    
    public native void writeToParcel(final Parcel p0, final int p1);
    
    public native int describeContents();
    
    public native void showProgress(final EntityDownloadProgress p0);
    
    static {
        // Runs the native class setup as soon as the class loads, before any instance is created.
        __scpClassInit();
    }
    
    static native void __scpClassInit();
}
