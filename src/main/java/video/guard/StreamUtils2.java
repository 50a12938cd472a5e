/*
 * Static helpers that fully drain an input stream, either into one string with line breaks
 * dropped, using the default charset, or into a byte array. Both return null for a null stream or
 * an I/O error.
 */
package video.guard;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils2 {

	public static String readText(InputStream in) {
		if (in == null) return null;
		StringBuffer o = new StringBuffer();
		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(in));

		try {
			while ((line = br.readLine()) != null) {
				o.append(line);
			}
			br.close();
			return o.toString();
		} catch(IOException ioe) {
			return null;
		}
	}

	public static byte[] readBytes(InputStream in) {
		if (in == null) return null;
		BufferedInputStream bis = new BufferedInputStream(in);
		ByteArrayOutputStream o = new ByteArrayOutputStream();

		int len = -1;
		byte[] buf = new byte[128];
		try {
			// Copies in 128-byte chunks and writes only the len bytes each read returned, so a
			// final partial chunk adds no padding.
			while ((len = bis.read(buf)) != -1) {
				o.write(buf, 0, len);
			}
			return o.toByteArray();
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing the buffered stream also closes the caller's stream; it runs on success and
			// on error alike.
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
