/*
 * Holds the mutable settings of one player, kept in a static map so callers that use the same
 * string key share one instance through getInstance. Most members are plain getters and setters.
 * setParam, however, is a string-keyed entry point: it parses a value into the SceneParams held in
 * filmParams. For keys that carry an event code, it then calls onSourceEvent on every registered
 * SourceListener with that same object. setCameraPosition and setPortType route through setParam
 * so their changes also reach observers, while setFilmParam writes the same object without
 * notifying anyone. setMode, getWeaveMode and innerParams.lrMode keep the weave mode in step.
 */
package video.guard;

import android.content.Context;
import android.opengl.Matrix;
import android.util.SparseArray;

import com.peldavex.sdk.video.SceneParams;
import com.peldavex.sdk.video.common.FilmParam;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.DisplayMode;
import com.peldavex.sdk.video.consts.RotateAngle;
import com.peldavex.sdk.video.consts.ScaleMode;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.sdk.video.consts.ViewPoint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PlayerConfig {

    private int currentIndex = -1;
    private int vodLevel = 1;
    private int speed = 0;
    private SourceType sourceType;
    private float progress = 0.0F;
    private boolean paused;
    private boolean visible;
    private int viewX = 0;
    private int viewY = 0;
    private int displayIndex;

    /**
     * The default of 60 is set again in the constructor and changes only through setBufferCount.
     */
    private int bufferCount = 60;
    private int bufferSize;
    private int delay = 0;
    private int depthLevel = 14;

    /**
     * Raw mode from setMode. Only the values 2 and 3 are copied into weaveMode.
     */
    private int mode = 2;
    private int far = 40;
    private int far2d3dMode = 1;
    private int caliMode = 2;
    private Weave weave;
    /**
     * getWeaveMode keeps this at 2 or 3, reloading it from innerParams.lrMode.
     */
    private int weaveMode = 2;

    private boolean shown;
    private boolean inverted;

    /**
     * Supplies the name returned by getInnerName, and the lrMode that setMode writes and
     * getWeaveMode reads.
     */
    private SceneParams innerParams;
    private DisplayMode displayMode;
    private ViewPoint viewPoint;

    /**
     * Registry of instances by string key, read and written only inside the synchronized
     * getInstance. The HashMap also accepts a null key.
     */
    protected static Map instances = new HashMap(2);
    private ScaleMode scaleMode;
    private float scaleX;
    private float scaleY;
    private float threshold;
    /**
     * Maps a frame index to the FloatBuffer stored by setLeftFrame. rightFrames does the same for
     * setRightFrame.
     */
    private SparseArray leftFrames;
    private SparseArray rightFrames;
    /**
     * Filled lazily by getSessionKey from ChannelReader.readChannel.
     */
    private String sessionKey;

    private int[] dimensions;
    private boolean hidden;
    private int width;
    private int height;
    private boolean fullScreen;
    private boolean busy;
    private boolean pending;
    private boolean locked;
    private boolean muted;
    private boolean looping;
    private float[] position;
    private float[] vectorA;
    private float[] vectorB;
    private RotateAngle rotateAngle;
    /**
     * A four-by-four matrix in the column-major layout used by android.opengl.Matrix, rebuilt by
     * setRotateAngle.
     */
    private float[] rotationMatrix;

    /**
     * Called back by setIntValue after the new value is stored.
     */
    private IntListener listener;
    private Context context; // 安卓上下文
    private String iconPath;

    private int offsetX;
    private int offsetY;

    private int[] videoSize;
    private int screenWidth;
    private int screenHeight;
    private int frameRate;
    private boolean smooth;

    private float anchorX;
    private float anchorY;
    private float bars;
    private float cameraX;
    private float cameraY;
    private int portType;
    private int order;

    private int syncOffset;
    private double[] coefficientsA;
    private double[] coefficientsB;
    private int relayPort;
    private ShortBuffer indexBuffer;
    /**
     * Big-endian four-byte copy of the last value passed to setIntValue, which getIntValue
     * decodes.
     */
    private byte[] intBytes;
    /**
     * The SceneParams that setParam writes and hands to every observer. getFilmParams returns this
     * same object, so changes made through that reference fire no event.
     */
    private SceneParams filmParams;
    /**
     * SourceListener objects, notified in the order they were added. Duplicates are kept, and each
     * entry is notified once.
     */
    private List observers;
    private String dataPath;
    private boolean ldcEnabled;
    private int ldcMode;

    /**
     * The rotation matrix starts as identity, matching RA_RIGHT_0. pending starts true and stays
     * so until clearPending is called.
     */
    private PlayerConfig() {
        this.weave = Weave.INTERLACE;
        this.innerParams = new SceneParams();
        this.displayMode = DisplayMode.M_2D;
        this.viewPoint = ViewPoint.VP01;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.shown = true;
        this.inverted = false;
        this.hidden = false;
        this.speed = 0;
        this.bars = 0.0F;
        this.position = new float[] { 0.0F, 1.0F, 2.0F };
        // Both vectors keep their middle component at 0, the same rule setVectorA and setVectorB
        // enforce.
        this.vectorA = new float[] { 0.5F, 0.0F, 0.5F };
        this.vectorB = new float[] { 0.5F, 0.0F, -0.5F };
        this.rotateAngle = RotateAngle.RA_RIGHT_0;
        this.rotationMatrix = new float[] { 1.0F, 0.0F, 0.0F, 0.0F,
                                            0.0F, 1.0F, 0.0F, 0.0F,
                                            0.0F, 0.0F, 1.0F, 0.0F,
                                            0.0F, 0.0F, 0.0F, 1.0F };
        this.viewX = 0;
        this.viewY = 0;
        // dirty is declared further down beside isDirty. Where a field is declared does not affect
        // this assignment.
        this.dirty = false;
        this.scaleMode = ScaleMode.SCALE_MODE_RATIO_MAX_FULL;
        this.fullScreen = false;
        this.screenWidth = 1920;
        this.screenHeight = 1080;
        this.videoSize = new int[] { 0, 0 };
        this.frameRate = 14;
        this.smooth = false;
        this.threshold = 0.02F;
        this.syncOffset = 0;
        this.coefficientsA = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };
        this.coefficientsB = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };
        this.busy = false;
        this.pending = true;
        this.muted = false;
        this.looping = false;
        this.anchorX = 0.0F;
        this.anchorY = 0.0F;
        this.leftFrames = new SparseArray(2);
        this.rightFrames = new SparseArray(2);
        this.bufferCount = 60;
        this.delay = 0;
        this.filmParams = new SceneParams();
        this.observers = new ArrayList(2);
    }

    /**
     * Hands the context to DeviceInfo before reading the device id. Appends a fixed suffix to that
     * id, passes it with a fixed literal to DesCipher.encrypt, and returns whatever that call
     * returns.
     */
    public static String buildSdkKey(Context context) {
        DeviceInfo.setContext(context);

        String codeStr = "WZ-0000-SDK-KEY";
        String keyStr = DeviceInfo.getDeviceId2() + "SDK-3D";

        return DesCipher.encrypt(codeStr, keyStr);
    }

    /**
     * Reuses the stored instance only when the key exists and isCreate is false. Otherwise a fresh
     * instance with default settings replaces any earlier one under that key; holders of the old
     * object keep it, but no longer share state with new callers. Being synchronized on the class
     * makes the lookup and the put one step.
     */
    public static synchronized PlayerConfig getInstance(String key, boolean isCreate) {
        if (instances.containsKey(key) && !isCreate) {
            return (PlayerConfig)instances.get(key);
        }
        PlayerConfig instance = new PlayerConfig();
        instances.put(key, instance);
        return instance;
    }

    /**
     * Any parse failure gives 0.0 instead of an exception, null included. For example, "1.5" gives
     * 1.5 and "abc" gives 0.0.
     */
    private static float parseFloatSafe(String value) {
        try {
            return Float.parseFloat(value);
        }
        catch (Exception e) {}
        return 0.0F;
    }

    /**
     * Integer version of the same rule: "12" gives 12, while "12.5" or null give 0, so a bad value
     * cannot be told apart from a real zero.
     */
    private static int parseIntSafe(String value) {

        try {
            return Integer.parseInt(value);
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the live array, so a caller's writes change this configuration directly. The other
     * array getters below behave the same way.
     */
    public final float[] getPosition() {
        return position;
    }

    public final float[] getVectorA() {
        return vectorA;
    }

    public final float[] getVectorB() {
        return vectorB;
    }

    public final int getDisplayIndex() {
        return displayIndex;
    }

    public final RotateAngle getRotateAngle() {
        return rotateAngle;
    }

    public final float[] getRotationMatrix() {
        return rotationMatrix;
    }

    public final int getViewX() {
        return viewX;
    }

    public final int getViewY() {
        return viewY;
    }

    private boolean dirty;
    /**
     * Changed only by setDirty and clearDirty after construction.
     */
    public final boolean isDirty() {
        return dirty;
    }

    public final void clearDirty() {
        dirty = false;
    }

    public final ScaleMode getScaleMode() {
        return scaleMode;
    }

    public final boolean isFullScreen() {
        return fullScreen;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    public final int[] getVideoSize() {
        return videoSize;
    }

    public final int getFrameRate() {
        return frameRate;
    }

    public final int getSyncOffset() {
        return syncOffset;
    }

    public final boolean isSmooth() {
        return smooth;
    }

    public final float getThreshold() {
        return threshold;
    }

    public final double[] getCoefficientsA() {
        return coefficientsA;
    }

    public final boolean isBusy() {
        return busy;
    }

    /**
     * Whether the LDC pass is on. Nothing in the SDK sets it, so it stays off with mode 0.
     */
    public final boolean isLdcEnabled() {
        return ldcEnabled;
    }

    public final int getLdcMode() {
        return ldcMode;
    }

    /**
     * Pairs with setCoefficients, which sets pending again whenever new coefficients arrive.
     */
    public final void clearPending() {
        this.pending = false;
    }

    public final boolean isPending() {
        return pending;
    }

    public final boolean isLooping() {
        return looping;
    }

    public final float getAnchorX() {
        return anchorX;
    }

    public final float getAnchorY() {
        return anchorY;
    }

    public final int getRelayPort() {
        return relayPort;
    }

    /**
     * Reads settings back as text by key, ignoring case. Key names follow setParam rather than
     * field names: "port" reports filmParams.rgbMode and "xtalk" reports offsetPitch. For example,
     * after setParam("slant", "0.3"), getParam("SLANT") gives "0.3". Keys not listed here, such as
     * camX or rlport, return null.
     */
    public final String getParam(String key) {
        StringBuilder sb = null;
        if ("mode".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.mode);
        }
        else if ("port".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.filmParams.rgbMode);
        }
        else if ("slant".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.filmParams.slant);
        }
        else if ("pitch".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.filmParams.pitch);
        }
        else if ("ctview".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.filmParams.centerView);
        }
        else if ("xtalk".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.filmParams.offsetPitch);
        }
        else if ("xftw".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.filmParams.disparity);
        }
        else if ("far".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.far);
        }
        else if ("far2d3d".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.far2d3dMode);
        }
        else if ("bars".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.bars);
        }
        else if ("calimode".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.caliMode);
        }
        if (sb == null) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Clamps to the range 0 to 1: 1.5 stores 1.0 and -0.2 stores 0.0. NaN fails both comparisons
     * and is stored as it is.
     */
    public final void setProgress(float progress) {
        if (progress < 0.0F) {
            progress = 0F;
        }
        if (progress > 1.0F) {
            progress = 1F;
        }
        this.progress = progress;
    }

    /**
     * centerY is written before either setParam call, so both the camX event (4103) and the camY
     * event (4104) deliver a SceneParams that already holds both coordinates. setParam then parses
     * each value again from its string form into the same fields.
     */
    public final void setCameraPosition(float x, float y) {
        this.cameraX = x;
        this.cameraY = y;
        if (this.filmParams != null) {
            this.filmParams.centerX = x;
            this.filmParams.centerY = y;
        }
        setParam("camX", String.valueOf(x));
        setParam("camY", String.valueOf(y));
    }

    /**
     * Only weaveMode changes here. getWeaveMode reloads from innerParams.lrMode first, so this
     * value is replaced unless lrMode holds the same one.
     */
    public final void setWeaveMode(int mode) {
        this.weaveMode = mode;
    }

    public final void setOffset(int x, int y) {
        this.offsetY = y;
        this.offsetX = x;
    }

    public final void setPosition(int x, int y, int z) {
        this.position[0] = x;
        this.position[1] = y;
        this.position[2] = z;
    }

    /**
     * Replaces any buffer already stored under the same index.
     */
    public final void setLeftFrame(int index, FloatBuffer buffer) {
        leftFrames.put(index, buffer);
    }

    /**
     * Writes filmParams directly and notifies no observer, unlike setParam. The two integer cases
     * leave the field unchanged on a bad number, while the float cases store 0.0 through
     * parseFloatSafe.
     */
    public final void setFilmParam(FilmParam filmParam, String value) {
        switch (filmParam) {
            case vod:
                filmParams.fScale = parseFloatSafe(value);
                break;
            case CameraX:
                filmParams.centerX = parseFloatSafe(value);
                break;
            case CameraY:
                filmParams.centerY = parseFloatSafe(value);
                break;
            case slant:
                filmParams.slant = parseFloatSafe(value);
                break;
            case pitch:
                filmParams.pitch = parseFloatSafe(value);
                break;
            case ctview:
                filmParams.centerView = parseFloatSafe(value);
                break;
            case film_type:
                try {
                    filmParams.weaveMode = Integer.parseInt(value);
                }
                catch (Exception e) {}
                break;
            case rgbmod:
                try {
                    filmParams.rgbMode = Integer.parseInt(value);
                }
                catch (Exception e) {}
            default:
                break;
        }
    }

    public final void setWeave(Weave weave) {
        this.weave = weave;
    }

    public final void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
    }

    /**
     * Rotates about the z axis: 90 uses -90 degrees, 180 uses -180, and 270 uses +90, which is the
     * same as -270. RA_RIGHT_0, or any value not listed, leaves the identity.
     */
    public final void setRotateAngle(RotateAngle angle) {
        this.rotateAngle = angle;
        // Resetting first stops rotations from adding up over repeated calls.
        Matrix.setIdentityM(this.rotationMatrix, 0);
        switch (angle) {
        case RA_RIGHT_90:
            Matrix.rotateM(this.rotationMatrix, 0, -90.0F, 0.0F, 0.0F, 1.0F);
            break;
        case RA_RIGHT_180:
            Matrix.rotateM(this.rotationMatrix, 0, -180.0F, 0.0F, 0.0F, 1.0F);
            break;
        case RA_RIGHT_270:
            Matrix.rotateM(this.rotationMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
        default:
            break;
        }
    }

    public final void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public final void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public final void setViewPoint(ViewPoint viewPoint) {
        this.viewPoint = viewPoint;
    }

    // 按键名更新参数，有事件码时通知所有观察者
    public final void setParam(String key, String value) {
        int type = -1;
        if ("mode".equalsIgnoreCase(key)) {
            // setMode also syncs innerParams.lrMode.
            setMode(parseIntSafe(value));
        }
        else if ("port".equalsIgnoreCase(key)) {
            filmParams.rgbMode = parseIntSafe(value);
            type = 4102;
        }
        else if ("slant".equalsIgnoreCase(key)) {
            filmParams.slant = parseFloatSafe(value);
            type = 4098;
        }
        else if ("pitch".equalsIgnoreCase(key)) {
            filmParams.pitch = parseFloatSafe(value);
            type = 4097;
        }
        else if ("ctview".equalsIgnoreCase(key)) {
            filmParams.centerView = parseFloatSafe(value);
            type = 4099;
        }
        else if ("xtalk".equalsIgnoreCase(key)) {
            filmParams.offsetPitch = parseFloatSafe(value);
            type = 4101;
        }
        else if ("xftw".equalsIgnoreCase(key)) {
            // Disparity is parsed as an integer, so "2.5" stores 0.
            filmParams.disparity = parseIntSafe(value);
            type = 4100;
        }
        else if ("far".equalsIgnoreCase(key)) {
            try {
                far = parseIntSafe(value);
            }
            catch (Exception e1) {
                return;
            }
        }
        else if ("far2d3d".equalsIgnoreCase(key)) {
            try {
                far2d3dMode = parseIntSafe(value);
            }
            catch (Exception e1) {
                return;
            }
        }
        else if ("calimode".equalsIgnoreCase(key)) {
            try {
                caliMode = parseIntSafe(value);
            }
            catch (Exception e1) {
                return;
            }
        }
        else if ("bars".equalsIgnoreCase(key)) {
            try {
                bars = parseFloatSafe(value);
            }
            catch (Exception e1) {
                return;
            }
        }
        else if ("icon_show".equalsIgnoreCase(key)) {
            try {
                iconPath = value;
            }
            catch (Exception e1) {
                return;
            }
        }
        else if ("camX".equalsIgnoreCase(key)) {
            try {
                cameraX = parseFloatSafe(value);
                filmParams.centerX = cameraX;
                type = 4103;
            }
            catch (Exception e1) {
                return;
            }
        }
        else if ("camY".equalsIgnoreCase(key)) {
            try {
                cameraY = parseFloatSafe(value);
                filmParams.centerY = cameraY;
                type = 4104;
            }
            catch (Exception e1) {
                return;
            }
        }
        else if ("rlport".equalsIgnoreCase(key)) {
            try {
                relayPort = parseIntSafe(value);
                // The same number goes into both relayPort and filmParams.weaveMode.
                filmParams.weaveMode = relayPort;
                type = 4105;
            }
            catch (Exception e1) {
                return;
            }
        }
        
        if (type == -1) {
            return;
        }
        
        // Every observer receives the same filmParams object. An observer that calls addObserver
        // inside onSourceEvent makes the ArrayList iterator throw ConcurrentModificationException
        // on its next step.
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            SourceListener observer  = (SourceListener)iterator.next();
            observer.onSourceEvent(type, filmParams);
        }
    }

    public final void setIndexBuffer(ShortBuffer indexBuffer) {
        this.indexBuffer = indexBuffer;
    }

    public final void setListener(IntListener listener) {
        this.listener = listener;
    }

    public final void addObserver(SourceListener observer) {
        this.observers.add(observer);
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Copies at most five values from each array, the length of the stored arrays. A longer input
     * has its extra entries ignored, and a shorter one leaves the remaining stored values as they
     * were; for example, seven values for A copy indices 0 to 4. coefficientsA must not be null,
     * while a null coefficientsB is skipped.
     */
    public final void setCoefficients(double[] coefficientsA, double[] coefficientsB) {
        int count = coefficientsA.length;
        for (int index = 0; index < count; ++index) {
            if (index >= this.coefficientsA.length) {
                break;
            }
            this.coefficientsA[index] = coefficientsA[index];
        }
        int size = 0;
        while (coefficientsB != null && size < coefficientsB.length) {
            if (size >= this.coefficientsB.length) {
                break;
            }
            this.coefficientsB[size] = coefficientsB[size];
            ++size;
        }
        // Marks the new coefficients as pending until clearPending is called.
        this.pending = true;
    }

    /**
     * Stores the caller's array itself, and getDimensions returns that same reference.
     */
    public final void setDimensions(int[] dimensions) {
        this.dimensions = dimensions;
    }

    public final ShortBuffer getIndexBuffer() {
        return indexBuffer;
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    public final int getBufferCount() {
        return bufferCount;
    }

    public final int getDelay() {
        return delay;
    }

    /**
     * A zero factor is ignored and the previous factor kept. Negative factors are stored.
     */
    public final void setScaleX(float factor) {
        if (factor != 0F) {
            this.scaleX = factor;
        }
    }

    /**
     * The middle component is forced to 0 whatever the caller passes.
     */
    public final void setVectorA(float x, float z) {
        vectorA[0] = x;
        vectorA[1] = 0.0F;
        vectorA[2] = z;
    }

    public final void setVodLevel(int level) {
        this.vodLevel = level;
    }

    public final void setRightFrame(int index, FloatBuffer buffer) {
        rightFrames.put(index, buffer);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setDataPath(String path) {
        this.dataPath = path;
    }

    public final void setShown(boolean shown) {
        this.shown = shown;
    }

    public final int[] getDimensions() {
        return dimensions;
    }

    public final DisplayMode getDisplayMode() {
        return displayMode;
    }

    public final void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public final void setScaleY(float factor) {
        if (factor != 0.0F) {
            this.scaleY = factor;
        }
    }

    public final void setVectorB(float x, float z) {
        this.vectorB[0] = x;
        this.vectorB[1] = 0.0F;
        this.vectorB[2] = z;
    }

    /**
     * Values above 1 are ignored, while 0, 1 and negative values are accepted. rgbMode is written
     * here and again by setParam("port"), which also fires event 4102.
     */
    public final void setPortType(int type) {
        if (type > 1) {
            return;
        }
        this.portType = type;
        if (this.filmParams != null) {
            this.filmParams.rgbMode = this.portType;
        }
        setParam("port", String.valueOf(type));
    }

    public final void setView(int x, int y) {
        this.viewX = x;
        this.viewY = y;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public final void setAnchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    /**
     * Only modes 2 and 3 update weaveMode; any other mode is stored but leaves weaveMode as it
     * was. For example, after setMode(3), setMode(5) keeps weaveMode and lrMode at 3 while getMode
     * returns 5.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 2 ||
            this.mode == 3) {
            this.weaveMode = this.mode;
        }
        if (this.innerParams != null) {
            this.innerParams.lrMode = this.weaveMode;
        }
    }

    public final void setScreenSize(int sw, int sh) {
        this.screenWidth = sw;
        this.screenHeight = sh;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * lrMode takes priority over the stored field. Any value other than 2 or 3 becomes 2 and is
     * written back to weaveMode, so this getter can change state; for example, lrMode 0 returns 2.
     */
    public final int getWeaveMode() {
        if (this.innerParams != null) {
            this.weaveMode = this.innerParams.lrMode;
        }
        if (this.weaveMode != 2
                && this.weaveMode != 3) {
            this.weaveMode = 2;
        }
        return this.weaveMode;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * array() returns the whole backing array, so flip has no effect on what is stored. For
     * example, 258 is stored as {0, 0, 1, 2}.
     */
    public final void setIntValue(int value) {

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(value);
        ((Buffer) buffer).flip();
        intBytes = buffer.array();
        if (this.listener != null) {
            this.listener.onIndexChanged(value);
        }
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Writes order into both offsetCtview and rgbMode. setParam matches no "order" key, so the
     * call below changes nothing and fires no event.
     */
    public final void setOrder(int order) {
        this.order = order;
        if (this.filmParams != null) {
            this.filmParams.offsetCtview = order;
            this.filmParams.rgbMode = order;
        }
        setParam("order", String.valueOf(order));
    }

    public final int getVodLevel() {
        return vodLevel;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final SceneParams getFilmParams() {
        return filmParams;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final void setDisplayIndex(int index) {
        this.displayIndex = index;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public final void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public final int getWidth()  {
        return width;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    public final void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    public final void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public final int getHeight() {
        return height;
    }

    public final void setSyncOffset(int offset) {
        this.syncOffset = offset;
    }

    public final boolean isShown() {
        return shown;
    }

    /**
     * SparseArray.get returns null when no buffer was stored for the index.
     */
    public final FloatBuffer getLeftFrame(int index) {
        return (FloatBuffer)leftFrames.get(index);
    }

    public final boolean isInverted() {
        return inverted;
    }

    public final FloatBuffer getRightFrame(int index) {
        return (FloatBuffer)rightFrames.get(index);
    }

    public final int getMode() {
        return mode;
    }

    public final void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * innerParams is always created by the constructor, so this returns its filmId.
     */
    public final String getInnerName() {
        if (this.innerParams != null) {
            return this.innerParams.filmId;
        }
        return null;
    }

    public final void setBufferCount(int count) {
        this.bufferCount = count;
    }

    /**
     * Returns 0 until setIntValue has been called.
     */
    public final int getIntValue() {
        if (this.intBytes == null) {
            return 0;
        }

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put(this.intBytes);
        ((Buffer) buffer).flip();// need flip
        return buffer.getInt();
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final Weave getWeave() {
        return weave;
    }

    /**
     * Caches the first non-null result of ChannelReader.readChannel. A null result is requested
     * again on the next call.
     */
    public final String getSessionKey() {
        if (this.sessionKey == null) {
            this.sessionKey = ChannelReader.readChannel();
        }

        return this.sessionKey;
    }

    public final SourceType getSourceType() {
        return sourceType;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final ViewPoint getViewPoint() {
        return viewPoint;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final int getSpeed() {
        return speed;
    }
}
