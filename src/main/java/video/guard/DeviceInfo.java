/*
 * Keeps one application Context, set through setContext, and reads the telephony device identifier
 * through it. It returns "-1" while no context has been set.
 */
package video.guard;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static String getDeviceId2() {
        if (appContext != null) {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context
                    .TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            return deviceId;
        }
        return "-1";
    }

}
