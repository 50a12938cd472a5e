package video.guard;

/**
 * Frees the manager for the next request, then passes the answer on to the manager's caller.
 */
final class GuardRequestHandler implements ResultListener {
    final GuardManager controller;

    GuardRequestHandler(GuardManager guardManager) {
        controller = guardManager;
    }

    @Override
    public final void onResult(int result) {
        GuardManager.clearBusy(controller);
        if (controller.listener != null) {
            controller.listener.onResult(result);
        }
    }

    @Override
    public final void onError(int errorType, String message) {
        GuardManager.clearBusy(controller);
        if (controller.listener != null) {
            controller.listener.onError(errorType, message);
        }
    }
}
