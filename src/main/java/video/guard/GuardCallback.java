/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package video.guard;

public interface GuardCallback {
}
