/*
 * Stand-in for the Fetch2 library's download engine behind Fetch (not the library): one download
 * at a time on a background thread with okhttp, written to the request's file; a download that
 * has part of its file asks for the rest with "Range: bytes=N-".
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Func2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** The Fetch that Fetch.Impl.getInstance returns. */
final class FetchImpl implements Fetch {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<Integer, Record> downloads = new ConcurrentHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    /** One download's state; the worker thread writes it, the main thread reads it. */
    private static final class Record implements Download {
        final Request request;
        volatile Status status = Status.QUEUED;
        volatile long downloaded;
        volatile long total = -1;
        Call call;

        Record(Request request) {
            this.request = request;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public String getFile() {
            return request.getFile();
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public int getProgress() {
            return total > 0 ? (int) (downloaded * 100 / total) : -1;
        }
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch enqueue(final Request request, final Func<Request> func, Func<Error> func2) {
        final Record d = new Record(request);
        downloads.put(d.getId(), d);
        post(l -> l.onAdded(d));
        post(l -> l.onQueued(d, false));
        if (func != null) {
            MAIN.post(() -> func.call(request));
        }
        worker.execute(() -> run(d));
        return this;
    }

    @Override
    public Fetch getDownload(final int id, final Func2<Download> func2) {
        MAIN.post(() -> func2.call(downloads.get(id)));
        return this;
    }

    @Override
    public Fetch pause(int id) {
        final Record d = downloads.get(id);
        if (d != null && stop(d, Status.PAUSED)) {
            later(l -> l.onPaused(d));
        }
        return this;
    }

    @Override
    public Fetch resume(int id) {
        final Record d = requeue(id, Status.PAUSED);
        if (d != null) {
            later(l -> l.onResumed(d));
            worker.execute(() -> run(d));
        }
        return this;
    }

    @Override
    public Fetch retry(int id) {
        final Record d = requeue(id, Status.FAILED);
        if (d != null) {
            post(l -> l.onQueued(d, false));
            worker.execute(() -> run(d));
        }
        return this;
    }

    /** Queues the download with this id when its status is {@code from}; returns it, else null. */
    private Record requeue(int id, Status from) {
        final Record d = downloads.get(id);
        if (d == null) {
            return null;
        }
        synchronized (d) {
            if (d.status != from) {
                return null;
            }
            d.status = Status.QUEUED;
        }
        return d;
    }

    @Override
    public Fetch remove(int id) {
        final Record d = downloads.remove(id);
        if (d != null) {
            stop(d, Status.REMOVED);
            later(l -> l.onRemoved(d));
        }
        return this;
    }

    @Override
    public Fetch delete(int id) {
        final Record d = downloads.remove(id);
        if (d != null) {
            stop(d, Status.DELETED);
            worker.execute(() -> {
                new File(d.getFile()).delete();
                post(l -> l.onDeleted(d));
            });
        }
        return this;
    }

    @Override
    public void close() {
        closed = true;
        for (Record d : downloads.values()) {
            stop(d, Status.PAUSED);
        }
        worker.shutdown();
    }

    /**
     * Gives the download a new status, cancelling its request when it was queued or running.
     * Returns whether it was.
     */
    private boolean stop(Record d, Status status) {
        synchronized (d) {
            boolean active = d.status == Status.QUEUED || d.status == Status.DOWNLOADING;
            d.status = status;
            if (d.call != null) {
                d.call.cancel();
            }
            return active;
        }
    }

    /** Downloads the rest of the file, on the worker thread. */
    private void run(final Record d) {
        File file = new File(d.getFile());
        long start = file.length();
        okhttp3.Request.Builder http = new okhttp3.Request.Builder().url(d.request.getUrl());
        if (start > 0) {
            http.header("Range", "bytes=" + start + "-");
        }
        Call call = client.newCall(http.build());
        synchronized (d) {
            if (d.status != Status.QUEUED) {
                return;
            }
            d.status = Status.DOWNLOADING;
            d.call = call;
        }
        try (Response response = call.execute()) {
            boolean partial = response.code() == 206;
            if (!partial && response.code() != 200) {
                fail(d, response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL, null);
                return;
            }
            long offset = partial ? start : 0;
            long length = response.body().contentLength();
            d.downloaded = offset;
            d.total = length < 0 ? -1 : offset + length;
            post(l -> l.onStarted(d, Collections.emptyList(), 1));
            file.getParentFile().mkdirs();
            long begun = System.currentTimeMillis();
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file, partial)) {
                byte[] buffer = new byte[8192];
                int percent = d.getProgress();
                for (int n; d.status == Status.DOWNLOADING && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    d.downloaded += n;
                    if (d.getProgress() != percent) {
                        percent = d.getProgress();
                        long elapsed = Math.max(1, System.currentTimeMillis() - begun);
                        final long speed = (d.downloaded - offset) * 1000 / elapsed;
                        final long eta = d.total < 0 || speed == 0 ? -1 : (d.total - d.downloaded) * 1000 / speed;
                        post(l -> l.onProgress(d, eta, speed));
                    }
                }
            }
            synchronized (d) {
                if (d.status != Status.DOWNLOADING) {
                    return;
                }
                d.status = Status.COMPLETED;
                d.call = null;
            }
            post(l -> l.onCompleted(d));
        } catch (IOException e) {
            fail(d, Error.NO_NETWORK_CONNECTION, e);
        }
    }

    /** Marks a running download failed and reports it; a download stopped meanwhile is left as it is. */
    private void fail(final Record d, final Error error, final Throwable throwable) {
        synchronized (d) {
            if (d.status != Status.DOWNLOADING) {
                return;
            }
            d.status = Status.FAILED;
            d.call = null;
        }
        post(l -> l.onError(d, error, throwable));
    }

    /** Calls every listener on the main thread, unless the instance is closed by then. */
    private void post(final Consumer<FetchListener> event) {
        MAIN.post(() -> {
            if (!closed) {
                for (FetchListener listener : listeners) {
                    event.accept(listener);
                }
            }
        });
    }

    /** Like post, once the worker has finished what it is doing, so the event follows its progress. */
    private void later(final Consumer<FetchListener> event) {
        worker.execute(() -> post(event));
    }
}
