/*
 * Reads the "channel" entry from a properties file at a fixed system path, returning the empty
 * string when the file is missing or any read fails.
 */
package video.guard;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public final class ChannelReader {
    static final String[] chipsetsA = new String[]{"mt6735", "sun8i"};
    static final String[] chipsetsB = new String[]{"mt6592", "mt8392"};

    static public String readChannel() {
        try {
            File f = new File("/etc/k3dx.properties");
            if (f.exists()) {
                Properties p = new Properties();
                try (FileInputStream in = new FileInputStream(f)) {
                    p.load(in);
                }

                String channel = p.getProperty("channel");
                // If the file exists but has no channel key, getProperty gives null, so callers
                // can get null rather than the empty string.
                return channel;
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
