package filmdata;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the device's 3D params file, <external storage>/3D/3d_params.0, where the image SDK's
 * basic WZLibImpl keeps the default and offset slant, pitch and centre view.
 */
public class FilmDataReader {

    public FilmDataReader(Context context) {
    }

    /**
     * The file's bytes, or null when storage is not mounted or the file cannot be read.
     */
    public Byte[] getParams() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "3D" + File.separator + "3d_params.0");
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        } catch (IOException e) {
            return null;
        }
        Byte[] params = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            params[i] = bytes[i];
        }
        return params;
    }
}
