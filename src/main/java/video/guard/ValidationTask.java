package video.guard;

/**
 * A Runnable validation task that can be cancelled and reports through a ResultListener.
 */
public interface ValidationTask extends Runnable {
    void cancel();

    void setListener(ResultListener listener);
}
