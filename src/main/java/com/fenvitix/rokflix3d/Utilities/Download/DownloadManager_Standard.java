package com.fenvitix.rokflix3d.Utilities.Download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.Constants.Realm_Constant;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DataNetworking;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.Models.ROKCancelCommand;
import com.fenvitix.rokflix3d.Models.ROKExpressCompleted;
import com.fenvitix.rokflix3d.Models.ROKExpressError;
import com.fenvitix.rokflix3d.Models.ROKPauseCommand;
import com.fenvitix.rokflix3d.Models.ROKResumeCommand;
import com.fenvitix.rokflix3d.Utilities.DownloadEngine;
import com.fenvitix.rokflix3d.Utilities.NotificationHelper;
import com.squareup.otto.Bus;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.greenrobot.eventbus.EventBus;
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

    //Connectivity events for the running download, unregistered in destroy()
    private NetworkEvents networkEvents;

    //Constructor
    public DownloadManager_Standard() {
        //Init Context
        mContext = ROKFLIXApplication.getInstance().getBaseContext();
    }

    /*
      Notification Helper
    */
    /** The download's notification helper, made by startDownload. */
    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    /** Makes the notification helper for the current item. */
    private void setupNotificationHelper() {
        notificationHelper = new NotificationHelper(mCurrentMediaUUID, mContext);
    }

    /** The notification the service shows in the foreground. */
    public NotificationCompat.Builder buildNotificationHelper() {
        return notificationHelper.getNotification();
    }

    /*
        Start Download
      */
    /**
     * Sets up the item and its notification, marks it downloading and starts the download task
     * from the end of any partial file in Temp. The task listens to the commands on EventBus and
     * to connectivity changes through NetworkEvents on an Otto bus.
     */
    public void startDownload(MediaItem mediaItem) {
        initialiseDownload(mediaItem);
        setupNotificationHelper();
        DataHelper.getInstance().updateMediaState(Realm.getDefaultInstance(), mCurrentMediaUUID,
                Realm_Constant.DataMediaItem.STATE_DOWNLOADING, mContext);

        long startingByte = new File(DataHelper.downloadingDirectory(mContext), mCurrentMediaUUID).length();
        HttpDownloadAsyncTask task = new HttpDownloadAsyncTask(mContext, startingByte);
        mHttpDownloadAsyncTask = task;
        EventBus.getDefault().register(task);

        BusWrapper busWrapper = getOttoBusWrapper(new Bus());
        busWrapper.register(task);
        networkEvents = new NetworkEvents(mContext, busWrapper);
        networkEvents.register();

        // Its own thread pool, so a long download does not hold up the app's other AsyncTasks
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
      Initialise Download: Setup Media UUID, Media Item, and Create a Directory for DRM Media
     */
    private void initialiseDownload(MediaItem mediaItem) {
        mCurrentMediaItem = mediaItem;
        mCurrentMediaUUID = mediaItem.getMediaItemID();
        mDownloadFileUrl = DataNetworking.returnMediaURI(mCurrentMediaUUID, mContext);
        try {
            mDownloadUrl = new URL(mDownloadFileUrl);
        } catch (MalformedURLException e) {
            // Left null: the task then reports the download as failed
            mDownloadUrl = null;
        }
        DataHelper.downloadingDirectory(mContext);
    }

    /** Stops listening to connectivity and commands and stops the task, keeping its files. */
    public void destroy() {
        networkEvents.unregister();
        if (EventBus.getDefault().isRegistered(mHttpDownloadAsyncTask)) {
            EventBus.getDefault().unregister(mHttpDownloadAsyncTask);
        }
        mHttpDownloadAsyncTask.cancel(true);
    }

    /** Gives HttpsURLConnection a socket factory that checks certificates (DownloadManager_Standard$1). */
    private static void installTrustChecks() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new DownloadManager_Standard$1()}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adapts an Otto Bus to the BusWrapper that NetworkEvents posts its events through. */
    private BusWrapper getOttoBusWrapper(final Bus bus) {
        return new DownloadManager_Standard$3(this, bus);
    }

    /*
        Move File to new location in case of Failure
    */
    private static void moveFile(String tempDir, String permDir) {
        new File(tempDir).renameTo(new File(permDir));
    }

    static class HttpDownloadAsyncTask extends AsyncTask {

        private final WeakReference<Context> weakContext;

        private long mStartingByte;

        //Network
        private static long mBlockCount;
        private ConnectivityStatus CONNECTION_STATE = ConnectivityStatus.WIFI_CONNECTED;

        final Handler mHandler = new Handler();

        private static File mTempDownloadFile;
        private static File mTempDownloadBlockFile;

        //Set by pauseDownload, cleared by resumeDownload; the download thread reads it
        private volatile boolean mPaused;

        //Set by a resume command that allows mobile data
        private boolean mMobileDataAllowed;

        static {
            __scpClassInit();
        }

        HttpDownloadAsyncTask(Context context, long startingByte) {
            weakContext = new WeakReference<>(context);

            this.mStartingByte = startingByte;
            mBlockCount = 0L;
        }

        static void __scpClassInit() {
        }

        static File access$700() {
            return mTempDownloadFile;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground(new Void[0]);
        }

        /**
         * Downloads the item into Temp, one connection per stretch: a paused stretch waits here
         * until it is resumed (then continues from the partial file's length) or cancelled.
         */
        protected Void doInBackground(Void... voids) {
            Context context = weakContext.get();
            String mediaID = DownloadManager_Standard.access$300();
            mTempDownloadFile = new File(DataHelper.downloadingDirectory(context), mediaID);
            mTempDownloadBlockFile = new File(DataHelper.downloadingDirectory(context), mediaID + ".block");

            mHandler.post(new DownloadManager_Standard$HttpDownloadAsyncTask$4(this));
            getKey(mediaID);

            while (!isCancelled()) {
                configureDownloadRequest(mStartingByte);
                if (!mPaused) {
                    break;
                }
                while (mPaused && !isCancelled()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
                mStartingByte = mTempDownloadFile.length();
            }
            return null;
        }

        /*
            Update Database
        */
        private void updateMediaItem(final String mediaID, final String drmState) {
            DataHelper.getInstance().updateMediaState(Realm.getDefaultInstance(), mediaID, drmState, weakContext.get());
        }

        /*
            Remove Temporary Download Files
        */
        private void removeTempFiles() {
            mTempDownloadFile.delete();
            mTempDownloadBlockFile.delete();
        }

        /*
            Resume Download
        */
        private void resumeDownload() {
            mPaused = false;
            updateMediaItem(DownloadManager_Standard.access$300(), Realm_Constant.DataMediaItem.STATE_DOWNLOADING);
            mHandler.post(new DownloadManager_Standard$HttpDownloadAsyncTask$7(this));
        }

        /*
            Stop Download
        */
        private void stopDownload() {
            cancel(true);
        }

        /*
            Stop Download but allow the ability to resume it later. Do not delete the Http(s)URLConnection object
        */
        void pauseDownload() {
            mPaused = true;
            updateMediaItem(DownloadManager_Standard.access$300(), Realm_Constant.DataMediaItem.STATE_PAUSED);
            mHandler.post(new DownloadManager_Standard$HttpDownloadAsyncTask$6(this));
        }

        /*
            Ensure any Active Downloads are Stopped and Listeners are Unregistered
        */
        public void cancelDownload() {
            stopDownload();
            EventBus.getDefault().unregister(this);
            removeTempFiles();
            updateMediaItem(DownloadManager_Standard.access$300(), Realm_Constant.DataMediaItem.STATE_DEFAULT);
            mHandler.post(new DownloadManager_Standard$HttpDownloadAsyncTask$8(this));
        }

        /*
            Configure Download: one connection asking for the file from startingByte; what arrives
            is appended to the partial file, and the download finishes when all of it is there. A
            failure that is not a pause or a cancel ends the download in error.
        */
        private void configureDownloadRequest(long startingByte) {
            Context context = weakContext.get();
            HttpURLConnection urlConnection = null;
            try {
                DownloadManager_Standard.access$100();
                urlConnection = (HttpURLConnection) DownloadManager_Standard.access$000().openConnection();
                if (urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(new DownloadManager_Standard$2());
                }
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(30000);
                if (startingByte > 0) {
                    urlConnection.setRequestProperty("Range", "bytes=" + startingByte + "-");
                }
                int responseCode = urlConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + responseCode);
                }
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The whole file is coming, so start the partial file again
                    mTempDownloadFile.delete();
                }
                try {
                    readInputStreamToFile(urlConnection, mTempDownloadBlockFile.getPath());
                } finally {
                    // A cancelled download's files are already deleted
                    if (!isCancelled()) {
                        appendDownloadedBlock();
                    }
                }
                if (isCancelled() || mPaused) {
                    return;
                }
                if (!onCompleted(urlConnection, context)) {
                    throw new IOException("Download incomplete");
                }
            } catch (Exception e) {
                if (isCancelled() || mPaused) {
                    return;
                }
                updateMediaItem(DownloadManager_Standard.access$300(), Realm_Constant.DataMediaItem.STATE_ERROR);
                EventBus.getDefault().unregister(this);
                mHandler.post(new DownloadManager_Standard$HttpDownloadAsyncTask$3(this, context));
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        /** Tells the user that the download is already running. */
        private static void downloadInProgress(Context context) {
            Toast.makeText(context, "This download is already in progress", Toast.LENGTH_SHORT).show();
        }

        /** Asks the back end for the keys of the titles being downloaded, this one included. */
        private void getKey(String contentID) {
            NetworkEncryptionTemp.getNetworkEncryptionKey(weakContext.get(), contentID);
        }

        /*
            Download & Write Input Stream to File, until the body ends or the download is paused or
            cancelled; progress is reported every 64 buffers
        */
        private void readInputStreamToFile(HttpURLConnection urlConnection, String fileName) throws IOException {
            long cumulativeByte = DownloadEngine.getFileDownloadInfo(urlConnection.getHeaderFields()).startBlock;
            byte[] buffer = new byte[8192];
            try (InputStream inputStream = urlConnection.getInputStream();
                 OutputStream outputStream = new FileOutputStream(fileName)) {
                int read;
                while (!isCancelled() && !mPaused && (read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                    cumulativeByte += read;
                    mBlockCount++;
                    if (mBlockCount % 64 == 0 && !mPaused) {
                        onProgress(urlConnection, cumulativeByte);
                    }
                }
            }
        }

        /*
          Read HttpURLConnection: when the partial file holds the whole file, move it to
          Movies/<MediaItemID>, mark the item downloaded and report completion; false while parts
          are missing
        */
        private boolean onCompleted(HttpURLConnection httpURLConnection, Context context) throws IOException {
            long fileSize = DownloadEngine.getContentLengthFromHeader(httpURLConnection.getHeaderFields(), httpURLConnection.getContentLength());
            if (!allPartsDownloaded(mTempDownloadFile.length(), fileSize)) {
                return false;
            }
            String mediaID = DownloadManager_Standard.access$300();
            DownloadManager_Standard.access$600(mTempDownloadFile.getPath(), DataHelper.downloadDirectory(context) + "/" + mediaID);
            updateMediaItem(mediaID, Realm_Constant.DataMediaItem.STATE_DOWNLOADED);
            EventBus.getDefault().unregister(this);
            mHandler.post(new DownloadManager_Standard$HttpDownloadAsyncTask$2(this, context));
            return true;
        }

        /*
          On Progress Update
         */
        private void onProgress(HttpURLConnection httpURLConnection, long cumulativeByte) {
            long fileSize = DownloadEngine.getContentLengthFromHeader(httpURLConnection.getHeaderFields(), httpURLConnection.getContentLength());
            int downloadPercent = (int) (cumulativeByte * 100 / fileSize);
            mHandler.post(new DownloadManager_Standard$HttpDownloadAsyncTask$1(this, downloadPercent));
        }

        /** Appends the block just downloaded to the partial file and deletes the block. */
        private void appendDownloadedBlock() {
            byte[] buffer = new byte[8192];
            try (InputStream inputStream = new FileInputStream(mTempDownloadBlockFile);
                 OutputStream outputStream = new FileOutputStream(mTempDownloadFile, true)) {
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mTempDownloadBlockFile.delete();
        }

        /*
          Did all Downloads Complete? How many blocks/parts?
        */
        private boolean allPartsDownloaded(long cumulativeByte, long fileSize) {
            return cumulativeByte == fileSize;
        }

        /*
          Receivers
        */

        /**
         * Losing Wi-Fi pauses the download (waiting for a network) unless mobile data is allowed
         * and the phone is on mobile data; Wi-Fi coming back resumes it. A download that has
         * ended (no longer listening to the commands) ignores these.
         */
        @com.squareup.otto.Subscribe
        public void onEvent(ConnectivityChanged event) {
            if (!EventBus.getDefault().isRegistered(this)) {
                return;
            }
            boolean wasOnWifi = CONNECTION_STATE == ConnectivityStatus.WIFI_CONNECTED
                    || CONNECTION_STATE == ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET;
            CONNECTION_STATE = event.getConnectivityStatus();
            boolean onWifi = CONNECTION_STATE == ConnectivityStatus.WIFI_CONNECTED
                    || CONNECTION_STATE == ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET;
            if (onWifi) {
                if (!wasOnWifi && mPaused) {
                    resumeDownload();
                }
            } else if (!mPaused && !(mMobileDataAllowed && CONNECTION_STATE == ConnectivityStatus.MOBILE_CONNECTED)) {
                pauseDownload();
                mHandler.post(new DownloadManager_Standard$HttpDownloadAsyncTask$5(this));
            }
        }

        /** The signal strength does not matter to the download. */
        @com.squareup.otto.Subscribe
        public void onEvent(WifiSignalStrengthChanged event) {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKCancelCommand rokCancelCommand) {
            cancelDownload();
        }

        /** Express downloads report through these; this manager has nothing to do with them. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKExpressCompleted rokExpressCompleted) {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKExpressError rokExpressError) {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKPauseCommand rokPauseCommand) {
            pauseDownload();
        }

        /** Resumes a paused download; a resume that allows mobile data keeps it going on mobile data. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKResumeCommand rokResumeCommand) {
            if (rokResumeCommand.isMobileEnabled()) {
                mMobileDataAllowed = true;
            }
            if (!mPaused) {
                downloadInProgress(weakContext.get());
                return;
            }
            resumeDownload();
        }
    }

    private static final HostnameVerifier DO_NOT_VERIFY = null;

    //Class setup, after the static fields above
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    //Accessors used by the inner classes
    static URL access$000() {
        return mDownloadUrl;
    }

    static void access$100() {
        installTrustChecks();
    }

    static HostnameVerifier access$200() {
        return DO_NOT_VERIFY;
    }

    static String access$300() {
        return mCurrentMediaUUID;
    }

    static Context access$400() {
        return mContext;
    }

    static MediaItem access$500() {
        return mCurrentMediaItem;
    }

    static void access$600(String first, String second) {
        moveFile(first, second);
    }
}
