package com.fenvitix.rokflix3d.Utilities.Download;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.Constants.Realm_Constant;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DataNetworking;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.Models.ROKCancelCommand;
import com.fenvitix.rokflix3d.Models.ROKCompletedData;
import com.fenvitix.rokflix3d.Models.ROKConnectionData;
import com.fenvitix.rokflix3d.Models.ROKErrorData;
import com.fenvitix.rokflix3d.Models.ROKFinishData;
import com.fenvitix.rokflix3d.Models.ROKInitiateData;
import com.fenvitix.rokflix3d.Models.ROKPauseCommand;
import com.fenvitix.rokflix3d.Models.ROKPauseData;
import com.fenvitix.rokflix3d.Models.ROKProgressData;
import com.fenvitix.rokflix3d.Models.ROKResumeCommand;
import com.fenvitix.rokflix3d.Models.ROKResumeData;
import com.fenvitix.rokflix3d.Utilities.HttpUtil;
import com.fenvitix.rokflix3d.Utilities.MetaLanguage;
import com.fenvitix.rokflix3d.Utilities.NotificationHelper;
import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.squareup.otto.Bus;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.List;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Downloads a plain (non-Express) title with Fetch into the account's Temp folder and moves it to
 * the account's Movies folder, named by its MediaItemID, when done; posts the ROK*Data state events
 * and keeps MediaItem.State.
 */
@SuppressWarnings("all")
public class DownloadManager_ROK implements FetchListener {

    //Variables
    private static Context context;

    //Media Properties
    private String currentMediaUUID;
    private MediaItem currentMediaItem;

    //Networking
    private boolean isMobileDataAllowed = false;
    private boolean isWaitingNetwork = false;
    private BusWrapper busWrapper;
    private NetworkEvents networkEvents;

    //Fetch
    private Fetch fetch;
    private Request request;

    //Notification Helper
    private NotificationHelper notificationHelper;

    //Constructor
    public DownloadManager_ROK() {
        //No Mobile Data
        this.isMobileDataAllowed = false;

        //Init
        context = ROKFLIXApplication.getInstance().getBaseContext();
    }

    /*
      Notification Helper
    */
    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    private void setupNotificationHelper() {
        notificationHelper = new NotificationHelper(currentMediaUUID, context);
    }

    /** The builder of the download's notification. */
    public NotificationCompat.Builder buildNotificationHelper() {
        return notificationHelper.getNotification();
    }

    /** Whether the download may go on over mobile data when Wi-Fi is lost. */
    public void setMobileDataAllowed(boolean isMobileDataAllowed) {
        this.isMobileDataAllowed = isMobileDataAllowed;
    }

    /*
     Initialise Download: Setup Media UUID, Media Item, the Notification, Fetch and the Listeners
    */
    public void initialiseDownload(MediaItem mediaItem) {
        currentMediaItem = mediaItem;
        currentMediaUUID = mediaItem.getMediaItemID();
        setupNotificationHelper();
        setupDownloadManager();
        registerReceiver();
    }

