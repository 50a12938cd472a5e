package video.guard;

/**
 * Timer contract; LimitTimer needs setCallback before start, because its run uses the listener
 * unchecked.
 */
public interface TimerController {
    void setCallback(TimerListener callback);

    void start();
}
