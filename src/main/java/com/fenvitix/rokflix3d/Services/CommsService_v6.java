/*
 * Runs one title's download inside a foreground Android service. onCreate registers with EventBus
 * and raises the app's isServiceRunning flag. onStartCommand then reads the extras, loads the
 * MediaItem from Realm, and startDownloadProcess builds one manager and clears the flags for the
 * paths not taken. foregroundNotify reads those flags to pick that manager's notification. Both
 * stop events and onDestroy go through destroyInstances, which nulls every manager and
 * unregisters, so calling it twice is harmless.
 */
package com.fenvitix.rokflix3d.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Config.Config;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKFinishData;
import com.fenvitix.rokflix3d.Models.ROKStopService;
import com.fenvitix.rokflix3d.Utilities.Download.DownloadManager_Express;
import com.fenvitix.rokflix3d.Utilities.Download.DownloadManager_ROK;
import com.fenvitix.rokflix3d.Utilities.Download.DownloadManager_Standard;
import com.fenvitix.rokflix3d.Utilities.DownloadEngine;
import com.whitecryption.jcp.generated.scp;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Android Service holding the ROK, Express and Standard download managers. Started by
 * DownloadEngine with the extras "MediaItemID" and "isMobileDataAllowed", it runs one download in
 * the foreground with the manager's notification and stops on ROKFinishData or ROKStopService.
 */
public class CommsService_v6 extends Service
{
    private static final String TAG = null;
    /**
     * Static, so it holds the ID from the most recent start command for as long as the process
     * lives.
     */
    private static String MediaItemID;
    /**
     * Managed Realm object: reads through it need realm to stay open, and realm is only closed in
     * onDestroy.
     */
    private MediaItem mediaItem;
    /**
     * Opened on the first start command and reused on later ones; it is closed and nulled in
     * onDestroy.
     */
    private Realm realm;
    private DownloadManager_ROK downloadManagerInstance_ROK;
    private DownloadManager_Express downloadManagerInstance_Express;
    private DownloadManager_Standard downloadManager_standard;
    /**
     * The two flags start true. startDownloadProcess clears them so that exactly one of
     * foregroundNotify's three branches matches the manager it created.
     */
    private boolean isROKDownload;
    private boolean isExpressDownload;
    private boolean isMobileDataAllowed;
    
    public CommsService_v6() {
        this.isROKDownload = true;
        this.isExpressDownload = true;
    }
    
    /** Not a bound service. */
    public IBinder onBind(final Intent p0) {
        return null;
    }
    
    public void onCreate() {
        super.onCreate();
        // Registered before any start command, so a stop event arriving during the first download
        // is still delivered.
        EventBus.getDefault().register(this);
        // DownloadEngine.startDownload refuses a new download while this flag and a stored
        // download ID are both present.
        ROKFLIXApplication.isServiceRunning = true;
    }
    
    /** Reads the title and the mobile-data choice, starts its download and goes to the foreground. */
    public int onStartCommand(final Intent p0, final int p1, final int p2) {
        MediaItemID = p0.getStringExtra("MediaItemID");
        // A missing extra means mobile data is not allowed.
        isMobileDataAllowed = p0.getBooleanExtra("isMobileDataAllowed", false);
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        mediaItem = realm.where(MediaItem.class).equalTo("MediaItemID", MediaItemID).findFirst();
        // This must run before foregroundNotify, because it creates the manager and sets the flags
        // that foregroundNotify reads. On API 26 and later, a service started with
        // startForegroundService must also call startForeground promptly, which foregroundNotify
        // does.
        startDownloadProcess();
        foregroundNotify();
        // NOT_STICKY means a killed service is not recreated with a null intent, so the extras
        // read above are present for every start.
        return START_NOT_STICKY;
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ROKFinishData p0) {
        // Main-thread delivery means the service is stopped on the thread that started it.
        stopMyService();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ROKStopService p0) {
        stopMyService();
    }
    
