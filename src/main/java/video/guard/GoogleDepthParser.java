/*
 * Reads JPEG files that carry depth data in XMP metadata. isGoogleDepthImage first checks the
 * header and a 1024-byte window, then scans the whole file for a GDepth:Data attribute. parse
 * walks the leading JPEG markers, joins the APP1 payloads into text and passes it to parseXmp.
 * parseXmp fills a new instance with base64-decoded image and depth bytes, focus and depth
 * attributes, and an indented camera-info text block. getFrame then hands the image or depth bytes
 * to ImageCodec by index.
 */
package video.guard;

import android.graphics.Bitmap;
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

public final class GoogleDepthParser extends Image3DReader {
  // for camera info text
  public static final byte indent[] = { 32, 32, 32, 32, 32, 32 };
  public static final byte newline[] = { 10 };
  public FocusInfo focusInfo;
  public ImageInfo imageInfo;
  /**
   * This is the indented text built by parseXmp; it is null on a fresh instance or when building
   * it failed.
   */
  public byte[] cameraInfo;
  public DepthInfo depthInfo;

  public GoogleDepthParser() {
    super();
    this.focusInfo = new FocusInfo();
    this.imageInfo = new ImageInfo();
    this.depthInfo = new DepthInfo();
    this.cameraInfo = null;
  }

  /**
   * Returns the value of the first name="value" found, matched case-insensitively, or null if
   * none; the value must contain no whitespace.
   */
  private static String findAttribute(String name, String content) {
    Matcher matcher;
    String result = null;
    matcher = Pattern.compile(name + "=\"([\\S]*)\"",
        Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(content);
    if (matcher.find()) {
      result = matcher.group(1);
    }

    return result;
  }

  /**
   * This is a two-stage check: it rejects quickly on the header or when "GDepth:" is missing from
   * the first window after the first segment, and only then reads the whole file. It returns false
   * on any exception while opening or reading.
   */
  @SuppressWarnings("resource")
  public static boolean isGoogleDepthImage(String filename) {
    Log.d("Images3DGoogle", "Check the file " + filename + " for Google image 3D.");
    RandomAccessFile raf = null;
    int bufIndexDEX;

    try {
      raf = new RandomAccessFile(filename, "r");
      int soi = raf.readInt();
      // Clearing the low five bits accepts any second marker from 0xFFE0 to 0xFFFF after 0xFFD8,
      // so an APP1 start such as 0xFFD8FFE1 also passes.
      soi &= 0xFFFFFFE0;
      if (soi != 0xffd8ffe0) {
        return false;
      }
      // This is the length of the first segment, which counts its own two length bytes.
      int app0header_len = raf.readShort();
      byte[] trioBuf = new byte[1024];
      // The first segment's length field starts at offset 4 and spans len bytes, so 4 + len is the
      // offset of the next marker, where the 1024-byte scan starts.
      raf.seek(app0header_len + 4);
      raf.read(trioBuf);
      String trioBufStr = new String(trioBuf, "utf8");

      // Only this window is searched; a file whose "GDepth:" text lies outside it is rejected
      // here.
      bufIndexDEX = trioBufStr.indexOf("GDepth:");
    } catch (Exception e) {
      Log.d("Images3DGoogle", "The Exception occured: " + e);
      return false;
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          Log.e("Images3DGoogle", "Exception: " + e);
        }
      }
    }

    if (bufIndexDEX == -1) {
      return false;
    }

    byte[] fileData;
    try {
      // The whole file is loaded, and ISO-8859-1 maps each byte to exactly one char, so binary
      // image data cannot break the decoding.
      fileData = StreamUtils2.readBytes(new FileInputStream(filename));
      String content = new String(fileData, "ISO-8859-1");

      Matcher matcher = Pattern.compile("GDepth:Data=\"",
          Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(content);

      // This is true if GDepth:Data=" appears anywhere in the file, ignoring case.
      return matcher.find();
    } catch (FileNotFoundException e) {
      Log.e("Images3DGoogle", "ERROR" + e);
    } catch (UnsupportedEncodingException e) {
      Log.e("Images3DGoogle", "ISO-8859-1" + e);
    }

    return false;
  }

