/*
 * Renders the external video texture twice, side by side, into an offscreen framebuffer, one half
 * of the view per eye. The constructor compiles and links the shader pair and caches attribute and
 * uniform locations, so it must run on a thread with a current GL context. draw then reads
 * geometry, size and view angles from the shared PlayerConfig on every frame. Both eyes share one
 * MVP matrix, which is rebuilt from yaw and pitch only when the config's looping flag is set; the
 * flag is cleared afterward. When drawing ends, the framebuffer is unbound and the viewport is
 * restored from the config dimensions.
 */
package video.guard;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.util.SparseArray;

import com.peldavex.sdk.utils.WZLog;

import java.nio.FloatBuffer;

public final class VR180Renderer {
    protected PlayerConfig config;
    /**
     * Offscreen target that draw binds at the view size; its texture id is copied into
     * BaseGlRenderer.textureId on every frame.
     */
    FrameBuffer offscreenTarget;
    int positionLocation;
    int texCoordLocation;
    int mvpLocation;
    /**
     * Last size used to build the projection; draw compares these with the config size to decide
     * whether to rebuild it, and both start at 0.
     */
    int viewWidth;
    int viewHeight;
    private int programId;
    private float[] modelMatrix = new float[]{
            1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F
    };
    private float[] projectionMatrix = new float[]{
            1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F
    };
    /**
     * Uploaded as u_MVPMatrix on every frame; it stays identity until a size change or the looping
     * flag rebuilds it.
     */
    private float[] mvpMatrix = new float[]{
            1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F
    };
    private SparseArray positionBuffers = new SparseArray(2);
    private SparseArray texCoordBuffers = new SparseArray(2);
    /**
     * Filled only in the looping branch of draw, where it first holds the pitch rotation and then
     * the combined view rotation copied from viewMatrix.
     */
    private float[] pitchMatrix = new float[16];
    private float[] yawMatrix = new float[16];
    private float[] scratchMatrix = new float[16];
    private float[] viewMatrix = new float[16];

    public VR180Renderer() {
        int fragmentShader = 0;
        viewWidth = 0;
        viewHeight = 0;
        offscreenTarget = null;
        // Shared config that supplies the per-eye buffers, view size, angles, index data and
        // restore viewport used by draw.
        this.config = PlayerConfig.getInstance("wz_media", false);
        Log.v("VR180", "loadShader:");
        // 35633 is GL_VERTEX_SHADER.
        int vertexShader = GLES20.glCreateShader(35633);

        //顶点着色器
        GLES20.glShaderSource(vertexShader, "//#version 100\nattribute  vec4 aPosition;\nattribute  vec4 aTextureCoord;\nuniform mat4 u_MVPMatrix;\nvarying  vec2 vTextureCoord;\nvoid main() {\n   vTextureCoord = aTextureCoord.xy;\n   gl_Position = u_MVPMatrix * aPosition;\n}\n");
        GLES20.glCompileShader(vertexShader);
        int[] compileStatus = new int[1];
        // 35713 is GL_COMPILE_STATUS; compileStatus is reused for the fragment shader check below.
        GLES20.glGetShaderiv(vertexShader, 35713, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("VR180", "Failed to compile vertex shader:" + GLES20.glGetShaderInfoLog(vertexShader));
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }

        // 35632 is GL_FRAGMENT_SHADER.
        int compiledFragment = GLES20.glCreateShader(35632);

        //片段着色器
        GLES20.glShaderSource(compiledFragment, "//#version 100\n#extension GL_OES_EGL_image_external : require \nprecision mediump float;\nuniform samplerExternalOES   sTexture;\nvarying  vec2 vTextureCoord;\nvoid main() {\ngl_FragColor = texture2D(sTexture, vTextureCoord);\n}");
        GLES20.glCompileShader(compiledFragment);
        GLES20.glGetShaderiv(compiledFragment, 35713, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.w("VR180", "Failed to compile fragment shader:" + GLES20.glGetShaderInfoLog(compiledFragment));
            GLES20.glDeleteShader(compiledFragment);
        } else {
            // fragmentShader keeps its initial 0 unless compilation succeeded.
            fragmentShader = compiledFragment;
        }

        int program = GLES20.glCreateProgram();

        //使用着色器
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        this.programId = program;
        GLES20.glUseProgram(this.programId);
        // Locations come from the linked program; GL returns -1 for a name it does not expose.
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.mvpLocation = GLES20.glGetUniformLocation(this.programId, "u_MVPMatrix");
        this.offscreenTarget = new FrameBuffer();
    }

    /**
     * Builds a perspective projection with fov in degrees, aspect width/height, near plane 0.07
     * and far plane 500, then sets mvpMatrix to projection times model. Any yaw or pitch applied
     * earlier is discarded. For 1920x1080 the aspect is about 1.778; a height of 0 yields an
     * infinite or NaN aspect through float division.
     */
    private void updatePerspective(int width, int height, int fov) {
        float aspect = (float) width / (float) height;
        Matrix.perspectiveM(this.projectionMatrix, 0, (float) fov, aspect, 0.07F, 500.0F);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
    }

    /**
     * Reads one pending GL error flag. Any non-zero code is logged and thrown as a
     * RuntimeException, so draw stops at the first failing step.
     */
    private static void checkGlError(String label) {
        int error = GLES20.glGetError();
        if (error != 0) {
            WZLog.e("VR180", label + ": glError " + error);
            throw new RuntimeException(label + ": glError " + error);
        }
    }

