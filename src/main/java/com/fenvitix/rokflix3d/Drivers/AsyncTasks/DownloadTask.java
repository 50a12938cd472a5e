/*
 * Copies a title bundled in the app's assets, named by its media ID, into the downloads folder and
 * tracks it through media states. The constructor marks the title "connecting_state" and starts an
 * AsyncTask. The copy runs in the background, and the result handler on the main thread sets
 * "downloaded_state", or "error_state" after an I/O failure, or "default_state" plus a broadcast
 * with a message when there was not enough room. The access$ methods let the inner task reach this
 * instance's fields.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Utilities.SizeHandler;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadTask {
    private Context mContext = null;

    private final int STATUS_FAILED = -1;
    private final int STATUS_SUCCESS = 0;
    private final int STATUS_SUCCESSOD = 1;
    private final int STATUS_SUCCESS_FACTORY = 2;
    private final int STATUS_SUCCESS_ALL = 3;

    /**
     * Used both as the asset name and the output file name; copyAsset sets it to mediaID before
     * either use.
     */
    private String mFileName = "";
    private String mediaID;
    /**
     * Set only when space runs out; the broadcast sends it as "OutputMessage".
     */
    private String mOutputDialogMessage = "";

    /**
     * Separates an I/O failure from the not-enough-room case, since copyAsset returns false for
     * both.
     */
    private boolean hasError = false;

    private static final String TAG = null;

    static {
        __scpClassInit();
    }

    public DownloadTask(Context context, String mediaID) {
        this.mContext = context;
        this.mediaID = mediaID;

        // The state is set before the background work starts, so observers see the title
        // connecting at once.
        DataHelper.getInstance().updateMediaState(Realm.getDefaultInstance(), this.mediaID, "connecting_state", context);

        // Empty params; the task reads the media ID from this instance instead.
        new transferLibrary().execute(new String[0]);
    }

    static void __scpClassInit() {
    }

    static boolean access$100(DownloadTask task) {
        return task.copyAsset();
    }

    static String access$200(DownloadTask task) {
        return task.mediaID;
    }

    static Context access$300(DownloadTask task) {
        return task.mContext;
    }

    static boolean access$400(DownloadTask task) {
        return task.hasError;
    }

    static String access$500(DownloadTask task) {
        return task.mOutputDialogMessage;
    }

    /** Whether the data partition has room for the bundled file. */
    private boolean hasEnoughSize(AssetManager assetManager) throws IOException {
        InputStream in = assetManager.open(mFileName);
        // available() is taken as the asset size.
        long size = in.available();
        in.close();
        // Free space must strictly exceed the size; for example, 500 free for a 500-byte asset
        // counts as not enough.
        return new SizeHandler().freeMemory2() > size;
    }

    /**
     * Copies the title bundled in the app's assets under its media ID to the downloads folder.
     * Without room it sets the message for the user; a failed copy sets hasError.
     */
    private boolean copyAsset() {
        mFileName = mediaID;
        AssetManager assetManager = mContext.getAssets();
        try {
            // opening a missing asset here throws IOException, which reaches the catch and sets
            // hasError.
            if (!hasEnoughSize(assetManager)) {
                mOutputDialogMessage = "Not enough storage space to download this title.";
                return false;
            }
            // try-with-resources closes both streams even when the copy throws.
            try (InputStream in = assetManager.open(mFileName);
                 OutputStream out = new FileOutputStream(new File(DataHelper.downloadDirectory(mContext), mFileName))) {
                copyFile(in, out);
            }
            return true;
        } catch (IOException e) {
            // The flag lets onPostExecute report "error_state" rather than the no-room path.
            hasError = true;
            return false;
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Only the bytes actually read are written, so a short final chunk is copied exactly.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A raw AsyncTask, so the framework calls the Object overloads, which cast and delegate to the
     * typed methods.
     */
    private class transferLibrary extends AsyncTask {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {
        }

        /** Copies the file off the main thread. */
        protected Boolean doInBackground(String...mediaID) {
            // Runs on the AsyncTask background thread, off the main thread.
            return access$100(DownloadTask.this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground((String[]) params);
        }

        /**
         * Marks the title downloaded, or failed; without room it puts the title back and sends
         * the not-enough-space broadcast that SplashActivity shows.
         */
        protected void onPostExecute(Boolean status) {
            Realm realm = Realm.getDefaultInstance();
            // The result is never null, because copyAsset returns a primitive boolean that is
            // boxed on return.
            if (status) {
                DataHelper.getInstance().updateMediaState(realm, access$200(DownloadTask.this), "downloaded_state", access$300(DownloadTask.this));
            } else if (access$400(DownloadTask.this)) {
                DataHelper.getInstance().updateMediaState(realm, access$200(DownloadTask.this), "error_state", access$300(DownloadTask.this));
            } else {
                // Not enough room: the title goes back to its default state and the user is told
                // why through the broadcast.
                DataHelper.getInstance().updateMediaState(realm, access$200(DownloadTask.this), "default_state", access$300(DownloadTask.this));
                Intent intent = new Intent("com.rok.rokflix.download.result.action");
                intent.putExtra("OutputMessage", access$500(DownloadTask.this));
                LocalBroadcastManager.getInstance(access$300(DownloadTask.this)).sendBroadcast(intent);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after the background copy finishes.
            onPostExecute((Boolean) result);
        }
    }
}