  /**
   * Walks markers from offset 0: it accepts SOI, skips APP0 segments, and appends each APP1
   * payload, past a 75-byte header when the payload is longer. The first other marker ends the
   * walk. It returns null on any exception, including end of file before such a marker, or when no
   * APP1 data was gathered.
   */
  @SuppressWarnings("resource")
  public static GoogleDepthParser parse(String strFilename) {
    Log.d("Images3DGoogle", "parse file " + strFilename);
    RandomAccessFile raf = null;

    String content = null;
    ByteArrayOutputStream out = null;

    try {
      raf = new RandomAccessFile(strFilename, "r");
      out = new ByteArrayOutputStream();

      raf.seek(0);
      while (true) {
        boolean buf_filled = false;
        int soi = raf.readUnsignedShort() & 0xffff;

        if (soi == 0xffd8) {
          buf_filled = true;
        } else if (soi == 0xffe0) {
          // The length counts its own two bytes, so subtracting 2 skips exactly to the next
          // marker.
          raf.skipBytes(raf.readUnsignedShort() - 2);
          buf_filled = true;
        } else if (soi == 0xffe1) {
          // len is the payload without the two length bytes; a length field of 1000 gives 998, of
          // which 75 are skipped and 923 read below.
          int len = raf.readUnsignedShort() - 2;

          // skip a 75-byte header in front of the APP1 data when the segment is long enough
          int offSet = 0;
          if (len > 75) {
            len = len - 75;
            offSet = 75;
          }

          raf.skipBytes(offSet);

          byte[] buf = new byte[len];
          raf.read(buf);
          // Payloads are appended back to back, so XMP split over several APP1 segments is joined
          // into one text.
          out.write(buf);

          buf_filled = true;
        }

        // Any marker other than SOI, APP0 or APP1, for example a quantization table or
        // start-of-scan, ends the walk, so only metadata before it is read.
        if (!buf_filled) {
          break;
        }
      }

    } catch (Exception e) {
      Log.d("Images3DGoogle", "The Exception occured: " + e);
      return null;
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          Log.e("Images3DGoogle", "raf Exception: " + e);
        }
      }
    }

    if (out != null && out.size() != 0) {
      // The gathered bytes are turned into text with the platform default charset.
      content = out.toString();
    } else {
      return null;
    }

    return parseXmp(content);
  }

  /**
   * Requires GImage:Data to be followed, with only whitespace between, by GDepth:Data. It returns
   * null if either is missing, empty or not decodable base64. The other attributes are optional
   * and stay null when absent.
   */
  @SuppressWarnings("resource")
  private static GoogleDepthParser parseXmp(String content) {
    if (content == null || content.isEmpty()) {
      return null;
    }

    // The values cannot contain whitespace, because [\\S]* cannot cross it to reach the closing
    // quote.
    Matcher matcher = Pattern.compile("GImage:Data=\"([\\S]*)\"\\s*GDepth:Data=\"([\\S]*)\"",
        Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(content);
    String strImageBase64 = null;
    String strDepthBase64 = null;

    if (matcher.find()) {
      strImageBase64 = matcher.group(1);
      strDepthBase64 = matcher.group(2);
    }

    // check data
    if (strImageBase64 == null || strImageBase64.isEmpty()
        || strDepthBase64 == null || strDepthBase64.isEmpty()) {
      return null;
    }

    byte[] imageData = null;
    try {
      // Invalid base64 is logged and leaves imageData null, which the next check turns into a null
      // result.
      imageData = Base64.decode(strImageBase64, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      Log.e("Images3DGoogle", "Image decode64 exception: " + e);
    }

    if (imageData == null || imageData.length == 0) {
      return null;
    }

    byte[] depthData = null;
    try {
      // The depth data gets the same treatment as the image: bad base64 or an empty result makes
      // parseXmp return null.
      depthData = Base64.decode(strDepthBase64, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      Log.e("Images3DGoogle", "Depth decode64 exception: " + e);
    }

    if (depthData == null || depthData.length == 0) {
      return null;
    }

    // parse
    GoogleDepthParser parser = new GoogleDepthParser();

    parser.focusInfo.blurAtInfinity = findAttribute("GFocus:BlurAtInfinity", content);
    parser.focusInfo.focalDistance = findAttribute("GFocus:FocalDistance", content);
    parser.focusInfo.focalPointX = findAttribute("GFocus:FocalPointX", content);
    // Because the pattern ignores case, this lower-case name still matches GFocus:FocalPointY.
    parser.focusInfo.focalPointY = findAttribute("GFocus:focalPointY", content);

    parser.imageInfo.mime = findAttribute("GImage:Mime", content);
    parser.imageInfo.data = imageData;

    // These values are kept as the raw attribute text; none is parsed into a number.
    parser.depthInfo.format = findAttribute("GDepth:Format", content);
    parser.depthInfo.near = findAttribute("GDepth:Near", content);
    parser.depthInfo.far = findAttribute("GDepth:Far", content);
    parser.depthInfo.mime = findAttribute("GDepth:Mime", content);
    parser.depthInfo.data = depthData;

    // build the camera info text
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Each line is six spaces, Name="value" and a newline; an absent value prints as "null"
      // through String.format.
      out.write(indent);
      out.write(String.format("Focus:BlurAtInfinity=\"%s\"", parser.focusInfo.blurAtInfinity)
          .getBytes());
      out.write(newline);

      out.write(indent);
      out.write(String.format("Focus:FocalDistance=\"%s\"", parser.focusInfo.focalDistance)
          .getBytes());
      out.write(newline);

      out.write(indent);
      out.write(String.format("Focus:FocalPointX=\"%s\"", parser.focusInfo.focalPointX).getBytes());
      out.write(newline);

      out.write(indent);
      out.write(String.format("Focus:FocalPointY=\"%s\"", parser.focusInfo.focalPointY).getBytes());
      out.write(newline);

      out.write(indent);
      out.write(String.format("GDepth:Format=\"%s\"", parser.depthInfo.format).getBytes());
      out.write(newline);

      out.write(indent);
      out.write(String.format("GDepth:Near=\"%s\"", parser.depthInfo.near).getBytes());
      out.write(newline);

      out.write(indent);
      out.write(String.format("GDepth:Far=\"%s\"", parser.depthInfo.far).getBytes());
      out.write(newline);

      // Only focus and depth-range lines are written; neither mime value is included.
      parser.cameraInfo = out.toByteArray();
    } catch (IOException e) {
      Log.e("Images3DGoogle", "Write CameraInfo Exception." + e);
      parser.cameraInfo = null;
    }

    return parser;
  }

  /**
   * Indexes 0 and 1 both give the colour image, 2 gives the depth map and any other index gives
   * null; each call passes the stored bytes to ImageCodec.decodeScaled again.
   */
  @Override
  public final Bitmap getFrame(int idx) {
    switch (idx) {
      case 0:
      case 1:
        return ImageCodec.decodeScaled(this.imageInfo.data);

      case 2:
        return ImageCodec.decodeScaled(this.depthInfo.data);

      default:
        return null;
    }
  }

  /**
   * A summary of the parsed attributes on three lines; the image and depth bytes are left out.
   */
  @Override
  public final String toString() {
    return "GFocus:BlurAtInfinity " + this.focusInfo.blurAtInfinity + ", "
        +
        "GFocus:focalDistance " + this.focusInfo.focalDistance + ", " +
        "GFocus:focalPointX " + this.focusInfo.focalPointX + ", " +
        "GFocus:focalPointY " + this.focusInfo.focalPointY
        +
        "\n " +
        "GImage:Mime " + this.imageInfo.mime
        +
        "\n " +
        "GDepth:Format " + this.depthInfo.format + ", " +
        "GDepth:Near " + this.depthInfo.near + ", " +
        "GDepth:Far " + this.depthInfo.far + ", " +
        "GDepth:Mime " + this.depthInfo.mime;
  }

  /**
   * Inner, non-static holders of the raw attribute strings, so they can only be created through a
   * parser instance.
   */
  public final class FocusInfo {
    String blurAtInfinity;
    public String focalDistance;
    String focalPointX;
    String focalPointY;
  }

  public final class ImageInfo {
    public byte[] data;
    String mime;
  }

  public final class DepthInfo {
    public byte[] data;
    public String far;
    String format;
    String mime;
    public String near;
  }
}
