/*
 * Callback receiving a clicked position as an int index.
 */
package video.guard;

public interface IntListener {
    void onIndexChanged(int clickedPosition);
}
