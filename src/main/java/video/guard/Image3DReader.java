/*
 * Holds the shared parameters of a multi-frame image and identifies a format from a 12-byte
 * trailer at the end of a file through detectFormat. Subclasses supply getFrame to turn one frame
 * into a Bitmap. detectFormat never throws: every failure, including an unreadable file, ends in
 * the -1 return.
 */
package video.guard;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads an image of other format.
 */
public abstract class Image3DReader {

    // Parameters of image
    protected byte[] data;
    protected int pageCount;
    protected int width;
    protected int height;
    protected int bitsPerPixel;
    protected int frameSize;
    protected int depth;

    /**
     * Returns the format of other-format image.
     */
    public static int detectFormat(final String path) {
        Log.d("Images3D", "Check the file " + path + " for Other image 3D.");
        RandomAccessFile file = null;
        try {
            // A file shorter than 12 bytes makes the seek offset negative, which RandomAccessFile
            // rejects with an IOException, so such files are logged and end in -1.
            file = new RandomAccessFile(path, "r");
            // Check end of file
            file.seek(file.length() - 12);
            // read extender
            if (file.readInt() == 1) {
                // The trailer is a 4-byte int that must equal 1, followed by an 8-byte long read
                // big-endian.
                long extender = file.readLong();

                // ORing with 65280 sets bits 8 to 15, so the comparison ignores the second-lowest
                // byte; that byte carries the format code extracted next.
                if ((extender | 65280L) == 6294398698441801472L) {
                    // Byte values 65 to 69 map to 0 to 4, and 70 and 71 map to 10 and 11; any
                    // other byte leaves the switch and ends in -1.
                    byte format = (byte) (int) (extender >> 8 & 255L);
                    switch (format) {
                        case 65:
                            return 0;
                        case 66:
                            return 1;
                        case 67:
                            return 2;
                        case 68:
                            return 3;
                        case 69:
                            return 4;
                        case 70:
                            return 10;
                        case 71:
                            return 11;
                    }
                }

            }

        } catch (Exception e) {
            Log.d("Images3D", "The Exception occured: " + e);

        } finally {
            // Close file
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Log.e("Images3D", "Exception: " + e);
                }
            }
        }

        return -1; // Wrong format
    }

    /**
     * Returns the frame.
     *
     * @param frameId ID of frame
     * @return frame as Bitmap
     */
    public abstract Bitmap getFrame(int frameId);
}
