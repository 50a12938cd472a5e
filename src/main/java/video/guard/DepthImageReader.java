package video.guard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a dual-camera depth image: a JPEG followed by the depth block that DepthImageDecoder reads
 * (a 64-byte header, then one byte per depth sample).
 */
public final class DepthImageReader extends Image3DReader {
    private int jpegEnd;

    private DepthImageReader() {
    }

    /**
     * True when a depth block big enough for its own header dimensions follows the JPEG.
     */
    public static boolean isSupported(String path) {
        byte[] bytes = readFile(path);
        if (bytes == null) {
            return false;
        }
        int end = findJpegEnd(bytes);
        if (end < 0 || bytes.length - end < 64) {
            return false;
        }
        int width = (bytes[end + 12] & 0xFF) | ((bytes[end + 13] & 0xFF) << 8);
        int height = (bytes[end + 14] & 0xFF) | ((bytes[end + 15] & 0xFF) << 8);
        return width > 0 && height > 0 && width * height <= bytes.length - end - 64;
    }

    /**
     * Null when the file cannot be read or holds no complete JPEG.
     */
    public static DepthImageReader open(String path) {
        byte[] bytes = readFile(path);
        if (bytes == null) {
            return null;
        }
        int end = findJpegEnd(bytes);
        if (end < 0) {
            return null;
        }
        DepthImageReader reader = new DepthImageReader();
        reader.data = bytes;
        reader.pageCount = 1;
        reader.jpegEnd = end;
        return reader;
    }

    /**
     * Frame 1 is the colour image; any other id gives null.
     */
    @Override
    public final Bitmap getFrame(int frameId) {
        if (frameId == 1) {
            return BitmapFactory.decodeByteArray(data, 0, jpegEnd);
        }
        return null;
    }

    /**
     * Decodes the depth block into the ALPHA_8 depth bitmap that goes with frame 1. The context is
     * not needed for that.
     */
    public final Bitmap createRightFrame(Context context) {
        return DepthImageDecoder.decodeByteArray(data, jpegEnd, data.length - jpegEnd);
    }

    private static byte[] readFile(String path) {
        try {
            return StreamUtils2.readBytes(new FileInputStream(path));
        } catch (IOException e) {
            Log.d("Images3DDepth", "The Exception occured: " + e);
            return null;
        }
    }

    /**
     * Returns the offset just past the JPEG's end-of-image marker, or -1. Segments are skipped by
     * their lengths; after a start-of-scan the entropy-coded data is scanned for the next marker,
     * where 0xFF00 is a stuffed byte and 0xFFD0..0xFFD7 are restart markers.
     */
    private static int findJpegEnd(byte[] bytes) {
        if (bytes.length < 4 || (bytes[0] & 0xFF) != 0xFF || (bytes[1] & 0xFF) != 0xD8) {
            return -1;
        }
        int pos = 2;
        while (pos + 1 < bytes.length) {
            if ((bytes[pos] & 0xFF) != 0xFF) {
                return -1;
            }
            int marker = bytes[pos + 1] & 0xFF;
            if (marker == 0xFF) {
                pos++;
            } else if (marker == 0xD9) {
                return pos + 2;
            } else if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                pos += 2;
            } else if (pos + 3 >= bytes.length) {
                return -1;
            } else {
                int length = ((bytes[pos + 2] & 0xFF) << 8) | (bytes[pos + 3] & 0xFF);
                pos += 2 + length;
                if (marker == 0xDA) {
                    while (pos + 1 < bytes.length) {
                        int next = bytes[pos + 1] & 0xFF;
                        if ((bytes[pos] & 0xFF) == 0xFF && next != 0x00 && !(next >= 0xD0 && next <= 0xD7)) {
                            break;
                        }
                        pos++;
                    }
                }
            }
        }
        return -1;
    }
}