    /** Cleans up and stops the service. */
    void stopMyService() {
        // The managers are torn down first. stopForeground(true) then removes the notification,
        // and stopSelf leads to onDestroy, which calls destroyInstances a second time.
        destroyInstances();
        stopForeground(true);
        stopSelf();
    }
    
    public void onDestroy() {
        // After stopMyService the manager fields are already null, so only the preference clearing
        // and the flag reset repeat.
        destroyInstances();
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroy();
    }
    
    /**
     * Destroys the manager in use, stops listening and marks the download engine and the app idle;
     * running it again does nothing more.
     */
    private void destroyInstances() {
        if (downloadManagerInstance_ROK != null) {
            downloadManagerInstance_ROK.destroy();
            downloadManagerInstance_ROK = null;
        }
        if (downloadManagerInstance_Express != null) {
            downloadManagerInstance_Express.destroy();
            downloadManagerInstance_Express = null;
        }
        if (downloadManager_standard != null) {
            downloadManager_standard.destroy();
            downloadManager_standard = null;
        }
        // The guard is needed because this method can run twice, from stopMyService and again from
        // onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes the stored download ID and state, so DownloadEngine treats no download as
        // active.
        DownloadEngine.clearDownloadID(this);
        ROKFLIXApplication.isServiceRunning = false;
    }
    
    /** Express titles (with ProviderContent) go to the Express manager, others to ROK or Standard. */
    private void startDownloadProcess() {
        // Provider content takes priority over Config.STANDARD_DOWNLOAD. For example, an item with
        // ProviderContent while STANDARD_DOWNLOAD is true still goes to Express, leaving
        // isExpressDownload true and isROKDownload false.
        if (mediaItem.getProviderContent() != null) {
            isROKDownload = false;
            startDownlaodExpress();
        } else if (Config.STANDARD_DOWNLOAD) {
            isROKDownload = false;
            isExpressDownload = false;
            startDownloadStandard();
        } else {
            isExpressDownload = false;
            startDownloadROK();
        }
    }
    
    private void startDownloadROK() {
        downloadManagerInstance_ROK = new DownloadManager_ROK();
        // Only the ROK manager is given the mobile-data choice; the Express and Standard managers
        // do not receive it.
        downloadManagerInstance_ROK.setMobileDataAllowed(isMobileDataAllowed);
        // The download is initialised with the item before it is started, for both the ROK and
        // Express managers.
        downloadManagerInstance_ROK.initialiseDownload(mediaItem);
        downloadManagerInstance_ROK.startDownload();
    }
    
    private void startDownlaodExpress() {
        downloadManagerInstance_Express = new DownloadManager_Express();
        downloadManagerInstance_Express.initialiseDownload(mediaItem);
        downloadManagerInstance_Express.startDownload();
    }
    
    private void startDownloadStandard() {
        downloadManager_standard = new DownloadManager_Standard();
        downloadManager_standard.startDownload(mediaItem);
    }
    
    /** Runs the service in the foreground with the active manager's download notification. */
    private void foregroundNotify() {
        // Express is checked first, matching the flags that startDownloadProcess leaves set. Each
        // branch uses the manager field created on that same path, so the flags and the fields
        // must agree.
        if (isExpressDownload) {
            startForeground(downloadManagerInstance_Express.getNotificationHelper().getID(),
                    downloadManagerInstance_Express.buildNotificationHelper().build());
        } else if (isROKDownload) {
            startForeground(downloadManagerInstance_ROK.getNotificationHelper().getID(),
                    downloadManagerInstance_ROK.buildNotificationHelper().build());
        } else {
            startForeground(downloadManager_standard.getNotificationHelper().getID(),
                    downloadManager_standard.buildNotificationHelper().build());
        }
    }
    
    static {
        // The library initialisation runs once when the class loads, before the class's own setup
        // hook.
        scp.initialize();
        __scpClassInit();
    }
    
    static void __scpClassInit() {
    }
}
