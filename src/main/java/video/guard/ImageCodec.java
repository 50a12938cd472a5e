/*
 * Encodes bitmaps into JPEG-based byte blobs that end in a 16-byte trailer, and decodes byte
 * arrays with power-of-two downsampling. For a single image it scales to at most 1280 pixels on
 * the longest side, writes a JPEG at quality 80 and four zero bytes, then the trailer with that
 * length and a codec marker. For a stereo pair it writes the left JPEG and four zero bytes, then
 * the right image and four more zero bytes. An optional extra block with a 4-byte length suffix
 * follows, and the trailer carries the size of everything after the left part.
 */
package video.guard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ImageCodec {
    /**
     * Keeps the aspect ratio with integer division, so 2560x1440 becomes 1280x720. When no scaling
     * is needed it returns the same instance, which is why callers compare references before
     * recycling.
     */
    public static Bitmap scaleDown(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = width > height ? width : height;
        if (max > 1280) {
            width = (width * 1280) / max;
            height = (height * 1280) / max;
        }
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    public static Bitmap decodeScaled(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int length = options.outWidth;
        if (length < options.outHeight) {
            length = options.outHeight;
        }
        int count = 1;
        int inSampleSize = 1;
        // Picks the largest power of two that still leaves the longest side at or above 1280. A
        // longest side of 5000 gives 2, decoding to 2500. Anything under 1280 keeps 1.
        while (length / inSampleSize >= 1280) {
            count = inSampleSize;
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = count;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static byte[] encodeWz(Bitmap bitmap, int codec) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = null;

        // Codecs 0 to 4 map to 0x41 to 0x45, and 10 and 11 map to 0x46 and 0x47; any other value
        // falls back to 0x41. The marker lands at trailer index 14.
        int marker;
        int i = codec;
        if (i == 0) {
            marker = 0x41;
        } else if (i == 1) {
            marker = 0x42;
        } else if (i == 2) {
            marker = 0x43;
        } else if (i == 3) {
            marker = 0x44;
        } else if (i == 4) {
            marker = 0x45;
        } else if (i == 10) {
            marker = 0x46;
        } else if (i == 11) {
            marker = 0x47;
        } else {
            marker = 0x41;
        }
        Bitmap scaled = scaleDown(bitmap);
        try {
            stream = new ByteArrayOutputStream();
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                Log.d("Images3DToWz", "cannot compress 2d.");
                return null;
            }
            stream.write(new byte[]{0x0, 0x0, 0x0, 0x0});
            // The length covers the JPEG plus the four zero bytes. A 1000-byte JPEG gives 1004,
            // stored little-endian in the first four trailer bytes as EC 03 00 00.
            int length = stream.size();
            byte[] header = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x57, 0x5A, 0x32, 0x44, 0x5F, (byte) 0x4D, (byte) marker, 0x0};
            header[0] = (byte) (length & 0xFF);
            header[1] = (byte) ((length >> 8) & 0xFF);
            header[2] = (byte) ((length >> 0x10) & 0xFF);
            header[3] = (byte) ((length >> 0x18) & 0xFF);
            stream.write(header);
        } catch (IOException e) {
            Log.e("Images3DToWz", "wz bytes exception: " + e);
        }
        // Only the scaled copy is recycled; the caller's bitmap is left alone.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return stream.toByteArray();
    }

    /**
     * Returns null unless both bitmaps are given. It scales each one before encoding, since
     * encodeWzStereoWithExtra does no scaling of its own.
     */
    public static byte[] encodeWzStereo(Bitmap left, Bitmap right) {
        byte[] bytes = null;
        if (left != null && right != null) {
            Bitmap scaledLeft = scaleDown(left);
            Bitmap scaledRight = scaleDown(right);
            bytes = encodeWzStereoWithExtra(scaledLeft, scaledRight, null);
            if (scaledLeft != left) {
                scaledLeft.recycle();
            }
            if (scaledRight != right) {
                scaledRight.recycle();
            }
        }
        return bytes;
    }

    public static byte[] encodeWzStereoWithExtra(Bitmap left, Bitmap right, byte[] extra) {
        if (left == null || right == null) {
            return null;
        }
        ByteArrayOutputStream stream;
        try {
            stream = new ByteArrayOutputStream();
            if (!left.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                Log.d("Images3DToWz", "cannot compress 2d.");
                return null;
            }
            stream.write(new byte[]{0, 0, 0, 0});
            // leftEnd marks where the second part starts; the trailer size is measured from here.
            int leftEnd = stream.size();
            Bitmap.CompressFormat format;
            int quality;
            // An ALPHA_8 right image is copied to ARGB_8888 and stored as PNG at quality 100. Any
            // other config is stored as JPEG at quality 80.
            if (right.getConfig() == Bitmap.Config.ALPHA_8) {
                Bitmap converted = right.copy(Bitmap.Config.ARGB_8888, true);
                format = Bitmap.CompressFormat.PNG;
                quality = 100;
                right = converted;
            } else {
                format = Bitmap.CompressFormat.JPEG;
                quality = 80;
            }
            if (!right.compress(format, quality, stream)) {
                Log.d("Images3DToWz", "cannot compress z.");
                return null;
            }
            stream.write(new byte[]{0, 0, 0, 0});
            // The block length is 2 plus the extra length, and only its low 16 bits are written,
            // little-endian. For example, 10 extra bytes give 12, written as 0C 00, followed by
            // two fixed bytes.
            int total = 2;
            if (extra != null && extra.length > 0) {
                stream.write(extra);
                total += extra.length;
            }
            stream.write(new byte[]{(byte) (total & 0xFF), (byte) ((total >> 8) & 0xFF), (byte) 0xE1, (byte) 0xFF});

            int rightEnd = stream.size();
            byte[] header = {0, 0, 0, 0, 0, 0, 0, 2, 0x44, 0x65, 0x70, 0x74, 0x68, 0x57, 0x5A, 0x0};
            // With a 3000-byte right JPEG and no extra, the size is 3000 + 4 + 4 = 3008.
            int size = rightEnd - leftEnd;
            header[0] = (byte) (size & 0xFF);
            header[1] = (byte) ((size >> 8) & 0xFF);
            header[2] = (byte) ((size >> 0x10) & 0xFF);
            header[3] = (byte) ((size >> 0x18) & 0xFF);
            stream.write(header);
        } catch (IOException e) {
            Log.e("Images3DToWz", "wz bytes exception: " + e);
            return null;
        }
        return stream.toByteArray();
    }
}