    /*
     Setup Fetch and the request: the item's file into the Temp folder
    */
    private void setupDownloadManager() {
        installTrustChecks();
        fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(context).build());
        fetch.addListener(this);
        request = new Request(DataNetworking.returnMediaURI(currentMediaUUID, context),
                new File(DataHelper.downloadingDirectory(context), currentMediaUUID).getPath());
    }

    /** Checks host names and certificates of HTTPS connections with the platform defaults. */
    private void installTrustChecks() {
        HttpUtil.installTrustChecks(new DownloadManager_ROK$3(this), new DownloadManager_ROK$4(this));
    }

    /** Adapts an Otto Bus to the BusWrapper that NetworkEvents posts through. */
    private BusWrapper getOttoBusWrapper(Bus bus) {
        return new DownloadManager_ROK$2(this, bus);
    }

    /*
     Start Downloading Current Media
    */
    public void startDownload() {
        EventBus.getDefault().post(new ROKInitiateData(currentMediaItem));
        NetworkEncryptionTemp.getNetworkEncryptionKey(context, currentMediaUUID);
        fetch.getDownload(request.getId(), new DownloadManager_ROK$1(this));
    }

    /*
      Checkers: resume the current media's download when Fetch still has it paused, retry it when failed, else enqueue it
    */
    void checkCurrentDownload(Download download) {
        if (download == null) {
            fetch.enqueue(request, null, null);
        } else if (download.getStatus() == Status.PAUSED) {
            fetch.resume(download.getId());
        } else if (download.getStatus() == Status.FAILED) {
            fetch.retry(download.getId());
        }
    }

    /*
        Stop Download but allow to resume later
    */
    public void pauseDownload() {
        fetch.pause(request.getId());
    }

    /*
        Resume Download from where it stopped
    */
    private void resumeDownload() {
        isWaitingNetwork = false;
        fetch.resume(request.getId());
    }

    /*
         Stop the Download and delete its File
    */
    public void cancelDownload() {
        fetch.delete(request.getId());
    }

    /*
         Ensure any Active Downloads are Stopped and Listeners are Unregistered
    */
    public void destroy() {
        unregisterReceiver();
        fetch.removeListener(this);
        fetch.close();
        notificationHelper.destroy();
    }

    /*
        Move the finished File from Temp to Movies/<MediaItemID>
    */
    private void moveFile(String fromPath) {
        new File(fromPath).renameTo(new File(DataHelper.downloadDirectory(context), currentMediaUUID));
    }

    //Register Listeners
    public void registerReceiver() {
        EventBus.getDefault().register(this);
        busWrapper = getOttoBusWrapper(new Bus());
        networkEvents = new NetworkEvents(context, busWrapper);
        busWrapper.register(this);
        networkEvents.register();
    }

    //Unregister Receivers
    public void unregisterReceiver() {
        EventBus.getDefault().unregister(this);
        busWrapper.unregister(this);
        networkEvents.unregister();
    }

    /*
        Commands from the rows, the dialogs and the notification
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKCancelCommand rokCancelCommand) {
        cancelDownload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKResumeCommand rokResumeCommand) {
        if (rokResumeCommand.isMobileEnabled()) {
            isMobileDataAllowed = true;
        }
        resumeDownload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKPauseCommand rokPauseCommand) {
        pauseDownload();
    }

    /** Pauses the download when Wi-Fi is lost, unless mobile data is allowed. */
    @com.squareup.otto.Subscribe
    public void onEvent(ConnectivityChanged event) {
        ConnectivityStatus status = event.getConnectivityStatus();
        if (!isMobileDataAllowed && status != ConnectivityStatus.WIFI_CONNECTED
                && status != ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET) {
            isWaitingNetwork = true;
            pauseDownload();
        }
    }

    /*
        Fetch events
    */
    @Override
    public void onAdded(Download download) {
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
    }

    @Override
    public void onWaitingNetwork(Download download) {
        EventBus.getDefault().post(new ROKConnectionData(currentMediaItem));
    }

    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_DOWNLOADING);
    }

    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        EventBus.getDefault().post(new ROKProgressData(currentMediaItem, download.getProgress()));
    }

    @Override
    public void onPaused(Download download) {
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_PAUSED);
        if (isWaitingNetwork) {
            EventBus.getDefault().post(new ROKConnectionData(currentMediaItem));
        } else {
            EventBus.getDefault().post(new ROKPauseData(currentMediaItem));
        }
    }

    @Override
    public void onResumed(Download download) {
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_DOWNLOADING);
        EventBus.getDefault().post(new ROKResumeData(currentMediaItem));
    }

    /** Moves the file to Movies, marks the item downloaded and ends the service. */
    @Override
    public void onCompleted(Download download) {
        moveFile(download.getFile());
        fetch.remove(download.getId());
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_DOWNLOADED);
        EventBus.getDefault().post(new ROKCompletedData(currentMediaItem));
        EventBus.getDefault().post(new ROKFinishData(currentMediaItem, "Download Complete",
                MetaLanguage.getTitleByUUID(currentMediaUUID), currentMediaUUID, false, context));
    }

    /** Marks the item failed, keeping the part already downloaded, and ends the service. */
    @Override
    public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_ERROR);
        EventBus.getDefault().post(new ROKErrorData(currentMediaItem, String.valueOf(error.getValue())));
        EventBus.getDefault().post(new ROKFinishData(currentMediaItem, "Download Failed",
                MetaLanguage.getTitleByUUID(currentMediaUUID), currentMediaUUID, true, context));
    }

    @Override
    public void onCancelled(Download download) {
    }

    @Override
    public void onRemoved(Download download) {
    }

    /** The download was cancelled and its file deleted: the item is back to default; ends the service. */
    @Override
    public void onDeleted(Download download) {
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_DEFAULT);
        EventBus.getDefault().post(new ROKFinishData(currentMediaItem, "Download Cancelled",
                MetaLanguage.getTitleByUUID(currentMediaUUID), currentMediaUUID, true, context));
    }

    /*
        Update Database
    */
    private void updateMediaItem(String mediaID, String state) {
        DataHelper.getInstance().updateMediaState(Realm.getDefaultInstance(), mediaID, state, context);
    }
}
