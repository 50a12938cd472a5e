package video.guard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the two-image WZ file that ImageCodec.encodeWzStereoWithExtra writes: the first image, four
 * zero bytes, the second image block, then a 16-byte trailer holding the block's size (little
 * endian), the int 2 and "DepthWZ".
 */
public final class StereoImageReader extends Image3DReader {
    private static final long MARKER = 0x4465707468575A00L;

    private int firstEnd;
    private int secondStart;
    private int secondEnd;

    private StereoImageReader() {
    }

    /**
     * True when the file ends with the trailer; any read error gives false.
     */
    public static boolean isSupported(String path) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(file.length() - 12);
            return file.readInt() == 2 && file.readLong() == MARKER;
        } catch (Exception e) {
            Log.d("Images3DStereo", "The Exception occured: " + e);
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Log.e("Images3DStereo", "Exception: " + e);
                }
            }
        }
    }

    /**
     * Reads the whole file; null when it cannot be read.
     */
    public static StereoImageReader open(String path) {
        byte[] bytes;
        try {
            bytes = StreamUtils2.readBytes(new FileInputStream(path));
        } catch (IOException e) {
            Log.e("Images3DStereo", "Exception: " + e);
            return null;
        }
        if (bytes == null || bytes.length < 16) {
            return null;
        }
        int trailer = bytes.length - 16;
        int size = (bytes[trailer] & 0xFF) | ((bytes[trailer + 1] & 0xFF) << 8)
                | ((bytes[trailer + 2] & 0xFF) << 16) | ((bytes[trailer + 3] & 0xFF) << 24);
        StereoImageReader reader = new StereoImageReader();
        reader.data = bytes;
        reader.pageCount = 2;
        reader.secondEnd = trailer;
        reader.secondStart = trailer - size;
        reader.firstEnd = reader.secondStart - 4;
        return reader;
    }

    /**
     * Frame 1 is the first image and frame 2 the second; any other id gives null.
     */
    @Override
    public final Bitmap getFrame(int frameId) {
        if (frameId == 1) {
            return BitmapFactory.decodeByteArray(data, 0, firstEnd);
        }
        if (frameId == 2) {
            return BitmapFactory.decodeByteArray(data, secondStart, secondEnd - secondStart);
        }
        return null;
    }
}
