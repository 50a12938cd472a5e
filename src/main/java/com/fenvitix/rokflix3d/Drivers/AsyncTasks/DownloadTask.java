package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.fenvitix.rokflix3d.Data.DataHelper;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts a media transfer for one mediaID as soon as it is constructed.
 */
public class DownloadTask {
    private Context mContext = null;

    /**
     * Result codes range from -1 (failed) to 3.
     */
    private final int STATUS_FAILED = -1;
    private final int STATUS_SUCCESS = 0;
    private final int STATUS_SUCCESSOD = 1;
    private final int STATUS_SUCCESS_FACTORY = 2;
    private final int STATUS_SUCCESS_ALL = 3;

    private String mFileName = "";
    private String mediaID;
    private String mOutputDialogMessage = "";

    private boolean hasError = false;

    private static final String TAG = null;

    static {
        __scpClassInit();
    }

    public DownloadTask(Context context, String mediaID) {
        this.mContext = context;
        this.mediaID = mediaID;

        // The media state is set to connecting before the background work is queued.
        DataHelper.getInstance().updateMediaState(Realm.getDefaultInstance(), this.mediaID, "connecting_state", context);

        // The media ID travels in a field, not in the parameters, so the params array is empty.
        // Because transferLibrary is a raw AsyncTask, execute dispatches to the Object[]
        // overloads.
        new transferLibrary().execute(new String[0]);
    }

    static native void __scpClassInit();

    static native boolean access$100(DownloadTask task);

    static native String access$200(DownloadTask task);

    static native Context access$300(DownloadTask task);

    static native boolean access$400(DownloadTask task);

    static native String access$500(DownloadTask task);

    private native boolean hasEnoughSize(AssetManager assetManager) throws IOException;

    private native boolean copyAsset();

    private native void copyFile(InputStream in, OutputStream out) throws IOException;

    /**
     * A non-static inner class, so it holds a reference to its DownloadTask for as long as it
     * runs.
     */
    private class transferLibrary extends AsyncTask {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        protected native Boolean doInBackground(String...mediaID);

        @Override
        protected native Object doInBackground(Object[] params);

        protected native void onPostExecute(Boolean status);

        @Override
        protected native void onPostExecute(Object result);
    }
}
