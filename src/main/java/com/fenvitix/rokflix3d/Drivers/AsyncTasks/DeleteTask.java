package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;

import java.util.Set;

/**
 * Deletes the media whose IDs are passed in.
 */
public class DeleteTask {
    private Set<String> deleteIDList;
    private Context mContext;

    private static final String TAG = null;

    static {
        __scpClassInit();
    }

    public DeleteTask(Set<String> deleteList, Context context) {
        // The fields are assigned before the runnable is built, because the runnable's body
        // reaches them through this task.
        this.deleteIDList = deleteList;
        this.mContext = context;

        Thread thread = new Thread(new Runnable() {
            static {
                __scpClassInit();
            }

            static native void __scpClassInit();

            @Override
            public native void run();
        });
        // Thread.run() executes the body on the calling thread, so the constructor returns only
        // after it finishes.
        thread.run();
    }

    static native void __scpClassInit();

    static native void access$000(DeleteTask task);

    private native void deleteTask();

    public static native void deleteDecrypted(String filePath, Context context);

    private native boolean deleteMedia(String mediaUUID);
}
