/*
 * Turns a validation outcome into stored state and a callback on GuardManager's listener. On
 * success it saves an encrypted tag "1" and an encrypted current timestamp in preferences, then
 * forwards the result. Error type 4 starts the GuardManager timer and is not forwarded. Every
 * other error saves tag "2" and is forwarded. Both forwarding paths clear the manager's running
 * state after notifying.
 */
package video.guard;

import com.peldavex.sdk.utils.WZLog;

final class GuardResultHandler implements ResultListener {
    final GuardManager controller;

    GuardResultHandler(GuardManager guardManager) {
        controller = guardManager;
    }

    @Override
    public final void onResult(int result) {
        // With no listener set, nothing is stored and the running state is not cleared.
        if (controller.listener != null) {
            if (result == 1) {
                // The instance is discarded; constructing it only makes sure the static
                // preferences are open before putValue.
                new PrefsStore(GuardManager.instance.context);
                controller.config = ConfigLoader.getInstance();
                String tag = DesCipherSafe.encrypt(KeyDeriver.derive(controller.config.getAppKey()), "1");
                PrefsStore.putValue("wz_tag", tag);
                // The timestamp is milliseconds as a decimal string, encrypted with the same
                // derived key as the tag.
                String timeText = "" + System.currentTimeMillis();
                String encryptedTime = DesCipherSafe.encrypt(KeyDeriver.derive(controller.config.getAppKey()), timeText);
                PrefsStore.putValue("wz_dt", encryptedTime);
                WZLog.d("3DPLUG", "Engineer IWZCallback Store IS OK:" + tag + ";" + encryptedTime);
            }
            controller.listener.onResult(result);
            controller.clearRunning();
        }
    }

    @Override
    public final void onError(int errorType, String message) {
        WZLog.d("3DPLUG", "errorType:" + errorType);
        if (errorType == 4) {
            WZLog.d("3DPLUG", "Limit 1m and Start Timer");
            GuardManager.startTimer(controller);
            return;
        }
        WZLog.d("3DPLUG", "Engineer Error HTTP Validation");
        new PrefsStore(GuardManager.instance.context);
        controller.config = ConfigLoader.getInstance();
        PrefsStore.putValue("wz_tag", DesCipherSafe.encrypt(KeyDeriver.derive(controller.config.getAppKey()), "2"));
        controller.listener.onError(errorType, message);
        controller.clearRunning();
    }
}
