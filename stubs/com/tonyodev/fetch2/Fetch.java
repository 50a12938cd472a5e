/* Stand-in for the Fetch2 library's Fetch (not the library). */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Func2;

/**
 * Downloads files, one at a time, on a background thread; listeners and callbacks are called on
 * the main thread.
 */
public interface Fetch {

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /**
     * Adds a download and queues it. The file is written from its current length on, so a file
     * left by an earlier download of the same request is continued. The callbacks may be null.
     */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    /** Passes the download with this id to func2, or null when there is none. */
    Fetch getDownload(int id, Func2<Download> func2);

    /** Stops a queued or running download; resume continues it where it stopped. */
    Fetch pause(int id);

    /** Queues a paused download again. */
    Fetch resume(int id);

    /** Queues a failed download again. */
    Fetch retry(int id);

    /** Stops a download and forgets it, keeping its file. */
    Fetch remove(int id);

    /** Stops a download, forgets it and deletes its file. */
    Fetch delete(int id);

    /** Stops every download, without callbacks, and releases the instance. */
    void close();

    /** Makes Fetch instances. */
    class Impl {

        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration fetchConfiguration) {
            return new FetchImpl();
        }
    }
}
