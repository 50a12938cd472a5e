/*
 * Detects JPEG files that carry Google VR180-style XMP metadata with an embedded base64 image, and
 * builds a side-by-side bitmap from the main and embedded images. isVr180File first checks the
 * header and looks for "GImage:" in the second segment. It then reads the whole file and requires
 * both GImage:Data and GPano:FullPanoWidthPixels. loadStereoBitmap decodes the main image
 * downsampled and gathers XMP text through extractXmp. parseXmpImage pulls the base64 data and
 * attributes from that text, and getFrame decodes the embedded bytes to form the right half.
 */
package video.guard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Vr180Image extends Image3DReader {
    public static final byte[] padding = {32, 32, 32, 32, 32, 32};
    public static final byte[] newline = {10};
    public Reserved reserved = new Reserved();
    public ImageData imageData = new ImageData();
    public PanoMetadata panoMetadata = new PanoMetadata();
    public byte[] rawBytes = null;

    private static String findXmlAttribute(String name, String xml) {
        // Flags 10 combine CASE_INSENSITIVE and MULTILINE. The value is the first run of
        // non-whitespace between quotes after name=, and null is returned when the name is absent.
        Pattern pattern = Pattern.compile(name + "=\"([\\S]*)\"", 10);
        Matcher matcher = pattern.matcher(xml);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static boolean isVr180File(String path) {
        Log.d("Images3DGoogleVR180", "Check the file " + path + " for Google vr180 image 3D.");
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(path, "r");
            // JPEG start-of-image followed by an APPn marker
            int header = reader.readInt() & (~0x1F);
            if (header != -2555936) {
                return false;
            }
            // The first segment's length includes its own two bytes, so skipping it plus the four
            // bytes before it lands on the next marker. Only the first 1024 bytes from there are
            // searched for "GImage:".
            short skipLength = reader.readShort();
            int offset = skipLength + 4;
            byte[] buffer = new byte[1024];
            reader.seek(offset);
            reader.read(buffer);
            int markerIndex = new String(buffer, "utf8").indexOf("GImage:");
            if (markerIndex == -1) {
                return false;
            }
        } catch (Exception e) {
            Log.d("Images3DGoogleVR180", "The Exception occured: " + e);
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("Images3DGoogleVR180", "Exception: " + e);
                }
            }
        }
        String errorMessage;
        try {
            byte[] fileBytes = StreamUtils2.readBytes(new FileInputStream(path));
            // ISO-8859-1 maps each byte to exactly one char, so any binary content still becomes
            // searchable text.
            String xml = new String(fileBytes, "ISO-8859-1");
            Pattern dataPattern = Pattern.compile("GImage:Data=\"", 10);
            Matcher dataMatcher = dataPattern.matcher(xml);
            if (dataMatcher.find()) {
                if (findXmlAttribute("GPano:FullPanoWidthPixels", xml) != null) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (FileNotFoundException e) {
            errorMessage = "ERROR" + e;
        } catch (UnsupportedEncodingException e) {
            errorMessage = "ISO-8859-1" + e;
        }
        Log.e("Images3DGoogleVR180", errorMessage);
        return false;
    }

    public static Bitmap loadStereoBitmap(String path) {
        if (!isVr180File(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int length = options.outWidth;
        if (length < options.outHeight) {
            length = options.outHeight;
        }
        // This is the same sample-size search as ImageCodec.decodeScaled, keeping the longest side
        // at or above 1280.
        int count = 1;
        int inSampleSize = 1;
        while (length / inSampleSize >= 1280) {
            count = inSampleSize;
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = count;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap leftBitmap = BitmapFactory.decodeFile(path, options);
        new Vr180Image();
        Vr180Image xmpImage = extractXmp(path);
        if (xmpImage == null) {
            if (leftBitmap != null && !leftBitmap.isRecycled()) {
                leftBitmap.recycle();
            }
            return null;
        }
        Bitmap rightBitmap = xmpImage.getFrame(1);
        Bitmap.Config config = Bitmap.Config.RGB_565;
        // The output is as wide as both halves together and as tall as the left image. RGB_565
        // drops any alpha.
        Bitmap result = Bitmap.createBitmap(leftBitmap.getWidth() + rightBitmap.getWidth(), leftBitmap.getHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(leftBitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(rightBitmap, leftBitmap.getWidth(), 0.0f, null);
        // Both source bitmaps are recycled after drawing; only the combined bitmap is returned.
        if (!leftBitmap.isRecycled()) {
            leftBitmap.recycle();
        }
        if (!rightBitmap.isRecycled()) {
            rightBitmap.recycle();
        }
        return result;
    }

    private static Vr180Image extractXmp(String path) {
        Log.d("Images3DGoogleVR180", "parse file " + path);
        RandomAccessFile reader = null;
        ByteArrayOutputStream output;
        try {
            reader = new RandomAccessFile(path, "r");
            output = new ByteArrayOutputStream();
            boolean shouldContinue = true;
            reader.seek(0L);
            // Collect the APP1 segments that follow the start-of-image marker
            while (shouldContinue) {
                int marker = reader.readUnsignedShort() & 0xFFFF;
                if (marker == 65496) {
                    shouldContinue = true;
                } else if (marker != 65505) {
                    shouldContinue = false;
                } else {
                    // The stored length counts its own two bytes. A fixed 75-byte header is
                    // skipped from each segment longer than 75 bytes, and shorter segments are
                    // copied whole.
                    int segmentLength = reader.readUnsignedShort() - 2;
                    int skip = 0;
                    if (segmentLength > 75) {
                        skip = 75;
                        segmentLength -= 75;
                    }
                    reader.skipBytes(skip);
                    byte[] buffer = new byte[segmentLength];
                    reader.read(buffer);
                    output.write(buffer);
                }
            }
        } catch (Exception e) {
            Log.d("Images3DGoogleVR180", "The Exception occured: " + e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("Images3DGoogleVR180", "raf Exception: " + e);
                }
            }
        }
        // With no APP1 data collected there is nothing to parse.
        if (output.size() == 0) {
            return null;
        }
        Vr180Image vr180Image = parseXmpImage(output.toString());
        return vr180Image;
    }

    private static Vr180Image parseXmpImage(String xmpArea) {
        if (xmpArea == null || xmpArea.isEmpty()) {
            return null;
        }
        // Base64 contains no whitespace, so the non-whitespace capture takes the whole value up to
        // the closing quote.
        Pattern pattern = Pattern.compile("GImage:Data=\"([\\S]*)\"", 10);
        Matcher matcher = pattern.matcher(xmpArea);
        String imageEnc64 = null;
        if (matcher.find()) {
            imageEnc64 = matcher.group(1);
        }
        if (imageEnc64 == null || imageEnc64.isEmpty()) {
            return null;
        }
        byte[] imageData = null;
        try {
            // Invalid base64 is logged and leaves imageData null, which returns null just below.
            imageData = Base64.decode(imageEnc64, 0);
        } catch (IllegalArgumentException e) {
            Log.e("Images3DGoogleVR180", "Image decode64 exception: " + e);
        }
        if (imageData == null || imageData.length == 0) {
            return null;
        }
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        Vr180Image vr180Image = new Vr180Image();
        // The pano sizes and the MIME type stay as strings and are null when the attribute is
        // absent.
        vr180Image.panoMetadata.widthPixels = findXmlAttribute("GPano:FullPanoWidthPixels", xmpArea);
        vr180Image.panoMetadata.heightPixels = findXmlAttribute("GPano:FullPanoHeightPixels", xmpArea);
        vr180Image.imageData.mime = findXmlAttribute("GImage:Mime", xmpArea);
        vr180Image.imageData.data = imageData;
        return vr180Image;
    }

    @Override
    public final Bitmap getFrame(int frameIndex) {
        // Indexes 0 and 1 both decode the same embedded image, downsampled by decodeScaled; other
        // indexes give null.
        if (frameIndex != 0 && frameIndex != 1) {
            return null;
        }
        return ImageCodec.decodeScaled(this.imageData.data);
    }

    public final class ImageData {
        String mime;
        public byte[] data;
    }

    public final class PanoMetadata {
        public String widthPixels;
        public String heightPixels;
    }

    public final class Reserved {
    }
}
