/*
 * Loads text resources through the class loader under a "code/" prefix and returns null when the
 * resource is missing. readResourceText joins lines with no separator through StreamUtils, while
 * readResourceLines ends every line with "\n": for "a\r\nb" they give "ab" and "a\nb\n".
 */
package video.guard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResourceReader {
    public final String readResourceText(String url) {
        String result = null;
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream("code/" + url);
        if (inputStream != null)
            result = StreamUtils.readStream(inputStream);
        return result;
    }

    public final String readResourceLines(String url) {
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream("code/" + url);
        String result = null;
        if (inputStream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                // On an IOException the partly read text is dropped and the method returns null.
                reader.close();
                result = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
