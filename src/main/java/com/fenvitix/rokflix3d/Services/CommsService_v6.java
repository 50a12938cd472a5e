package com.fenvitix.rokflix3d.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKFinishData;
import com.fenvitix.rokflix3d.Models.ROKStopService;
import com.fenvitix.rokflix3d.Utilities.Download.DownloadManager_Express;
import com.fenvitix.rokflix3d.Utilities.Download.DownloadManager_ROK;
import com.fenvitix.rokflix3d.Utilities.Download.DownloadManager_Standard;
import com.whitecryption.jcp.generated.scp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Android Service holding the ROK, Express and Standard download managers. It reacts to
 * ROKFinishData and ROKStopService events.
 */
public class CommsService_v6 extends Service
{
    /**
     * TAG is null, so any log call using it passes a null tag.
     */
    private static final String TAG = null;
    private static String MediaItemID;
    private MediaItem mediaItem;
    private DownloadManager_ROK downloadManagerInstance_ROK;
    private DownloadManager_Express downloadManagerInstance_Express;
    private DownloadManager_Standard downloadManager_standard;
    private boolean isROKDownload;
    private boolean isExpressDownload;
    
    /**
     * Both download flags start true for every new instance.
     */
    public CommsService_v6() {
        this.isROKDownload = true;
        this.isExpressDownload = true;
    }
    
    public native IBinder onBind(final Intent p0);
    
    public native void onCreate();
    
    public native int onStartCommand(final Intent p0, final int p1, final int p2);
    
    /**
     * ThreadMode.MAIN makes EventBus deliver these on the main thread, so handlers must not block.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(final ROKFinishData p0);
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(final ROKStopService p0);
    
    native void stopMyService();
    
    public native void onDestroy();
    
    private native void destroyInstances();
    
    private native void startDownloadProcess();
    
    private native void startDownloadROK();
    
    private native void startDownlaodExpress();
    
    private native void startDownloadStandard();
    
    private native void foregroundNotify();
    
    static {
        // Runs once on class load, with scp.initialize before __scpClassInit. This is the only
        // class here that calls scp.initialize.
        scp.initialize();
        __scpClassInit();
    }
    
    static native void __scpClassInit();
}
