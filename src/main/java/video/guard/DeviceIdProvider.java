/*
 * Keeps a context set through setContext and reads the telephony device ID through it; before
 * setContext is called, getDeviceId3 returns "-1".
 */
package video.guard;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceIdProvider {
  private static Context appContext;

  public static String getDeviceId3() {
    if (appContext == null) return "-1";
    TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getDeviceId();
  }

  public static void setContext(Context context) {
    appContext = context;
  }
}
