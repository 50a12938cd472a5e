/*
 * Loads encrypted text resources from the class path, decrypts them and keeps the result in a
 * process-wide singleton cache keyed by prefix plus key. Both loaders share one map, so the same
 * prefix and key return whichever text was loaded first. reset drops the map and the instance.
 */
package video.guard;

import android.content.Context;

import com.peldavex.sdk.utils.WZLog;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginDataCache {
    private ConcurrentHashMap cache = new ConcurrentHashMap();
    Context context;
    static PluginDataCache instance = null;

    private PluginDataCache() {
    }

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    public static synchronized PluginDataCache getInstance() {
        if (instance == null) {
            instance = new PluginDataCache();
        }

        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance.cache.clear();
        }

        instance = null;
    }

    public final String loadCodeResource(String key, String prefix) {
        // The cache is keyed by the prefix joined to the plain key, not by the derived file name.
        String s = (String) this.cache.get(prefix + key);
        WZLog.d("3DPLUG", "has cache data:" + (s != null));
        if (s == null) {
            // Resource file name is derived from the encrypted key
            String fileName = DesCipher.encrypt(GuardStrings.getCodecName(), key).toLowerCase().substring(15);
            InputStream is = this.getClass().getClassLoader().getResourceAsStream("code/" + prefix + fileName);
            // A missing resource returns null and caches nothing, so the next call tries the class
            // path again.
            if (is != null) {
                s = StreamTextReader.readText(is);
                s = GuardStrings.decrypt(s);
                this.cache.put(prefix + key, s);
            }
        }

        return s;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final String loadVideoResource(String key, String prefix) {
        String s = (String) this.cache.get(prefix + key);
        WZLog.d("3DPLUG", "has cache data:" + (s != null));
        if (s == null) {
            // Same name derivation as loadCodeResource; only the resource directory differs.
            String fileName = DesCipher.encrypt(GuardStrings.getCodecName(), key).toLowerCase().substring(15);
            InputStream is = this.getClass().getClassLoader().getResourceAsStream("video/" + prefix + fileName);
            if (is != null) {
                s = StreamTextReader.readText(is);
                s = GuardStrings.decrypt(s);
                this.cache.put(prefix + key, s);
            }
        }

        return s;
    }
}
