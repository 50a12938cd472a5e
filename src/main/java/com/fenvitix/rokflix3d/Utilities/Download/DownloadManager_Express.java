package com.fenvitix.rokflix3d.Utilities.Download;

import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.media.MediaDownload;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.Constants.Realm_Constant;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKCancelCommand;
import com.fenvitix.rokflix3d.Models.ROKCompletedData;
import com.fenvitix.rokflix3d.Models.ROKErrorData;
import com.fenvitix.rokflix3d.Models.ROKExpressCompleted;
import com.fenvitix.rokflix3d.Models.ROKExpressError;
import com.fenvitix.rokflix3d.Models.ROKFinishData;
import com.fenvitix.rokflix3d.Models.ROKInitiateData;
import com.fenvitix.rokflix3d.Models.ROKPauseCommand;
import com.fenvitix.rokflix3d.Models.ROKPauseData;
import com.fenvitix.rokflix3d.Models.ROKResumeCommand;
import com.fenvitix.rokflix3d.Models.ROKResumeData;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.HttpUtil;
import com.fenvitix.rokflix3d.Utilities.MetaLanguage;
import com.fenvitix.rokflix3d.Utilities.NotificationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Downloads an Express title (one with ProviderContent) through the Wasabi MediaDownload into a
 * folder under the account's Temp folder and moves it to Movies/<MediaItemID> when done, posting the
 * ROK*Data state events and keeping MediaItem.State.
 */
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

    //Class setup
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

    static void __scpClassInit() {
    }

    //Accessors used by the inner classes
    static String access$000(DownloadManager_Express manager) {
        return manager.currentMediaUUID;
    }

    static MediaItem access$100(DownloadManager_Express manager) {
        return manager.currentMediaItem;
    }

    static File access$200(DownloadManager_Express manager) {
        return manager.downloadFile;
    }

    static Context access$300() {
        return context;
    }

    static void access$400(DownloadManager_Express manager, String first, String second) {
        manager.updateMediaItem(first, second);
    }

    static String access$500(DownloadManager_Express manager) {
        return manager.expressDownloadDir;
    }

    static void access$600(DownloadManager_Express manager, String first, String second) {
        manager.moveFile(first, second);
    }

    static MediaDownload access$700(DownloadManager_Express manager) {
        return manager.mediaDownload;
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

    /*
     Setup Default Ott Media Downloads
    */
    private void setupDownloadManager() {
        installTrustChecks();
        try {
            mediaDownload = new MediaDownload();
            setupListener();
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }
        checkCurrentDownload();
        setupExpressDownload();
    }

    /*
     Start Downloading Current Media
    */
    public void startDownload() {
        EventBus.getDefault().post(new ROKInitiateData(currentMediaItem));
        if (resumableDownloadFound) {
            resumeDownloadExpress();
        } else {
            startDownloadExpress();
        }
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_DOWNLOADING);
    }

    /*
     Initialise Download: Setup Media UUID, Media Item, and Create a Directory for DRM Media
    */
    public void initialiseDownload(MediaItem mediaItem) {
        currentMediaItem = mediaItem;
        currentMediaUUID = mediaItem.getMediaItemID();
        setupNotificationHelper();
        try {
            setupFileForDownload();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setupDownloadManager();
        registerReceiver();
    }

    /** The content's folder Temp/<MediaItemID> and its file in there, named after the item. */
    private void setupFileForDownload() throws IOException {
        expressDownloadDir = new File(DataHelper.downloadingDirectory(context), currentMediaUUID).getPath();
        File directory = new File(expressDownloadDir);
        downloadFile = new File(directory, currentMediaUUID);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Could not create " + expressDownloadDir);
        }
    }

    /*
      Checkers: Check if Current Media UUID has a Resumable OTT Media Download
    */
    private void checkCurrentDownload() {
        resumableDownloadFound = false;
        try {
            MediaDownload.Status status = mediaDownload.queryStatus();
            for (String path : status.path) {
                MediaDownload.ContentStatus contentStatus = mediaDownload.queryContentStatus(path);
                if (path.equals(expressDownloadDir) && contentStatus.content_state == MediaDownload.ContentState.PENDING) {
                    resumableDownloadFound = true;
                }
            }
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }
    }

    /*
      Setup Express DRM Media: the content's address and the file it downloads into
    */
    private void setupExpressDownload() {
        getKey(currentMediaItem.getProviderContent().getContentID());
        content = new MediaDownload.DashContent();
        content.url = downloadPath;
        content.media_file_name = downloadFile.getName();
        expressContent = content;
    }

    /**
     * Resolves the content's key, the last path segment of its ContentID, to its address on the
     * content server (the server setting of this app).
     */
    private void getKey(String contentID) {
        downloadPath = context.getString(R.string.url_server) + "express/" + Uri.parse(contentID).getLastPathSegment();
    }

    /** Checks host names and certificates of HTTPS connections with the platform defaults. */
    private void installTrustChecks() {
        HttpUtil.installTrustChecks(new DownloadManager_Express$2(this), new DownloadManager_Express$3(this));
    }

    /** Listens to the MediaDownload's progress and state through DownloadManager_Express$1. */
    private void setupListener() throws ErrorCodeException {
        expressListener = new DownloadManager_Express$1(this);
        mediaDownload.setListener(expressListener);
    }

    /*
        Stop Download but allow to resume later, do not delete the OTT Media Download object
    */
    public void pauseDownload() {
        pauseDownloadExpress();
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_PAUSED);
        EventBus.getDefault().post(new ROKPauseData(currentMediaItem));
    }

    /*
         Start Download
    */
    private void startDownloadExpress() {
        try {
            mediaDownload.resume();
            mediaDownload.addContent(expressDownloadDir, expressContent);
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }
    }

    /*
        Pause Download
    */
    private void pauseDownloadExpress() {
        try {
            mediaDownload.pause();
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }
    }

    /*
        Resume Download
    */
    private void resumeDownloadExpress() {
        try {
            mediaDownload.resume();
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }
    }

    /*
         Delete All Active & Resumable Downloads
    */
    public void cancelDownload() {
        stopDownloadExpress();
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_DEFAULT);
        EventBus.getDefault().post(new ROKFinishData(currentMediaItem, "Download Cancelled",
                MetaLanguage.getTitleByUUID(currentMediaUUID), currentMediaUUID, true, context));
    }

    /*
        Stop Download and Clean up; the service destroys the manager when it finishes.
    */
    private void stopDownloadExpress() {
        cleanup(mediaDownload, expressContent, expressDownloadDir);
    }

    /*
         Ensure any Active Downloads are Stopped and Listeners are Unregistered
    */
    public void destroy() {
        pauseDownloadExpress();
        unregisterReceiver();
        notificationHelper.destroy();
    }

    /*
        Delete Active & Resumable Download(s): drop the content from the MediaDownload, delete its
        file and its folder
    */
    void cleanup(MediaDownload mediaDownload, MediaDownload.DashContent content, String downloadID) {
        try {
            mediaDownload.cancelContent(downloadID);
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }
        File mediaFile = new File(downloadID, content.media_file_name);
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        new File(downloadID).delete();
    }

    /*
        Move the finished File to toDirectory/contentID
    */
    private void moveFile(String toDirectory, String contentID) {
        File target = new File(toDirectory, contentID);
        if (downloadFile.renameTo(target)) {
            return;
        }
        try (InputStream in = new FileInputStream(downloadFile);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        downloadFile.delete();
    }

    // Remove File in case of Failure
    private void removeFile() {
        downloadFile.delete();
    }

    //Register Listeners
    public void registerReceiver() {
        EventBus.getDefault().register(this);
    }

    //Unregister Receivers
    public void unregisterReceiver() {
        EventBus.getDefault().unregister(this);
    }

    /*
        Update Download State
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKCancelCommand rokCancelCommand) {
        cancelDownload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKResumeCommand rokResumeCommand) {
        isMobileDataAllowed = rokResumeCommand.isMobileEnabled();
        resumeDownloadExpress();
        updateMediaItem(currentMediaUUID, Realm_Constant.DataMediaItem.STATE_DOWNLOADING);
        EventBus.getDefault().post(new ROKResumeData(currentMediaItem));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKPauseCommand rokPauseCommand) {
        pauseDownload();
    }

    /** The file is in Movies and the item marked downloaded (DownloadManager_Express$1$1): tell the UI, end the service. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKExpressCompleted rokExpressCompleted) {
        EventBus.getDefault().post(new ROKCompletedData(currentMediaItem));
        EventBus.getDefault().post(new ROKFinishData(currentMediaItem, "Download Complete",
                MetaLanguage.getTitleByUUID(currentMediaUUID), currentMediaUUID, false, context));
    }

    /** The item is marked failed (DownloadManager_Express$1$3): drop the download, tell the UI, end the service. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKExpressError rokExpressError) {
        removeFile();
        cleanup(mediaDownload, expressContent, expressDownloadDir);
        EventBus.getDefault().post(new ROKErrorData(currentMediaItem, "-1"));
        EventBus.getDefault().post(new ROKFinishData(currentMediaItem, "Download Failed",
                MetaLanguage.getTitleByUUID(currentMediaUUID), currentMediaUUID, true, context));
    }

    /*
        Update Database
    */
    private void updateMediaItem(String mediaID, String drmState) {
        DataHelper.getInstance().updateMediaState(Realm.getDefaultInstance(), mediaID, drmState, context);
    }
}
