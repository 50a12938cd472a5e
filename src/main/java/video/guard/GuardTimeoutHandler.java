package video.guard;

/**
 * Timer callbacks for GuardManager. Reaching the limit reports error 4 to the listener. Both
 * callbacks stop the timer and clear the running state, so LimitTimer's back-to-back calls do this
 * twice.
 */
final class GuardTimeoutHandler implements TimerListener {
    final GuardManager controller;

    GuardTimeoutHandler(GuardManager guardManager) {
        controller = guardManager;
    }

    @Override
    public final void onLimitReached() {
        controller.listener.onError(4, "");
        GuardManager.stopTimer(controller);
        controller.clearRunning();
    }

    @Override
    public final void onFinished() {
        GuardManager.stopTimer(controller);
        controller.clearRunning();
    }
}
