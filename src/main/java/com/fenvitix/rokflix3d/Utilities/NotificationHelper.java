package com.fenvitix.rokflix3d.Utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.StringUtils;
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

    private int ID;
    private String UUID;
    private int DownloadID;
    private Context mContext;
    private NotificationCompat.Builder notification;
    private NotificationManager manager;

    static {
        __scpClassInit();
    }

    public NotificationHelper(String uuid, Context context) {
        UUID = uuid;
        ID = NotificationID.getID();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(uuid) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(uuid, "Streamly - Downloader", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            manager.createNotificationChannel(notificationChannel);
        }
        notification = new NotificationCompat.Builder(context, uuid);
        MediaItem mediaItem = Realm.getDefaultInstance().where(MediaItem.class).equalTo("MediaItemID", uuid).findFirst();
        // The screen opened from the notification depends on the item's type
        Intent intent = new Intent(context, MediaSummaryActivity.class);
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
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setAutoCancel(false).setDefaults(0).setOnlyAlertOnce(true)
                .setContentTitle("Your download is now initiating").setContentText(MetaLanguage.getTitleByUUID(uuid))
                .setProgress(0, 0, false).setLights(0xFA1E22, 500, 500).setContentIntent(activity).setOngoing(true)
                .setColor(0xFA1E22).setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(StringUtils.getString(R.string.app_name))
                .addAction(android.R.drawable.ic_media_pause, "Pause", buildPausePendingIntent(context))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", buildCancelPendingIntent(context));
        mContext = context;
        EventBus.getDefault().register(this);
    }

    static native void __scpClassInit();

    private native PendingIntent buildPausePendingIntent(Context context);

    private native PendingIntent buildResumePendingIntent(Context context);

    private native PendingIntent buildConfirmMobilePendingIntent(Context context);

    private native PendingIntent buildCancelPendingIntent(Context context);

    public native void addCancelAction();

    public native void addContinueAction();

    public native void addPauseAction();

    public native void addResumeAction();

    public native void clearActions();

    public native void destroy();

    public native void finishDownload(String uuid, Context context, String title, String text, boolean success, String extra, int code);

    public native int getDownloadID();

    public native int getID();

    public native NotificationManager getManager();

    public native NotificationCompat.Builder getNotification();

    public native String getUUID();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKCompletedData event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKConnectionData event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKErrorData event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKFinishData event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKInitiateData event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKPauseData event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKProgressData event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKResumeData event);

    public native void setContinueTitle();

    public native void setDownloadFailed();

    public native void setDownloadID(int downloadID);

    public native void setID(int id);

    public native void setNetworkWaiting();

    public native void setPauseTitle();

    public native void setResumeTitle();

    public native void setUUID(String uuid);

    public native void setupContinue();

    public native void setupPause();

    public native void setupResume();

    public native void updatePendingIntent(String uuid, Context context);

    public native void updateProgress(int progress);
}
