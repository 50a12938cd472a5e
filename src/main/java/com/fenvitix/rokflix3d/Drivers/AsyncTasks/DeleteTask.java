/*
 * Construction deletes, for each media ID in the given set, its file in the downloads folder and
 * sets the title's state to "default_state". The work runs in a Runnable whose run method is
 * called on the constructing thread, so it is finished when the constructor returns.
 * deleteDecrypted separately removes a named file from the cache folder.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;

import com.fenvitix.rokflix3d.Data.DataHelper;

import java.io.File;
import java.util.Set;

import io.realm.Realm;

public class DeleteTask {
    /**
     * Media IDs, each also the file name inside the downloads folder.
     */
    private Set<String> deleteIDList;
    private Context mContext;

    private static final String TAG = null;

    static {
        __scpClassInit();
    }

    public DeleteTask(Set<String> deleteList, Context context) {
        this.deleteIDList = deleteList;
        this.mContext = context;

        Thread thread = new Thread(new Runnable() {
            static {
                __scpClassInit();
            }

            static void __scpClassInit() {
            }

            @Override
            public void run() {
                access$000(DeleteTask.this);
            }
        });
        // run is called directly, so the Runnable executes on this thread before the constructor
        // returns.
        thread.run();
    }

    static void __scpClassInit() {
    }

    static void access$000(DeleteTask task) {
        task.deleteTask();
    }

    private void deleteTask() {
        for (String id : deleteIDList) {
            deleteMedia(id);
        }
    }

    /** Removes a decrypted copy made for playback, kept in the cache folder under that name. */
    public static void deleteDecrypted(String filePath, Context context) {
        // The boolean result is ignored; a file that does not exist is not treated as an error.
        new File(context.getCacheDir(), filePath).delete();
    }

    /** Deletes the downloaded file and puts the title back to not downloaded. */
    private boolean deleteMedia(String mediaUUID) {
        File file = new File(DataHelper.downloadDirectory(mContext), mediaUUID);
        // A file that is already gone counts as deleted; the state is reset to "default_state"
        // either way.
        boolean deleted = !file.exists() || file.delete();
        DataHelper.getInstance().updateMediaState(Realm.getDefaultInstance(), mediaUUID, "default_state", mContext);
        return deleted;
    }
}
