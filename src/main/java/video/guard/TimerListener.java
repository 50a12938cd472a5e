package video.guard;

/**
 * Callbacks a timer fires when its limit is reached and once it has finished.
 */
interface TimerListener {
    void onLimitReached();

    void onFinished();
}
