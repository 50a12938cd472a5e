/*
 * Draws a video texture onto the inside of a sphere twice, once per eye, into side-by-side
 * viewports of whatever target textureHelper binds. buildGeometry fills direct buffers with sphere
 * vertices, triangle indices and one texture-coordinate set per eye. setMode rebuilds those
 * buffers for one of four frame layouts on a 180° or 360° sphere. The constructor compiles and
 * links the shader program. render rebuilds the MVP matrix when matrixDirty is set, draws both
 * eyes and restores the caller's viewport, and getOutputTexture returns the texture id it
 * captured.
 */
package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.util.SparseArray;

import com.peldavex.sdk.utils.WZLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class VrRenderer {
    private int             program;
    /**
     * Attribute and uniform locations are looked up once in the constructor; a lookup gives -1 if
     * the linked program lacks the name.
     */
    int                     positionLocation;
    int                     texCoordLocation;
    int                     mvpLocation;

    private FloatBuffer     vertexBuffer;
    private ShortBuffer     indexBuffer;
    private FloatBuffer     leftTexCoords;
    private FloatBuffer     rightTexCoords;
    /**
     * Input texture sampled by both eyes, set through setTextureId. render binds it as
     * GL_TEXTURE_2D, so it must be a 2D texture.
     */
    private int             textureId;

    private int indexCount;

    /**
     * Starts as identity and is never changed in this class, so it adds nothing to the MVP
     * product.
     */
    private float[] modelMatrix      = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    private float[] projectionMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Cached between frames and recomputed only when matrixDirty is true.
     */
    private float[] mvpMatrix        = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Holds the last raw value passed to setMode. An unknown value is stored as given, even though
     * the geometry falls back to layout 1.
     */
    public int      mode             = 1;

    private SparseArray leftCache = new SparseArray(2);
    private SparseArray rightCache = new SparseArray(2);

    /**
     * fieldOfView is the vertical angle in degrees passed to perspectiveM. xShift and pitch are
     * rotation angles in degrees about the y and x axes. None of them takes effect until
     * matrixDirty is true.
     */
    public int fieldOfView = 60;
    public boolean matrixDirty = true;
    public float xShift = 0.0f;
    public float pitch = 0.0f;
    /**
     * Scratch matrices reused by render so that no arrays are allocated per frame; render
     * overwrites pitchMatrix with the combined rotation each time.
     */
    private float[] pitchMatrix = new float[16];
    private float[] yawMatrix = new float[16];
    private float[] tempMatrix = new float[16];
    private float[] combinedMatrix = new float[16];

    public VrRenderer() {
        // Side-by-side layout on a 180° sphere is the starting geometry, matching the initial
        // value of mode.
        buildGeometry(1, 180);
        Log.v("VR180", "loadShader:");
        // aPosition receives three floats per vertex, so GL fills w with 1. aTextureCoord receives
        // two floats, and only .xy is passed on.
        String    vertex   =
                "//#version 100\n" +
                        "attribute  vec4 aPosition;\n" +
                        "attribute  vec4 aTextureCoord;\n" +
                        "uniform mat4 u_MVPMatrix;\n" +
                        "varying  vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "   vTextureCoord = aTextureCoord.xy;\n" +
                        "   gl_Position = u_MVPMatrix * aPosition;\n" +
                        "}\n";
        // This needs a current GL context on the calling thread, as does every GLES20 call in this
        // class.
        int       vs = GLES20.glCreateShader( GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource( vs, vertex );
        GLES20.glCompileShader( vs );

        int[] status = new int[1];
        GLES20.glGetShaderiv(vs, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile is logged and the handle reset to 0, and construction carries on.
        if (status[0] == 0) {
            Log.e("VR180", "Failed to compile vertex shader:" + GLES20.glGetShaderInfoLog(vs));
            GLES20.glDeleteShader(vs);
            vs = 0;
        }

        // The sampler uniform is never set, so it keeps its default of 0 and reads texture unit 0,
        // the unit render activates.
        String    fragment =
                "//#version 100\n" +
                        "precision mediump float;\n" +
                        "uniform sampler2D   sTexture;\n" +
                        "varying  vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "}";
        int       fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER );
        GLES20.glShaderSource( fs, fragment );
        GLES20.glCompileShader( fs );

        GLES20.glGetShaderiv(fs, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w("VR180", "Failed to compile fragment shader:" + GLES20.glGetShaderInfoLog(fs));
            GLES20.glDeleteShader(fs);
            fs = 0;
        }

        // 创建OpenGL ES程序
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);

        // Locations are looked up after linking, because the attribute and uniform queries need a
        // linked program.
        GLES20.glUseProgram(program);
        positionLocation = GLES20.glGetAttribLocation( program, "aPosition" );
        texCoordLocation = GLES20.glGetAttribLocation( program, "aTextureCoord" );
        mvpLocation      = GLES20.glGetUniformLocation(program, "u_MVPMatrix");

        textureHelper = new FrameBuffer();
    }

    /**
     * Logs and throws on the first pending GL error, so the loop never runs twice. When it fires
     * inside render, the unbind and viewport restore at the end of render do not run.
     */
    private static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            WZLog.e("VR180", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Builds a 16 × 31 vertex grid (rows + 1 by columns + 1) on a sphere, with per-eye texture
     * coordinates for the given layout and triangle indices, and copies them into direct buffers.
     * It makes no GL calls, so it only replaces the Java-side buffers that the next render reads.
     */
    private void buildGeometry(int mode, int fov) {
        int rows = 15;
        int columns = 30;
        float[] coords = new float[(rows + 1) * (columns + 1) * 3];
        float[] leftTexCoords = new float[(rows + 1) * (columns + 1) * 2];
        float[] rightTexCoords = new float[(rows + 1) * (columns + 1) * 2];
        short[] indices = new short[(rows + 1) * (columns + 1) * 6];
        float x = 0, y = 0, z = 0;

        int texCount = 0;
        int count = 0;
        int offset3D = 0;

        for (short j = 0; j < rows + 1; ++j) {
            for (short k = 0; k < columns + 1; ++k) {
                // Across columns, theta is k·π/30 for 180 (0 to π) or k·2π/30 for 360 (0 to 2π).
                // Down the rows, phi is j·π/15 (0 to π). -sin(phi - π/2) equals cos phi, so y runs
                // from 1 at j = 0 to -1 at j = 15. Only 180 and 360 set a position, and setMode
                // passes nothing else.
                if (fov == 180) {
                    double theta = k * 3.1415927f * (1.0f / columns);
                    float phi = j * 3.1415927f * (1.0f / rows);
                    x = (float) (Math.cos(theta) * Math.sin(phi));
                    y = -(float) Math.sin(phi + (-1.5707964f));
                    z = (float) (Math.sin(theta) * Math.sin(phi));
                } else if (fov == 360) {
                    double theta = k * 6.2831855f * (1.0f / columns);
                    float phi = j * 3.1415927f * (1.0f / rows);
                    x = (float) (Math.cos(theta) * Math.sin(phi));
                    y = -(float) Math.sin(phi + (-1.5707964f));
                    z = (float) (Math.sin(theta) * Math.sin(phi));
                }

                // Texture layout: 1 = left/right halves, 2 = top/bottom halves, 3 = full frame, 4 = mirrored halves
                if (mode == 1) {
                    offset3D = 1;
                    float texMinX = k * (1.0f / columns) / (offset3D + 1.0f);
                    float texMinY = j * (1.0f / rows);
                    leftTexCoords[texCount] = texMinX;
                    rightTexCoords[texCount] = texMinX + 0.5f;
                    ++texCount;
                    rightTexCoords[texCount] = leftTexCoords[texCount] = 1.0f - texMinY;
                    ++texCount;
                } else if (mode == 2) {
                    offset3D = 1;
                    float texMinX = k * (1.0f / columns);
                    float texMinY = j * (1.0f / rows) / (offset3D + 1.0f);
                    leftTexCoords[texCount] = texMinX;
                    rightTexCoords[texCount] = texMinX;
                    ++texCount;
                    leftTexCoords[texCount] = (1.0f - texMinY);
                    rightTexCoords[texCount] = 0.5f - texMinY;
                    ++texCount;
                } else if (mode == 3) {
                    float texMinX = k * (1.0f / columns);
                    float texMinY = j * (1.0f / rows);
                    rightTexCoords[texCount] = leftTexCoords[texCount] = texMinX;
                    ++texCount;
                    rightTexCoords[texCount] = leftTexCoords[texCount] = 1.0f - texMinY;
                    ++texCount;
                } else if (mode == 4) {
                    offset3D = 1;
                    float texMinX = k * (1.0f / columns) / (offset3D + 1.0f);
                    float texMinY = j * (1.0f / rows);
                    leftTexCoords[texCount] = texMinX;
                    rightTexCoords[texCount] = 1.0f - texMinX;
                    ++texCount;
                    leftTexCoords[texCount] = (1.0f - texMinY);
                    rightTexCoords[texCount] = leftTexCoords[texCount];
                    ++texCount;
                }

                // The stored position is (-x, y, -z), since -y·-1 = y. For 180, sin theta is at
                // least 0, so z is at most 0 and the hemisphere lies on -z, in front of a camera
                // at the origin looking down -z. k = 0 lands on the -x side and k = 30 on the +x
                // side.
                coords[count++] = x * -1.0f;
                coords[count++] = -y * -1.0f;
                coords[count++] = -1.0f * z;
            }
        }

        count = 0;

        // Each grid cell (i, k) becomes two triangles that share the edge from (k+1, i) to (k,
        // i+1). With a row stride of 31, cell (0, 0) gives 0, 31, 1 and 1, 31, 32. The largest
        // index, 15·31 + 30 = 495, fits in a short.
        for (short i = 0; i < rows; ++i) {
            for (short k = 0; k < columns; ++k) {
                indices[count++] = (short) (k + (columns + 1) * i);
                indices[count++] = (short) (k + (columns + 1) * (i + 1));
                indices[count++] = (short) (k + 1 + (columns + 1) * i);

                indices[count++] = (short) (k + 1 + (columns + 1) * i);
                indices[count++] = (short) (k + (columns + 1) * (i + 1));
                indices[count++] = (short) (k + 1 + (columns + 1) * (i + 1));
            }
        }

        // GLES20 client-side attribute and index pointers need direct, native-order buffers, at 4
        // bytes per float and 2 per short. position(0) after put rewinds each buffer so GL reads
        // from the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(coords);
        vertexBuffer.position(0);

        bb = ByteBuffer.allocateDirect(leftTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.leftTexCoords = bb.asFloatBuffer();
        this.leftTexCoords.put(leftTexCoords);
        this.leftTexCoords.position(0);

        bb = ByteBuffer.allocateDirect(rightTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.rightTexCoords = bb.asFloatBuffer();
        this.rightTexCoords.put(rightTexCoords);
        this.rightTexCoords.position(0);

        bb = ByteBuffer.allocateDirect(indices.length * 2);
        bb.order(ByteOrder.nativeOrder());
        indexBuffer = bb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
        indexCount = indices.length;
    }

    /**
     * Created in the constructor. render draws between its bind and unbind and takes its texture
     * id as outputTexture.
     */
    FrameBuffer textureHelper = null;
    private int outputTexture;

    /**
     * Returns the id captured during the last render, or 0 before the first one.
     */
    public final int getOutputTexture() {
        return outputTexture;
    }

    public final void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Draws both eyes at the given size into whatever textureHelper.bind sets up, then unbinds it
     * and restores the viewport that was active before the call.
     */
    public final void render(int width, int height) {
        if (vertexBuffer == null) {
            return;
        }

        if (program < 0) {
            return;
        }

        // Saved so that the caller's viewport survives the per-eye viewports set below.
        int oldViewport[] = {0, 0, 0, 0};
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, oldViewport, 0);

        this.textureHelper.bind(width, height);
        outputTexture = this.textureHelper.getTextureId();

        // Clears to opaque black; a column not covered by the two eye viewports (odd widths) stays
        // black.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram( program );

        // Size changes do not set matrixDirty, so the aspect ratio computed earlier stays in use
        // until the caller sets the flag again.
        if (matrixDirty) {
            // Uses a vertical field of view in degrees, an aspect ratio from the full width, near
            // 0.07 and far 500; the unit sphere lies well inside that range.
            Matrix.perspectiveM(projectionMatrix, 0, fieldOfView, (float) width / (float) height, 0.07f, 500);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);

            Log.e("ddd", "xShift:" + xShift);

            // combinedMatrix ends as pitch × yaw and is copied into pitchMatrix, so the last
            // multiply gives projection × pitch × yaw. Rotating the sphere by -xShift about y has
            // the same effect as turning the camera by +xShift.
            Matrix.setIdentityM(pitchMatrix, 0);
            Matrix.rotateM(pitchMatrix, 0, pitch, 1.0f, 0, 0);

            Matrix.setIdentityM(yawMatrix, 0);
            Matrix.rotateM(yawMatrix, 0, -xShift, 0, 1.0f, 0);

            Matrix.setIdentityM(combinedMatrix, 0);
            Matrix.multiplyMM(combinedMatrix, 0, yawMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(combinedMatrix, 0, pitchMatrix, 0, yawMatrix, 0);

            System.arraycopy(combinedMatrix, 0, pitchMatrix, 0, 16);

            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, pitchMatrix, 0);

            matrixDirty = false;
        }

        // Uploaded once per frame. Both eyes share this MVP and differ only in their texture
        // coordinates.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        // Each eye gets half the width: 1920 gives viewports at x = 0 and x = 960, each 960 wide.
        // An odd width such as 1921 leaves the last column uncovered.
        int viewWidth = width / 2;
        for (int side = 0; side < 2; ++side) {
            GLES20.glViewport( viewWidth * side, 0, viewWidth, height );
            // Unit 0 matches the sampler's default value.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            checkGlError("glBindTexture");

            // Client-side pointers read from the buffer's current position, so each buffer is
            // rewound before it is passed.
            vertexBuffer.position( 0 );
            GLES20.glVertexAttribPointer( positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer );
            GLES20.glEnableVertexAttribArray( positionLocation );

            if (side == 0) {
                leftTexCoords.position( 0 );
                GLES20.glVertexAttribPointer( texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, leftTexCoords );
            } else {
                rightTexCoords.position( 0 );
                GLES20.glVertexAttribPointer( texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, rightTexCoords );
            }

            GLES20.glEnableVertexAttribArray( texCoordLocation );
            checkGlError("glEnableVertexAttribArray");

            GLES20.glDrawElements( GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer );
            checkGlError("glDrawElements");

            // Disabling the arrays keeps this pass's attribute state from affecting other drawing
            // in the same context.
            GLES20.glDisableVertexAttribArray( positionLocation );
            GLES20.glDisableVertexAttribArray( texCoordLocation );
            checkGlError("glDisableVertexAttribArray");
        }

        this.textureHelper.unbind();
        GLES20.glViewport(oldViewport[0], oldViewport[1], oldViewport[2], oldViewport[3]);
    }

    // Modes 1-4 use a 180° sphere, modes 101-104 the same layouts on a 360° sphere
    public final void setMode(int mode) {
        // The rebuilt buffers take effect at the next render; the matrices and matrixDirty are
        // left as they are.
        switch (mode) {
            case 1:
                buildGeometry(1, 180);
                break;
            case 2:
                buildGeometry(2, 180);
                break;
            case 3:
                buildGeometry(3, 180);
                break;
            case 4:
                buildGeometry(4, 180);
                break;
            case 101:
                buildGeometry(1, 360);
                break;
            case 102:
                buildGeometry(2, 360);
                break;
            case 103:
                buildGeometry(3, 360);
                break;
            case 104:
                buildGeometry(4, 360);
                break;
            // Unknown values build the side-by-side layout on a 180° sphere, yet the raw value is
            // still stored in mode below.
            default:
                buildGeometry(1, 180);
                break;
        }

        this.mode = mode;
    }
}
