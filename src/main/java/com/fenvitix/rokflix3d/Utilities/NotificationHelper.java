/*
 * Keeps one ongoing notification per downloading item in step with that download's events. The
 * constructor creates a channel named after the item id, builds the notification with Pause and
 * Cancel actions and a tap target chosen from the stored item's type, and registers with EventBus.
 * Each onMessageEvent handler ignores events for other item ids and otherwise changes what the
 * notification shows. destroy unregisters and removes it; finishDownload replaces it with a
 * dismissible notification under a fresh id.
 */
package com.fenvitix.rokflix3d.Utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.StringUtils;
import com.fenvitix.rokflix3d.BroadcastReceivers.CommsReceiver;
import com.fenvitix.rokflix3d.Activities.MediaSummaryActivity;
import com.fenvitix.rokflix3d.Activities.SeriesActivity;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKCompletedData;
import com.fenvitix.rokflix3d.Models.ROKConnectionData;
import com.fenvitix.rokflix3d.Models.ROKErrorData;
import com.fenvitix.rokflix3d.Models.ROKFinishData;
import com.fenvitix.rokflix3d.Models.ROKInitiateData;
import com.fenvitix.rokflix3d.Models.ROKPauseData;
import com.fenvitix.rokflix3d.Models.ROKProgressData;
import com.fenvitix.rokflix3d.Models.ROKResumeData;
import com.fenvitix.rokflix3d.R;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationHelper {
    private static final String TAG = null;

    /**
     * Starts as the next NotificationID value; every update, notify and cancel uses it, and setID
     * can replace it.
     */
    private int ID;
    /**
     * The item id, used both as the notification channel id and as the key each event handler
     * compares download ids with.
     */
    private String UUID;
    /**
     * Only stored and read back through its accessors; nothing in this class acts on it.
     */
    private int DownloadID;
    private Context mContext;
    /**
     * Kept between updates: handlers change its title, progress and actions and rebuild it, and
     * finishDownload puts a new builder in its place.
     */
    private NotificationCompat.Builder notification;
    private NotificationManager manager;

    static {
        __scpClassInit();
    }

    public NotificationHelper(String uuid, Context context) {
        UUID = uuid;
        ID = NotificationID.getID();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; one is created per item id when missing, with its sound
        // turned off.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(uuid) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(uuid, "Streamly - Downloader", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            manager.createNotificationChannel(notificationChannel);
        }
        // On older versions the builder ignores the channel id passed here.
        notification = new NotificationCompat.Builder(context, uuid);
        // The stored item picks the screen a tap opens; its fields are read before the Realm is
        // closed below.
        Realm realm = Realm.getDefaultInstance();
        MediaItem mediaItem = realm.where(MediaItem.class).equalTo("MediaItemID", uuid).findFirst();
        // The screen opened from the notification depends on the item's type
        Intent intent = new Intent(context, MediaSummaryActivity.class);
        // Type 4 opens SeriesActivity for the parent id, types 2 and 5 the summary of the parent,
        // type 3 the summary of this item, and any other type the summary screen with no id extra.
        if (mediaItem.getTypeID() == 4) {
            intent = new Intent(context, SeriesActivity.class);
            intent.putExtra("mediaCurrentID", mediaItem.getParentID());
        }
        if (mediaItem.getTypeID() == 2) {
            intent = new Intent(context, MediaSummaryActivity.class);
            intent.putExtra("mediaCurrentID", mediaItem.getParentID());
        }
        if (mediaItem.getTypeID() == 3) {
            intent = new Intent(context, MediaSummaryActivity.class);
            intent.putExtra("mediaCurrentID", uuid);
        }
        if (mediaItem.getTypeID() == 5) {
            intent = new Intent(context, MediaSummaryActivity.class);
            intent.putExtra("mediaCurrentID", mediaItem.getParentID());
        }
        realm.close();
        // If that screen is already in the task, the activities above it are closed instead of a
        // second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setProgress(0, 0, false) shows no bar yet, setOngoing keeps the user from swiping it
        // away during the download, and setOnlyAlertOnce keeps later updates quiet.
        notification.setAutoCancel(false).setDefaults(0).setOnlyAlertOnce(true)
                .setContentTitle("Your download is now initiating").setContentText(MetaLanguage.getTitleByUUID(uuid))
                .setProgress(0, 0, false).setLights(0xFA1E22, 500, 500).setContentIntent(activity).setOngoing(true)
                .setColor(0xFA1E22).setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(StringUtils.getString(R.string.app_name))
                .addAction(android.R.drawable.ic_media_pause, "Pause", buildPausePendingIntent(context))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", buildCancelPendingIntent(context));
        mContext = context;
        // Registered last, once every field the handlers read is set; destroy is the matching
        // unregister, and until it runs EventBus holds this helper.
        EventBus.getDefault().register(this);
    }

    static void __scpClassInit() {
    }

    /** A broadcast to CommsReceiver with the given action. */
    private static PendingIntent commsBroadcast(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, CommsReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, Build.VERSION.SDK_INT >= 23
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Broadcast to CommsReceiver that pauses the download. */
    private PendingIntent buildPausePendingIntent(Context context) {
        return commsBroadcast(context, "com.fenvitix.rokflix3d.action.PAUSE", 101);
    }

    /** Broadcast to CommsReceiver that resumes the download on Wi-Fi only. */
    private PendingIntent buildResumePendingIntent(Context context) {
        return commsBroadcast(context, "com.fenvitix.rokflix3d.action.RESUME", 102);
    }

    /** Broadcast to CommsReceiver that resumes the download on mobile data too. */
    private PendingIntent buildConfirmMobilePendingIntent(Context context) {
        return commsBroadcast(context, "com.fenvitix.rokflix3d.action.RESUME_MOBILE", 103);
    }

    /** Broadcast to CommsReceiver that cancels the download. */
    private PendingIntent buildCancelPendingIntent(Context context) {
        return commsBroadcast(context, "com.fenvitix.rokflix3d.action.CANCEL", 104);
    }

    /**
     * Adds to the builder's existing actions rather than replacing them, which is why the setup
     * methods call clearActions first.
     */
    public void addCancelAction() {
        notification.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", buildCancelPendingIntent(mContext));
    }

    public void addContinueAction() {
        notification.addAction(android.R.drawable.ic_media_play, "Continue on mobile data", buildConfirmMobilePendingIntent(mContext));
    }

    public void addPauseAction() {
        notification.addAction(android.R.drawable.ic_media_pause, "Pause", buildPausePendingIntent(mContext));
    }

    public void addResumeAction() {
        notification.addAction(android.R.drawable.ic_media_play, "Resume", buildResumePendingIntent(mContext));
    }

    public void clearActions() {
        notification.clearActions();
    }

    /** Stops listening for download events and removes the ongoing notification. */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        manager.cancel(ID);
    }

    /**
     * Replaces the ongoing notification with the final one, which the user can dismiss. It gets a
     * new id, so stopping the foreground service does not take it away. extra (the file name) and
     * code (the item's type) are the rest of what ROKFinishData carries; the screen it opens is
     * chosen from the stored item, as in the constructor.
     */
    public void finishDownload(String uuid, Context context, String title, String text, boolean success, String extra, int code) {
        // The ongoing notification is removed first; the new builder carries over none of the old
        // actions or progress bar.
        manager.cancel(ID);
        notification = new NotificationCompat.Builder(context, uuid)
                .setAutoCancel(true).setOngoing(false).setDefaults(0).setOnlyAlertOnce(true)
                .setContentTitle(title).setContentText(text).setColor(0xFA1E22)
                .setSmallIcon(success ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error);
        updatePendingIntent(uuid, context);
        // Posted under a fresh id rather than ID, so a later destroy, which cancels ID, leaves it
        // showing.
        manager.notify(NotificationID.getID(), notification.build());
    }

    public int getDownloadID() {
        return DownloadID;
    }

    public int getID() {
        return ID;
    }

    public NotificationManager getManager() {
        return manager;
    }

    public NotificationCompat.Builder getNotification() {
        return notification;
    }

    public String getUUID() {
        return UUID;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKCompletedData event) {
        // Every registered helper receives every event, so each handler acts only on events for
        // its own item id.
        if (UUID.equals(event.getMediaDownloadID())) {
            clearActions();
            // setProgress(0, 0, false) removes the bar, and the cleared actions drop Pause and
            // Cancel.
            notification.setContentTitle("Download complete").setProgress(0, 0, false);
            manager.notify(ID, notification.build());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKConnectionData event) {
        if (UUID.equals(event.getMediaDownloadID())) {
            setNetworkWaiting();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKErrorData event) {
        if (UUID.equals(event.getMediaDownloadID())) {
            // The sub text stays on the builder for any later update, and setDownloadFailed posts
            // the change.
            notification.setSubText("Error " + event.getErrorCode());
            setDownloadFailed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKFinishData event) {
        if (UUID.equals(event.getMediaDownloadID())) {
            // hasError is inverted into success, which picks the done or the error icon.
            finishDownload(UUID, mContext, event.getTitleMessage(), event.getBodyMessage(), !event.getHasError(),
                    event.getFileName(), event.getType_ID());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKInitiateData event) {
        if (UUID.equals(event.getMediaDownloadID())) {
            clearActions();
            addPauseAction();
            addCancelAction();
            // An indeterminate bar shows until the first progress event brings a percentage.
            notification.setContentTitle("Your download is now initiating").setProgress(0, 0, true);
            manager.notify(ID, notification.build());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKPauseData event) {
        if (UUID.equals(event.getMediaDownloadID())) {
            // setupPause only changes the builder; nothing shows until the notify that follows.
            setupPause();
            manager.notify(ID, notification.build());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKProgressData event) {
        if (UUID.equals(event.getMediaDownloadID())) {
            updateProgress(event.getProgress());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKResumeData event) {
        if (UUID.equals(event.getMediaDownloadID())) {
            setupResume();
            manager.notify(ID, notification.build());
        }
    }

    public void setContinueTitle() {
        notification.setContentTitle("Waiting for Wi-Fi");
    }

    /** Shows the download as failed, with no actions left. */
    public void setDownloadFailed() {
        clearActions();
        notification.setContentTitle("Download failed").setProgress(0, 0, false);
        manager.notify(ID, notification.build());
    }

    public void setDownloadID(int downloadID) {
        DownloadID = downloadID;
    }

    /**
     * Changing the id after posting leaves the earlier notification under the old id; later
     * updates and destroy use the new one.
     */
    public void setID(int id) {
        ID = id;
    }

    /** Shows the download waiting for Wi-Fi, offering to continue on mobile data. */
    public void setNetworkWaiting() {
        setupContinue();
        // Indeterminate, since no amount is known while the download waits.
        notification.setProgress(0, 0, true);
        manager.notify(ID, notification.build());
    }

    public void setPauseTitle() {
        notification.setContentTitle("Download paused");
    }

    public void setResumeTitle() {
        notification.setContentTitle("Resuming download");
    }

    public void setUUID(String uuid) {
        // Changes which events the handlers accept; the channel and tap target built in the
        // constructor keep the first id.
        UUID = uuid;
    }

    /** Actions and title for a download waiting for a connection: continue on mobile data, cancel. */
    public void setupContinue() {
        clearActions();
        addContinueAction();
        addCancelAction();
        setContinueTitle();
    }

    /** Actions and title for a paused download: resume, cancel. */
    public void setupPause() {
        clearActions();
        addResumeAction();
        addCancelAction();
        setPauseTitle();
    }

    /** Actions and title for a running download: pause, cancel. */
    public void setupResume() {
        clearActions();
        addPauseAction();
        addCancelAction();
        setResumeTitle();
    }

    /** Points the notification's tap at the item's screen, chosen by its type as in the constructor. */
    public void updatePendingIntent(String uuid, Context context) {
        // Same choice as the constructor: the intent already opens MediaSummaryActivity, so types
        // 2, 3 and 5 only add their extra, and type 4 swaps in SeriesActivity.
        Realm realm = Realm.getDefaultInstance();
        MediaItem mediaItem = realm.where(MediaItem.class).equalTo("MediaItemID", uuid).findFirst();
        Intent intent = new Intent(context, MediaSummaryActivity.class);
        if (mediaItem.getTypeID() == 4) {
            intent = new Intent(context, SeriesActivity.class);
            intent.putExtra("mediaCurrentID", mediaItem.getParentID());
        }
        if (mediaItem.getTypeID() == 2 || mediaItem.getTypeID() == 5) {
            intent.putExtra("mediaCurrentID", mediaItem.getParentID());
        }
        if (mediaItem.getTypeID() == 3) {
            intent.putExtra("mediaCurrentID", uuid);
        }
        realm.close();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notification.setContentIntent(PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= 23
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Shows the percentage downloaded. */
    public void updateProgress(int progress) {
        // progress is read as a percentage of 100; for example 42 shows "Downloading 42%" with the
        // bar filled to 42 of 100.
        notification.setContentTitle("Downloading " + progress + "%").setProgress(100, progress, false);
        manager.notify(ID, notification.build());
    }
}
