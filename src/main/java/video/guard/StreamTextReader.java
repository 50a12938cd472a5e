/*
 * Reads a whole stream as text in the platform default charset with line breaks dropped; returns
 * null for a null stream or an I/O error.
 */
package video.guard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamTextReader {

	public static String readText(InputStream in) {
		if (in == null) return null;
		StringBuffer o = new StringBuffer();
		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(in));

		try {
			while ((line = br.readLine()) != null) {
				// readLine strips line terminators, so input "a\nb" becomes "ab".
				o.append(line);
			}
			br.close();
			return o.toString();
		} catch(IOException ioe) {
			return null;
		}
	}

}
