/*
 * Keeps one shared coordinator. On start it loads the configuration, records the caller's context
 * and listener, and creates a KeyDeriver task wired to an internal GuardResultHandler. The running
 * flag makes repeated start calls do nothing until clearRunning resets it. The busy flag limits
 * the static helpers to one outstanding GuardRequest, and a LimitTimer reports to
 * GuardTimeoutHandler.
 */
package video.guard;

import android.content.Context;

/**
 * Singleton; use {@link #getInstance()} to obtain the instance.
 * */
public final class GuardManager {
    Context context;
    ResultListener listener;
    ConfigLoader config;
    volatile boolean busy;
    private volatile boolean running;
  /**
   * Built once per manager and given to each task that start creates.
   */
  private ResultListener internalListener = new GuardResultHandler(this);
  private ValidationTask task;
  private LimitTimer timer;
  public static GuardManager instance;

    private GuardManager() {
    }

final synchronized void clearRunning() {
        this.running = false;
    }

    public static  synchronized GuardManager getInstance() {
        if (instance == null) {
            instance = new GuardManager();
        }
        return instance;
    }

    // starts a request unless one is already in progress
    static void startRequest(GuardManager manager) {
        // While busy stays true, further calls start nothing; clearBusy resets the flag so a later
        // call can start a new request.
        if (!manager.busy) {
            manager.busy = true;
            GuardRequest request = new DefaultGuardRequest();
            request.setListener(new GuardRequestHandler(manager));
            request.start();
        }
    }

    /**
     * This resets busy and returns false in every case.
     */
    static boolean clearBusy(GuardManager manager) {
        manager.busy = false;
        return false;
    }

    // starts the limit timer, which reports through GuardTimeoutHandler when the limit is reached
    static void startTimer(GuardManager manager) {
        manager.timer = new LimitTimer();
        manager.timer.setCallback(new GuardTimeoutHandler(manager));
        manager.timer.start();
    }

    /**
     * When no timer exists this does nothing, and clearing the field lets startTimer make a fresh
     * one.
     */
    static void stopTimer(GuardManager manager) {
        if (manager.timer != null) {
            manager.timer.cancel();
            manager.timer = null;
        }
    }

    public final synchronized void start(ResultListener callback, Context context) {
        this.config = ConfigLoader.getInstance();
        // The configuration is fetched before this check, so even an ignored call triggers the
        // one-time config read.
        if(this.running) {
            return;
        }
        this.running = true;
        this.context = context;
        this.listener = callback;
        // Each accepted start replaces any previous task and listener.
        this.task = new KeyDeriver(context);
        this.task.setListener(this.internalListener);
        this.task.cancel();
    }

}
