package com.fenvitix.rokflix3d.Utilities.Download;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.media.MediaDownload;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKCancelCommand;
import com.fenvitix.rokflix3d.Models.ROKExpressCompleted;
import com.fenvitix.rokflix3d.Models.ROKExpressError;
import com.fenvitix.rokflix3d.Models.ROKPauseCommand;
import com.fenvitix.rokflix3d.Models.ROKResumeCommand;
import com.fenvitix.rokflix3d.Utilities.NotificationHelper;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("all")
public class DownloadManager_Express {

    //Debugging
    private static final String TAG = null;

    //Variables
    private static Context context;
    @SuppressWarnings("FieldCanBeLocal")
    private String expressDownloadDir;

    //Media Properties
    private String currentMediaUUID;
    private MediaItem currentMediaItem;

    //Networking
    @SuppressWarnings("FieldCanBeLocal")
    private String downloadPath;
    private File downloadFile;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean isMobileDataAllowed = false;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean serviceRan = true;
    private boolean resumableDownloadFound = false;

    //Express
    private MediaDownload mediaDownload;
    MediaDownload.DashContent content;
    private MediaDownload.DashContent expressContent;
    private MediaDownload.Listener expressListener;

    //Notification Helper
    @SuppressWarnings("FieldCanBeLocal")
    private NotificationHelper notificationHelper;

    //Class setup is done in the native library
    static {
        __scpClassInit();
    }

    //Constructor
    public DownloadManager_Express() {
        //No Mobile Data
        this.isMobileDataAllowed = false;

        //Init
        context = ROKFLIXApplication.getInstance().getBaseContext();
    }

    static native void __scpClassInit();

    //Accessors used by the inner classes, implemented natively
    static native String access$000(DownloadManager_Express manager);

    static native MediaItem access$100(DownloadManager_Express manager);

    static native File access$200(DownloadManager_Express manager);

    static native Context access$300();

    static native void access$400(DownloadManager_Express manager, String first, String second);

    static native String access$500(DownloadManager_Express manager);

    static native void access$600(DownloadManager_Express manager, String first, String second);

    static native MediaDownload access$700(DownloadManager_Express manager);

    /*
      Notification Helper
    */
    public native NotificationHelper getNotificationHelper();

    private native void setupNotificationHelper();

    public native NotificationCompat.Builder buildNotificationHelper();

    /*
     Setup Default Ott Media Downloads
    */
    private native void setupDownloadManager();

    /*
     Start Downloading Current Media
    */
    public native void startDownload();

    /*
     Initialise Download: Setup Media UUID, Media Item, and Create a Directory for DRM Media
    */
    public native void initialiseDownload(MediaItem mediaItem);

    private native void setupFileForDownload() throws IOException;

    /*
      Checkers: Check if Current Media UUID has a Resumable OTT Media Download
    */
    private native void checkCurrentDownload();

    /*
      Setup Express DRM Media
    */
    private native void setupExpressDownload();

    private native void getKey(String contentID);

    private native void trustEveryone();

    private native void setupListener() throws ErrorCodeException;

    /*
        Stop Download but allow to resume later, do not delete the OTT Media Download object
    */
    public native void pauseDownload();

    /*
         Start Download
    */
    private native void startDownloadExpress();

    /*
        Pause Download
    */
    private native void pauseDownloadExpress();

    /*
        Resume Download
    */
    private native void resumeDownloadExpress();

    /*
         Delete All Active & Resumable Downloads
    */
    public native void cancelDownload();

    /*
        Stop Download, Clean up and Destroy Manager.
    */
    private native void stopDownloadExpress();

    /*
         Ensure any Active Downloads are Stopped and Listeners are Unregistered
    */
    public native void destroy();

    /*
        Delete Active & Resumable Download(s)
    */
    native void cleanup(MediaDownload mediaDownload, MediaDownload.DashContent content, String downloadID);

    /*
        Move File to new location in case of Failure
    */
    private native void moveFile(String toDirectory, String contentID);

    // Remove File in case of Failure
    private native void removeFile();

    //Register Listeners
    public native void registerReceiver();

    //Unregister Receivers
    public native void unregisterReceiver();

    /*
        Update Download State
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKCancelCommand rokCancelCommand);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKResumeCommand rokResumeCommand);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKPauseCommand rokPauseCommand);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKExpressCompleted rokExpressCompleted);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKExpressError rokExpressError);

    /*
        Update Database
    */
    private native void updateMediaItem(String mediaID, String drmState);
}
