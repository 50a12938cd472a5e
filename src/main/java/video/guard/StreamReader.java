/*
 * Reads an input stream to its end and returns all its bytes. It returns null for a null stream or
 * on an IOException, and an empty stream gives an empty array. Past the null check, the stream is
 * closed in finally on every path, so callers must not use it afterwards.
 */
package video.guard;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader {

    public static byte[] readAll(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // 128 bytes is only the chunk size, and the output grows to any length.
            byte[] buffer = new byte[128];
            int len = 0;
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            return outputStream.toByteArray();
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                bufferedInputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
