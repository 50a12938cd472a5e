/*
 * A TimerTask that also schedules itself. start runs it at once and then every 10 seconds, and
 * each run adds 10 to count. On the 60th run count reaches 600, about 590 seconds after start. The
 * task then cancels its timer, calls onLimitReached and onFinished on the listener, and resets
 * count. setCallback must come first because run uses the listener without a check.
 */
package video.guard;

import com.peldavex.sdk.utils.WZLog;

import java.util.Timer;
import java.util.TimerTask;

public final class LimitTimer extends TimerTask implements TimerController {
    private Timer timer;
    private TimerListener listener;
    private boolean stopped;
    private volatile long count = 0L;

    @Override
    public final void start() {
        stopped = false;
        timer = new Timer();
        // A TimerTask can be scheduled only once, so calling start again on the same instance
        // throws IllegalStateException.
        timer.schedule(this, 0L, 10000L);
    }

    @Override
    public final void setCallback(TimerListener callback) {
        this.listener = callback;
    }

    @Override
    public final void run() {
        // Guards against a run that fires after the limit has been handled.
        if (stopped) {
            return;
        }
        WZLog.d("3DPLUG", "count=" + count);
        count += 10L;
        if (count >= 600L) {
            timer.cancel();
            listener.onLimitReached();
            stopped = true;
            listener.onFinished();
            count = 0L;
        }
    }
}
