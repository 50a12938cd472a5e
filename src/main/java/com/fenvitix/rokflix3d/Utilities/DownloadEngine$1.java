/*
 * Delete-consent callback that deleteItem passes to DeleteConfirmation_Dialog. It holds the title
 * ID and the context needed to run the delete once the user confirms.
 */
package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;
import android.os.Parcel;

import com.fenvitix.rokflix3d.Interfaces.IDeleteConsentInterface;

final class DownloadEngine$1 implements IDeleteConsentInterface
{
    final String val$UUID;
    final Context val$mContext;
    
    DownloadEngine$1(final String val$UUID, final Context val$mContext) {
        this.val$UUID = val$UUID;
        this.val$mContext = val$mContext;
    }
    
    static void __scpClassInit() {
    }
    
    @Override
    public void confirmedDelete() {
        // Passing false makes deleteItem delete at once instead of opening the confirmation dialog
        // again.
        DownloadEngine.deleteItem(val$UUID, val$mContext, false);
    }
    
    /**
     * Nothing is written to the Parcel, and describeContents 0 declares no file descriptors.
     */
    @Override
    public void writeToParcel(final Parcel p0, final int p1) {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    static {
        __scpClassInit();
    }
}
