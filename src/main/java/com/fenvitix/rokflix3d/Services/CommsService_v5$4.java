/*
 * Fetch2 listener bound to an enclosing CommsService_v5. The constructor copies a type ID, an
 * IDownloadCallback, a caller's object, a file name and an output file into final fields, and
 * these are the only state its handlers can reach. Every Fetch2 event handler (queued, started,
 * progress, completed, error, paused, resumed, cancelled, removed, deleted and the others) is
 * native.
 */
package com.fenvitix.rokflix3d.Services;

import com.fenvitix.rokflix3d.Interfaces.IDownloadCallback;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.List;

class CommsService_v5$4 implements FetchListener
{
    final CommsService_v5 this$0;
    /**
     * The five captured values are fixed when the listener is built, so each instance reports on
     * the one file and callback it was created with.
     */
    final int val$type_ID;
    final IDownloadCallback val$callback;
    final Object val$object;
    final String val$fileName;
    final File val$finalOutputFile;
    
    CommsService_v5$4(final CommsService_v5 this$0, final int val$type_ID, final IDownloadCallback val$callback, final Object val$object, final String val$fileName, final File val$finalOutputFile) {
        this.this$0 = this$0;
        this.val$type_ID = val$type_ID;
        this.val$callback = val$callback;
        this.val$object = val$object;
        this.val$fileName = val$fileName;
        this.val$finalOutputFile = val$finalOutputFile;
    }
    
    /**
     * Under Fetch2's listener contract, the boolean says whether the queued download is waiting
     * for a network.
     */
    @Override
    public native void onQueued(final Download p0, final boolean p1);
    
    @Override
    public native void onWaitingNetwork(final Download p0);
    
    @Override
    public native void onCompleted(final Download p0);
    
    /**
     * Fetch2 passes its own Error value and, when there is one, the Throwable behind it.
     */
    @Override
    public native void onError(final Download p0, final com.tonyodev.fetch2.Error p1, final Throwable p2);
    
    /**
     * Fetch2 passes the estimated time remaining in milliseconds and the bytes per second
     * downloaded.
     */
    @Override
    public native void onProgress(final Download p0, final long p1, final long p2);
    
    @Override
    public native void onDownloadBlockUpdated(final Download p0, final DownloadBlock p1, final int p2);
    
    /**
     * Fetch2 passes the download's blocks and the total block count when the transfer begins.
     */
    @Override
    public native void onStarted(final Download p0, final List<? extends DownloadBlock> p1, final int p2);
    
    @Override
    public native void onAdded(final Download p0);
    
    @Override
    public native void onResumed(final Download p0);
    
    @Override
    public native void onPaused(final Download p0);
    
    @Override
    public native void onCancelled(final Download p0);
    
    @Override
    public native void onRemoved(final Download p0);
    
    @Override
    public native void onDeleted(final Download p0);
    
    static {
        __scpClassInit();
    }
    
    static native void __scpClassInit();
}
