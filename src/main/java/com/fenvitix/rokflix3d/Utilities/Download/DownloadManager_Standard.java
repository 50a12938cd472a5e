package com.fenvitix.rokflix3d.Utilities.Download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKCancelCommand;
import com.fenvitix.rokflix3d.Models.ROKExpressCompleted;
import com.fenvitix.rokflix3d.Models.ROKExpressError;
import com.fenvitix.rokflix3d.Models.ROKPauseCommand;
import com.fenvitix.rokflix3d.Models.ROKResumeCommand;
import com.fenvitix.rokflix3d.Utilities.NotificationHelper;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//Downloads Media using URL
@SuppressWarnings("all")

public class DownloadManager_Standard {
    /*
        STANDARD DOWNLOAD MANAGER
    */

    //Debugging
    private static final String TAG = null;

    //Variables
    private static Context mContext;
    private static URL mDownloadUrl;
    private static final int BUFFER_SIZE = 0;

    //Media Properties
    private String mClientRequestID;
    private static String mCurrentMediaUUID;
    private static MediaItem mCurrentMediaItem;

    //Networking
    private String mDownloadFileUrl;
    private HttpURLConnection mHttpURLConnection;

    //AsyncTask
    private AsyncTask<Void, Void, Void> mHttpDownloadAsyncTask;

    //Notification Helper
    private NotificationHelper notificationHelper;

    //Constructor
    public DownloadManager_Standard() {
        //Init Context
        mContext = ROKFLIXApplication.getInstance().getBaseContext();
    }

    /*
      Notification Helper
    */
    public native NotificationHelper getNotificationHelper();

    private native void setupNotificationHelper();

    public native NotificationCompat.Builder buildNotificationHelper();

    /*
        Start Download
      */
    public native void startDownload(MediaItem mediaItem);

    /*
      Initialise Download: Setup Media UUID, Media Item, and Create a Directory for DRM Media
     */
    private native void initialiseDownload(MediaItem mediaItem);

    public native void destroy();

    private static native void trustAllHosts();

    private native BusWrapper getOttoBusWrapper(final Bus bus);

    /*
        Move File to new location in case of Failure
    */
    private static native void moveFile(String tempDir, String permDir);

    static class HttpDownloadAsyncTask extends AsyncTask {

        private final WeakReference<Context> weakContext;

        private long mStartingByte;

        //Network
        private static long mBlockCount;
        private ConnectivityStatus CONNECTION_STATE = ConnectivityStatus.WIFI_CONNECTED;

        final Handler mHandler = new Handler();

        private static File mTempDownloadFile;
        private static File mTempDownloadBlockFile;

        //Class setup is done in the native library
        static {
            __scpClassInit();
        }

        HttpDownloadAsyncTask(Context context, long startingByte) {
            weakContext = new WeakReference<>(context);

            this.mStartingByte = startingByte;
            mBlockCount = 0L;
        }

        static native void __scpClassInit();

        static native File access$700();

        @Override
        protected native Object doInBackground(Object[] params);

        protected native Void doInBackground(Void... voids);

        /*
            Update Database
        */
        private native void updateMediaItem(final String mediaID, final String drmState);

        /*
            Remove Temporary Download Files
        */
        private native void removeTempFiles();

        /*
            Resume Download
        */
        private native void resumeDownload();

        /*
            Stop Download
        */
        private native void stopDownload();

        /*
            Stop Download but allow the ability to resume it later. Do not delete the Http(s)URLConnection object
        */
        native void pauseDownload();

        /*
            Ensure any Active Downloads are Stopped and Listeners are Unregistered
        */
        public native void cancelDownload();

        /*
            Configure Download
        */
        private native void configureDownloadRequest(long startingByte);

        private static native void downloadInProgress(Context context);

        private native void getKey(String contentID);

        /*
            Download & Write Input Stream to File
        */
        private native void readInputStreamToFile(HttpURLConnection urlConnection, String fileName) throws IOException;

        /*
          Read HttpURLConnection
        */
        private native boolean onCompleted(HttpURLConnection httpURLConnection, Context context) throws IOException;

        /*
          On Progress Update
         */
        private native void onProgress(HttpURLConnection httpURLConnection, long cumulativeByte);

        private native void appendDownloadedBlock();

        /*
          Did all Downloads Complete? How many blocks/parts?
        */
        private native boolean allPartsDownloaded(long cumulativeByte, long fileSize);

        /*
          Receivers
        */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public native void onEvent(ConnectivityChanged event);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public native void onEvent(WifiSignalStrengthChanged event);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public native void onMessageEvent(ROKCancelCommand rokCancelCommand);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public native void onMessageEvent(ROKExpressCompleted rokExpressCompleted);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public native void onMessageEvent(ROKExpressError rokExpressError);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public native void onMessageEvent(ROKPauseCommand rokPauseCommand);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public native void onMessageEvent(ROKResumeCommand rokResumeCommand);
    }

    private static final HostnameVerifier DO_NOT_VERIFY = null;

    //Class setup is done in the native library, after the static fields above
    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    //Accessors used by the inner classes, implemented natively
    static native URL access$000();

    static native void access$100();

    static native HostnameVerifier access$200();

    static native String access$300();

    static native Context access$400();

    static native MediaItem access$500();

    static native void access$600(String first, String second);
}
