/*
 * Turns a byte range holding a 64-byte little-endian header followed by one byte per depth sample
 * into an Android Bitmap. The static decodeByteArray builds a private instance over the caller's
 * array and checks the range. It then copies each header field into that instance's fields and
 * calls decodeData on it, which is the only path that fills those fields before decodeData reads
 * them. decodeData copies the samples into an ALPHA_8 bitmap and returns a scaled and rotated copy
 * sized from the header's output dimensions, or null when the range holds fewer samples than width
 * times height.
 */
package video.guard;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class DepthImageDecoder {
    /**
     * The caller's array itself, since the constructor stores the reference without copying;
     * offset and length select the part to decode.
     */
    private final byte[] source;
    private final int offset;
    private final int length;

    private DepthImageDecoder(byte[] data, int offset, int length) {
        source = data;
        this.offset = offset;
        this.length = length;
    }

    public static String TAG = "DualCameraDepthImage";

    /**
     * Header bytes 4 to 11, stored as read.
     */
    byte[] serialBytes = new byte[8];
    /**
     * Header bytes 12-13 and 14-15, each a 16-bit little-endian value; their product is the number
     * of sample bytes decodeData copies.
     */
    short depthWidth;
    short depthHeight;

    /**
     * Four 16-bit values from header bytes 16 to 23, in that order.
     */
    short[] cropRect = new short[4];
    /**
     * Bytes 24-25 and 26-27; the larger of these two sets the power-of-two reduction in
     * decodeData.
     */
    short outWidth;
    short outHeight;
    short previewWidth;
    short previewHeight;
    /**
     * Four 32-bit little-endian ints from header bytes 32, 36, 40 and 44.
     */
    int focalX;
    int focalY;
    int centerX;
    int centerY;
    /**
     * Header bytes 48 to 52 go into headerExtra and bytes 53 to 55 into colorParams.
     */
    byte[] headerExtra = new byte[5];
    byte[] colorParams = new byte[3];
    /**
     * 32-bit little-endian int from header bytes 56 to 59; flag is byte 60 and depthParams holds
     * bytes 61 to 63.
     */
    int sequence;
    byte flag;
    byte[] depthParams = new byte[3];
    /**
     * The six nibble fields and rotation come from header bytes 0 to 3, low nibble then high
     * nibble of each byte, so each holds 0 to 15.
     */
    byte config0Low;
    byte config0High;
    byte config1Low;
    byte config1High;
    byte config2Low;
    byte config2High;
    /**
     * Low nibble of byte 3; decodeData rotates by -90 degrees times this value, so 1 gives -90 and
     * 3 gives -270.
     */
    byte rotation;
    byte config3High;

    public static final float[] DEPTH_DISTANCES = { 70.0F, 400.0F, 1000.0F, 2000.0F, 4000.0F, 6000.0F };

    /**
     * The fifth entry evaluates to 226.
     */
    public static final int[] DEPTH_OFFSETS = {
            0, 66, 126, 176, 251 - 25, 251 };
    public static final float[] DEPTH_SCALES = {
            5.0F, 10.0F, 20.0F, 40.0F, 80.0F, 100.0F };








    final int ROTATION_0 = 0;
    final int ROTATION_90 = 1;
    final int ROTATION_180 = 2;
    final int ROTATION_270 = 3;


    /**
     * Assumes decodeByteArray has already filled the header fields. Re-checks that the region
     * after the header lies inside the array, then returns null rather than throwing when it holds
     * too few samples.
     */
    private Bitmap decodeData() {
        Log.d(TAG, "start decodeData");

        Bitmap bitmap = null;
        final byte[] src = source;
        int srcOffset = offset;
        int dataLen = length;

        // depth samples follow the 64-byte header
        int npos = srcOffset + 64;
        int nlen = dataLen - 64;

        // OR-ing the two values gives a negative result if either is negative, so one test rejects
        // both.
        if ((npos | nlen) < 0 || src.length < npos + nlen) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // Extra bytes past width times height are allowed and ignored; only a shortfall is
        // rejected, so a 640x480 map needs at least 307200 payload bytes.
        if ((depthWidth * depthHeight) > nlen) {
            Log.d(TAG, "The length (" + nlen + ") is not match the depthWidth ("
            + depthWidth + ") and depthHeight (" + depthHeight + ")");
            return null;
        }

        Log.d(TAG, "the start allocation");
        int datalen = depthWidth * depthHeight;
        ByteBuffer dstBuffer = ByteBuffer
                .allocate(datalen);
        // Copies exactly the sample count; the rewind below is needed so copyPixelsFromBuffer
        // reads from the start rather than from where the put stopped.
        dstBuffer.put(src, npos, datalen);
        ((Buffer) dstBuffer).rewind();
        Log.d(TAG, "the end allocation");

        // ALPHA_8 holds one byte per pixel, matching one sample byte each.
        Bitmap orgDepthBitmap = Bitmap.createBitmap(depthWidth, depthHeight,
                Bitmap.Config.ALPHA_8);
        orgDepthBitmap.copyPixelsFromBuffer(dstBuffer);

        Matrix matrix = new Matrix();
        int maxJpg = outWidth > outHeight ? outWidth : outHeight;
        int JpgSpan = 1;
        // Picks the largest power of two that keeps the longer output side at 1280 or more after
        // dividing, starting from 1. For 4000, span 1 gives 4000 and span 2 gives 2000, both kept,
        // while span 4 gives 1000 and stops, so JpgSpan is 2. Below 1280 the body never runs and
        // JpgSpan stays 1.
        for (int span = 1; (maxJpg / span) >= 1280; span *= 2) {
            JpgSpan = span;
        }
        // Taken when output and depth disagree on which side is longer, and each output side is
        // then divided by the opposite depth side; equal output sides or matching orientation use
        // the else branch.
        if ((outWidth > outHeight && depthWidth < depthHeight)
                || (outWidth < outHeight && depthWidth > depthHeight)) {
            // These are float divisions, e.g. 4000/640/2 = 3.125. A depth side larger than the
            // output side gives a scale below 1.
            matrix.setScale((float) outWidth / depthHeight / JpgSpan,
                    (float) outHeight / depthWidth / JpgSpan);
            // Scale is set first and the rotation appended, so the rotation acts on the already
            // scaled image.
            matrix.postRotate(-90.0F * rotation);
            bitmap = Bitmap.createBitmap(orgDepthBitmap, 0, 0,
                    orgDepthBitmap.getWidth(), orgDepthBitmap.getHeight(), matrix,
                    true);
            Log.d("WZ2D", "rotate.");
        } else {
            // Same orientation: each output side is divided by the matching depth side, so
            // 1920x1080 output over a 480x270 map keeps JpgSpan 1 and scales both axes by 4.
            matrix.setScale((float) outWidth / depthWidth / JpgSpan,
                    (float) outHeight / depthHeight / JpgSpan);
            matrix.postRotate(-90.0F * rotation);
            bitmap = Bitmap.createBitmap(orgDepthBitmap, 0, 0,
                    orgDepthBitmap.getWidth(), orgDepthBitmap.getHeight(), matrix,
                    true);
        }

        Log.d(TAG, "end decodeData");
        return bitmap;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the range is negative, runs past the array or is
     * shorter than the 64-byte header; otherwise returns whatever decodeData returns, including
     * null.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {

        Log.d(TAG, "decodeByteArray Header: ");

        DepthImageDecoder decoder = new DepthImageDecoder(data, offset, length);

        final byte[] source = decoder.source;
        int srcOffset = decoder.offset;
        int dataLen = decoder.length;

        if ((srcOffset | dataLen) < 0 || source.length < srcOffset + dataLen || dataLen < 64) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // header fields are little-endian
        byte[] src = source;
        int npos = srcOffset + 0;
        // Masking with 0xF0 before the shift keeps the high nibble in 0 to 15 with no sign bits
        // carried in from the signed byte.
        decoder.config0Low = (byte) (src[npos] & 0x0F);
        decoder.config0High = (byte) ((src[npos] & 0xF0) >> 4);

        npos = srcOffset + 1;
        decoder.config1Low = (byte) (src[npos] & 0x0F);
        decoder.config1High = (byte) ((src[npos] & 0xF0) >> 4);

        npos = srcOffset + 2;
        decoder.config2Low = (byte) (src[npos] & 0x0F);
        decoder.config2High = (byte) ((src[npos] & 0xF0) >> 4);

        npos = srcOffset + 3;
        decoder.rotation = (byte) (src[npos] & 0x0F);
        decoder.config3High = (byte) ((src[npos] & 0xF0) >> 4);


        for (int i = 0; i < 8; ++i) {
            npos = srcOffset + 4 + i;
            decoder.serialBytes[i] = src[npos];
        }


        npos = srcOffset + 12;
        // Each byte is masked to 0..255 before combining, low byte first, so bytes 0x80 then 0x02
        // give 0x0280, which is 640.
        decoder.depthWidth = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));
        npos = srcOffset + 14;
        decoder.depthHeight = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));


        npos = srcOffset + 16;
        decoder.cropRect[0] = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));
        npos = srcOffset + 18;
        decoder.cropRect[1] = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));
        npos = srcOffset + 20;
        decoder.cropRect[2] = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));
        npos = srcOffset + 22;
        decoder.cropRect[3] = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));

        npos = srcOffset + 24;
        decoder.outWidth = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));
        npos = srcOffset + 26;
        decoder.outHeight = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));
        npos = srcOffset + 28;
        decoder.previewWidth = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));
        npos = srcOffset + 30;
        decoder.previewHeight = (short) ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8));
        npos = srcOffset + 32;
        // Four bytes combine low byte first into a full 32-bit int, so a top byte of 0x80 or more
        // yields a negative value.
        decoder.focalX = ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8) | ((src[npos + 2] & 0xFF) << 16) | ((src[npos + 3] & 0xFF) << 24));
        npos = srcOffset + 36;
        decoder.focalY = ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8) | ((src[npos + 2] & 0xFF) << 16) | ((src[npos + 3] & 0xFF) << 24));
        npos = srcOffset + 40;
        decoder.centerX = ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8) | ((src[npos + 2] & 0xFF) << 16) | ((src[npos + 3] & 0xFF) << 24));
        npos = srcOffset + 44;
        decoder.centerY = ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8) | ((src[npos + 2] & 0xFF) << 16) | ((src[npos + 3] & 0xFF) << 24));

        for (int i = 0; i < 5; ++i) {
            npos = srcOffset + 48 + i;
            decoder.headerExtra[i] = src[npos];
        }

        for (int i = 0; i < 3; ++i) {
            npos = srcOffset + 53 + i;
            decoder.colorParams[i] = src[npos];
        }
        npos = srcOffset + 56;
        decoder.sequence = ((src[npos] & 0xFF) | ((src[npos + 1] & 0xFF) << 8) | ((src[npos + 2] & 0xFF) << 16) | ((src[npos + 3] & 0xFF) << 24));

        // Byte 60 is copied as is, and bytes 61 to 63 complete the 64-byte header.
        decoder.flag = src[srcOffset + 60];
        for (int i = 0; i < 3; ++i) {
            decoder.depthParams[i] = src[srcOffset + 61 + i];
        }

        Log.d(TAG, "decodeByteArray Data: ");

        // Only the bitmap leaves this method; the decoder and its parsed header values are dropped
        // after this call.
        return decoder.decodeData();
    }
}
