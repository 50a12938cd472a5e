package video.guard;

/**
 * Sends a CheckTimeRequest for the configured app key on its own thread.
 */
public final class DefaultGuardRequest implements GuardRequest {
    private ResultListener listener;

    @Override
    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void start() {
        CheckTimeRequest request = new CheckTimeRequest();
        request.config = ConfigLoader.getInstance();
        request.setClient(request.config.getAppKey());
        request.setListener(this.listener);
        new Thread(request).start();
    }
}
