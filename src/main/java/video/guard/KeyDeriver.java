package video.guard;

import android.content.Context;

/**
 * The guard's validation task. Run, it asks the licence server through a DefaultGuardRequest, or
 * reports error 4 (no network) at once; once cancelled it does nothing. It also gives the seed
 * that the guard's stored values are encrypted with.
 */
public final class KeyDeriver extends ConnectivityTask {
    private boolean cancelled;

    public KeyDeriver(Context context) {
        super(context);
    }

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }
        if (!isNetworkAvailable()) {
            listener.onError(4, "");
            return;
        }
        GuardRequest request = new DefaultGuardRequest();
        request.setListener(listener);
        request.start();
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    /**
     * The seed is the app key itself.
     */
    public static String derive(String appKey) {
        return appKey;
    }
}
