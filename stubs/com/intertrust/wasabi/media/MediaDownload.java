/*
 * Stand-in for the Wasabi DRM SDK's MediaDownload (not the SDK): the download manager for protected
 * DASH content, with its listener and status types. It fetches each content's single file over HTTP
 * with okhttp on a background thread, resuming a partial file with a Range request; it does no DRM.
 * All instances share one download queue, as the SDK's downloads outlive the object that added them.
 */
package com.intertrust.wasabi.media;

import com.intertrust.wasabi.ErrorCodeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads protected DASH content and reports its progress and state to a listener. */
public class MediaDownload {

    /**
     * The downloader's state: RUNNING or PAUSED; the listener is also told COMPLETED when a content
     * has finished and ERROR when one has failed.
     */
    public enum State {
        RUNNING,
        PAUSED,
        COMPLETED,
        ERROR
    }

    /** The state of one content: still to download (PENDING), COMPLETED or FAILED. */
    public enum ContentState {
        PENDING,
        COMPLETED,
        FAILED
    }

    /** A piece of DASH content to download: its address and the name of its file in the download folder. */
    public static class DashContent {
        public String url;
        public String media_file_name;
    }

    /** The downloader's state and the download folders (paths) of its contents. */
    public static class Status {
        public State state;
        public String[] path;
    }

    /** How far the download of one piece of content has come. */
    public static class ContentStatus {
        public String path;
        public ContentState content_state;
        public int downloaded_percentage;
    }

    /** Told about the download's progress and state changes, on the download thread. */
    public interface Listener {
        void progress(ContentStatus status);

        void state(State state);
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final Map<String, Job> contents = new LinkedHashMap<>();
    private static State state = State.PAUSED;
    private static Listener listener;

    public MediaDownload() throws ErrorCodeException {
    }

    /** Sets the listener told about every content's progress and the downloader's state. */
    public void setListener(Listener newListener) throws ErrorCodeException {
        synchronized (MediaDownload.class) {
            listener = newListener;
        }
    }

    /** The downloader's state and the paths of the contents it holds. */
    public Status queryStatus() throws ErrorCodeException {
        synchronized (MediaDownload.class) {
            Status status = new Status();
            status.state = state;
            status.path = contents.keySet().toArray(new String[0]);
            return status;
        }
    }

    /** The status of the content downloading into {@code path}. */
    public ContentStatus queryContentStatus(String path) throws ErrorCodeException {
        synchronized (MediaDownload.class) {
            Job job = contents.get(path);
            if (job == null) {
                throw new ErrorCodeException(-1, "No content for " + path);
            }
            return job.status();
        }
    }

    /** Adds a content to download into the folder {@code path}; it starts when the downloader runs. */
    public void addContent(String path, DashContent content) throws ErrorCodeException {
        synchronized (MediaDownload.class) {
            Job job = new Job(path, content);
            contents.put(path, job);
            if (state == State.RUNNING) {
                job.start();
            }
        }
    }

    /** Stops the content downloading into {@code path} and forgets it; its file stays. */
    public void cancelContent(String path) throws ErrorCodeException {
        Job job;
        synchronized (MediaDownload.class) {
            job = contents.remove(path);
        }
        if (job != null) {
            job.stop();
        }
    }

    /** Runs the downloader: every pending content downloads, continuing its partial file. */
    public void resume() throws ErrorCodeException {
        synchronized (MediaDownload.class) {
            state = State.RUNNING;
            for (Job job : contents.values()) {
                if (job.contentState == ContentState.PENDING) {
                    job.start();
                }
            }
        }
        report(State.RUNNING);
    }

    /** Pauses the downloader: running contents stop and stay pending, their partial files kept. */
    public void pause() throws ErrorCodeException {
        Job[] jobs;
        synchronized (MediaDownload.class) {
            state = State.PAUSED;
            jobs = contents.values().toArray(new Job[0]);
        }
        for (Job job : jobs) {
            job.stop();
        }
        report(State.PAUSED);
    }

    private static void report(State newState) {
        Listener current;
        synchronized (MediaDownload.class) {
            current = listener;
        }
        if (current != null) {
            current.state(newState);
        }
    }

    private static void report(ContentStatus status) {
        Listener current;
        synchronized (MediaDownload.class) {
            current = listener;
        }
        if (current != null) {
            current.progress(status);
        }
    }

    /** One content's download into its folder. */
    private static class Job implements Runnable {
        final String path;
        final DashContent content;
        volatile ContentState contentState = ContentState.PENDING;
        volatile int percentage;
        volatile boolean stopped;
        volatile Call call;
        Thread thread;

        Job(String path, DashContent content) {
            this.path = path;
            this.content = content;
        }

        ContentStatus status() {
            ContentStatus status = new ContentStatus();
            status.path = path;
            status.content_state = contentState;
            status.downloaded_percentage = percentage;
            return status;
        }

        /** Starts the download thread unless it is already running. */
        void start() {
            if (thread != null && thread.isAlive()) {
                return;
            }
            stopped = false;
            thread = new Thread(this, "MediaDownload");
            thread.start();
        }

        /** Stops the download thread and waits for it to end. */
        void stop() {
            Thread running;
            synchronized (MediaDownload.class) {
                stopped = true;
                running = thread;
            }
            Call current = call;
            if (current != null) {
                current.cancel();
            }
            if (running != null && running != Thread.currentThread()) {
                try {
                    running.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            File file = new File(path, content.media_file_name);
            long done = file.length();
            Request.Builder request = new Request.Builder().url(content.url);
            if (done > 0) {
                request.header("Range", "bytes=" + done + "-");
            }
            call = client.newCall(request.build());
            if (stopped) {
                return;
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                boolean append = response.code() == 206;
                if (!append) {
                    done = 0;
                }
                long total = done + response.body().contentLength();
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (stopped) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        int percent = (int) (done * 100 / total);
                        if (percent != percentage) {
                            percentage = percent;
                            report(status());
                        }
                    }
                }
                if (stopped) {
                    return;
                }
                contentState = ContentState.COMPLETED;
                report(State.COMPLETED);
            } catch (IOException e) {
                if (stopped) {
                    return;
                }
                contentState = ContentState.FAILED;
                report(State.ERROR);
            }
        }
    }
}
