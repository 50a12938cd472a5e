/*
 * Callback receiving an int event code with its SceneParams.
 */
package video.guard;

import com.peldavex.sdk.video.SceneParams;

public interface SourceListener {
    void onSourceEvent(int event, SceneParams sp);
}
