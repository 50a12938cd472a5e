package video.guard;

/**
 * A licence request that runs in the background; the answer goes to its listener.
 */
public interface GuardRequest {
    void setListener(ResultListener listener);

    void start();
}
