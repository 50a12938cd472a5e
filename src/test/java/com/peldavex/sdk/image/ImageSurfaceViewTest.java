package com.peldavex.sdk.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EWeave;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import video.guard.ImageCodec;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageSurfaceViewTest.Alpha8Bitmap.class)
public class ImageSurfaceViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Robolectric's bitmaps copy pixels into 4-byte configs only; a depth map is ALPHA_8. Its
     * pixels are not needed here, so the copy into one is skipped.
     */
    @Implements(Bitmap.class)
    public static class Alpha8Bitmap extends ShadowLegacyBitmap {
        @Override
        @Implementation
        protected void copyPixelsFromBuffer(Buffer src) {
            if (getConfig() != Bitmap.Config.ALPHA_8) {
                super.copyPixelsFromBuffer(src);
            }
        }
    }

    /** The tasks the view hands to its GL thread. */
    private final List<Runnable> queued = new ArrayList<>();

    /**
     * S2: weavingImage(path) recognises each kind of file and hands the renderer its frames: a WZ
     * image as its own source type, the stereo, depth and Google-depth pairs as type 5, a VR180
     * image as one side-by-side type 16 frame and any other image as a plain type 0 frame.
     */
    @Test
    public void weavingImagePicksTheReaderForEachFile() throws IOException {
        ImageSurfaceView view = new ImageSurfaceView(RuntimeEnvironment.getApplication()) {
            @Override
            public void queueEvent(Runnable task) {
                queued.add(task);
            }
        };
        view.setBase(null, EDisplayMode.M_3D, EWeave.INTERLACE);

        byte[] wz = ImageCodec.encodeWz(bitmap(32, 16), 1);
        byte[] stereo = ImageCodec.encodeWzStereo(bitmap(32, 16), bitmap(24, 16));
        byte[] depth = concat(jpeg(32, 16), depthBlock(8, 4, 32, 16));
        byte[] googleDepth = withXmp(jpeg(32, 16), "GDepth:Format=\"RangeInverse\" GDepth:Mime=\"image/jpeg\"",
                "GImage:Data=\"" + base64(jpeg(32, 16)) + "\" GDepth:Data=\"" + base64(jpeg(16, 8)) + "\"");
        byte[] vr180 = withXmp(jpeg(32, 16), "GPano:FullPanoWidthPixels=\"64\" GImage:Mime=\"image/jpeg\"",
                "GImage:Data=\"" + base64(jpeg(32, 16)) + "\"");

        assertEquals("single 1 32x16", weave(view, "photo.wz", wz));
        assertEquals("pair 5 32x16 + 24x16 ARGB_8888", weave(view, "stereo.wz", stereo));
        assertEquals("pair 5 32x16 + 32x16 ALPHA_8", weave(view, "depth.jpg", depth));
        assertEquals("pair 5 32x16 + 16x8 ARGB_8888", weave(view, "google.jpg", googleDepth));
        assertEquals("single 16 64x16", weave(view, "vr180.jpg", vr180));
        assertEquals("single 0 32x16", weave(view, "plain.jpg", jpeg(32, 16)));
    }

    /** Writes the file, weaves it and describes what the view handed to the renderer. */
    private String weave(ImageSurfaceView view, String name, byte[] content) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        queued.clear();
        view.weavingImage(file.getPath());
        assertEquals(1, queued.size());
        Runnable task = queued.get(0);
        if (task instanceof FrameUpdateTask) {
            FrameUpdateTask frame = (FrameUpdateTask) task;
            return "single " + frame.index + " " + size(frame.bitmap);
        }
        WeaveBitmapTask pair = (WeaveBitmapTask) task;
        return "pair " + pair.index + " " + size(pair.bitmap) + " + " + size(pair.bitmap2) + " " + pair.bitmap2.getConfig();
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A dual-camera depth block: the 64-byte header (depth and output sizes), one byte a sample. */
    private static byte[] depthBlock(int width, int height, int outWidth, int outHeight) {
        byte[] block = new byte[64 + width * height];
        block[12] = (byte) width;
        block[14] = (byte) height;
        block[24] = (byte) outWidth;
        block[26] = (byte) outHeight;
        return block;
    }

    /**
     * The JPEG with three APP1 segments in front, as a camera writes them: a first one the readers
     * skip, the XMP description, then the extended XMP with the embedded data. XMP segments start
     * with the 75-byte extension header.
     */
    private static byte[] withXmp(byte[] jpeg, String description, String data) {
        byte[] header = new byte[75];
        byte[] ns = "http://ns.adobe.com/xmp/extension/".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ns, 0, header, 0, ns.length);
        byte[] rest = new byte[jpeg.length - 2];
        System.arraycopy(jpeg, 2, rest, 0, rest.length);
        return concat(new byte[] {(byte) 0xFF, (byte) 0xD8},
                app1("Head".getBytes(StandardCharsets.US_ASCII)),
                app1(concat(header, description.getBytes(StandardCharsets.US_ASCII))),
                app1(concat(header, data.getBytes(StandardCharsets.US_ASCII))),
                rest);
    }

    private static byte[] app1(byte[] payload) {
        int length = payload.length + 2;
        return concat(new byte[] {(byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length}, payload);
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
