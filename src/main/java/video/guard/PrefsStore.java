/*
 * Static access to a single private SharedPreferences file named "com.wz.val". The constructor
 * must run once before getValue or putValue, or prefs is null. After that, the first context given
 * is used and later ones are ignored.
 */
package video.guard;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    private static SharedPreferences prefs;

    public PrefsStore(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.wz.val", 0);
        }
    }

    public static String getValue(String key) {
        // Missing keys read back as "-1".
        return prefs.getString(key, "-1");
    }

    public static void putValue(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
