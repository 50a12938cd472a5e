/*
 * Reads a stream line by line into one string and drops the line terminators, so "a\nb" becomes
 * "ab". A null stream or a read failure gives null.
 */
package video.guard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils {
    public static String readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            while ((line = reader.readLine()) != null) {
                out.append(line);
            }

            reader.close();

            return out.toString();

        } catch (IOException ignored) {
        }
        return null;
    }
}
