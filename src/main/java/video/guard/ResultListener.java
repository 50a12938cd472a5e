package video.guard;

/**
 * Callback pair through which a request reports a numeric result or an error type with a message.
 */
public interface ResultListener {
    void onResult(int result);

    void onError(int errorType, String message);
}