    public final void draw() {
        // Nothing is drawn unless both per-eye position buffers exist and the program id is
        // non-negative.
        if (this.config.getRightFrame(0) != null && this.config.getRightFrame(1) != null) {
            if (this.programId >= 0) {
                if (this.viewWidth != this.config.getWidth() || this.viewHeight != this.config.getHeight()) {
                    this.viewWidth = this.config.getWidth();
                    this.viewHeight = this.config.getHeight();
                    // The value from getBufferCount is passed as the field of view. This call
                    // rebuilds mvpMatrix from projection and model only, so the rotation is
                    // restored only when the looping branch below runs.
                    this.updatePerspective(this.viewWidth, this.viewHeight, this.config.getBufferCount());
                }

                // Everything drawn below lands in the offscreen target, which covers the whole
                // view.
                this.offscreenTarget.bind(this.viewWidth, this.viewHeight);
                BaseGlRenderer.textureId = this.offscreenTarget.getTextureId();
                GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                // 16640 clears the colour and depth buffers together.
                GLES20.glClear(16640);
                GLES20.glUseProgram(this.programId);
                int halfWidth;
                // The looping flag acts as a one-shot request to rebuild the view rotation. It is
                // cleared at the end of the branch, so later frames reuse mvpMatrix unchanged.
                if (this.config.isLooping()) {
                    this.updatePerspective(this.viewWidth, this.viewHeight, this.config.getBufferCount());
                    Matrix.setIdentityM(this.pitchMatrix, 0);
                    // Pitch turns about the X axis by anchorY, and yaw turns about the Y axis by
                    // the negated anchorX.
                    Matrix.rotateM(this.pitchMatrix, 0, this.config.getAnchorY(), 1.0F, 0.0F, 0.0F);
                    Matrix.setIdentityM(this.yawMatrix, 0);
                    Matrix.rotateM(this.yawMatrix, 0, -this.config.getAnchorX(), 0.0F, 1.0F, 0.0F);
                    Matrix.setIdentityM(this.viewMatrix, 0);
                    Matrix.multiplyMM(this.viewMatrix, 0, this.yawMatrix, 0, this.modelMatrix, 0);
                    // viewMatrix ends up as pitch times yaw, so vertices are turned by yaw first
                    // and then by pitch.
                    Matrix.multiplyMM(this.viewMatrix, 0, this.pitchMatrix, 0, this.yawMatrix, 0);
                    System.arraycopy(this.viewMatrix, 0, this.pitchMatrix, 0, 16);
                    // mvpMatrix becomes projection times the combined rotation; modelMatrix is not
                    // part of this product.
                    Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.pitchMatrix, 0);
                    this.config.setLooping(false);
                }

                GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, this.mvpMatrix, 0);
                // Integer division: a 1920-wide view gives eyes at x=0 and x=960, each 960 wide,
                // while a 1921-wide view leaves the last column unused.
                halfWidth = this.viewWidth / 2;

                // Render each eye into its half of the viewport
                for (int eye = 0; eye < 2; ++eye) {
                    GLES20.glViewport(eye * halfWidth, 0, halfWidth, this.viewHeight);
                    // 33984 is GL_TEXTURE0 and 36197 is GL_TEXTURE_EXTERNAL_OES, matching the
                    // samplerExternalOES in the fragment shader, whose sampler uniform stays at
                    // its default unit 0.
                    GLES20.glActiveTexture(33984);
                    GLES20.glBindTexture(36197, BaseGlRenderer.surfaceTextureId);
                    checkGlError("glBindTexture");
                    // getRightFrame supplies three floats per vertex for aPosition, and
                    // getLeftFrame two per vertex for aTextureCoord. Each buffer is rewound
                    // because GL reads from its current position.
                    FloatBuffer positions = this.config.getRightFrame(eye);
                    if (positions != null) {
                        positions.position(0);
                        GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, 0, positions);
                        GLES20.glEnableVertexAttribArray(this.positionLocation);
                    }

                    FloatBuffer texCoords = this.config.getLeftFrame(eye);
                    if (texCoords != null) {
                        texCoords.position(0);
                        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, texCoords);
                        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
                    }

                    checkGlError("glEnableVertexAttribArray");
                    // getDelay chooses the primitive: 0 draws a triangle strip (mode 5), 1 draws
                    // triangles (mode 4), and any other value draws nothing. Indices are unsigned
                    // shorts (5123), getBufferSize of them.
                    if (this.config.getDelay() == 0) {
                        GLES20.glDrawElements(5, this.config.getBufferSize(), 5123, this.config.getIndexBuffer());
                    } else if (this.config.getDelay() == 1) {
                        GLES20.glDrawElements(4, this.config.getBufferSize(), 5123, this.config.getIndexBuffer());
                    }

                    checkGlError("glDrawElements");
                    // Disabling both attributes after each eye means a null buffer for the next
                    // eye leaves its attribute disabled rather than pointing at the previous eye's
                    // data.
                    GLES20.glDisableVertexAttribArray(this.positionLocation);
                    GLES20.glDisableVertexAttribArray(this.texCoordLocation);
                    checkGlError("glDisableVertexAttribArray");
                }

                this.offscreenTarget.unbind();
                // The dimensions are read as x, y, width and height and restore the viewport used
                // outside the offscreen pass.
                int[] dimensions = this.config.getDimensions();
                GLES20.glViewport(dimensions[0], dimensions[1], dimensions[2], dimensions[3]);
            }
        }
    }
}
