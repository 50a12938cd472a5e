/*
 * Draws a side-by-side source texture through a warped 30-by-30 grid into an offscreen frame
 * buffer, whose texture is then read back through getOutputTexture. The constructor compiles a
 * pass-through shader pair, links the program and creates the mesh and frame buffer. setTextureId
 * names the input. render rebuilds the grid only when the size or display mode changes, using
 * either a fisheye angle remap written inline or the radial polynomial in
 * DistortionMesh.computeMesh. Each grid is duplicated into left and right screen halves, so a
 * single draw covers both. Every method issues GLES20 calls, so all of them need a current GL
 * context on the calling thread.
 */
package video.guard;

import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.utils.WZLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class AntiDistortionRenderer {
    /**
     * Linked once in the constructor and reused by every render call.
     */
    private int program;
    // attribute locations
    int positionLocation;
    /**
     * Attribute slots looked up after linking; render feeds the vertex and texture-coordinate
     * buffers into them.
     */
    int texCoordLocation;
    // GL buffers
    private FloatBuffer vertexBuffer;
    /**
     * The three direct buffers are reallocated only when render rebuilds the mesh; between
     * rebuilds they are refilled from the same arrays.
     */
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    /**
     * Two floats per vertex, so with the 30-by-30 grid this is 3844 / 2 = 1922 vertices for both
     * halves together.
     */
    private int vertexCount;
    private int floatCount;
    /**
     * Cached output size that decides whether render must rebuild the mesh; starting at 0 makes
     * the first call with a real size rebuild it.
     */
    int viewWidth = 0;
    int viewHeight = 0;
    FrameBuffer frameBuffer = null;
    /**
     * Source texture sampled by the draw; its left half feeds the left output half and its right
     * half feeds the right.
     */
    private int textureId;
    /**
     * Holds 0 until the first render copies the frame buffer's texture id here.
     */
    private int outputTexture;

    public AntiDistortionRenderer() {
        this.mesh = new DistortionMesh();
        Log.v("WeaveFBOAntiDist", "loadShader:");
        int vshader = 0;
        int fshader = 0;
        vshader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        // The vertex shader writes aPosition unchanged to gl_Position, so mesh positions must
        // already be in clip space, −1 to 1.
        GLES20.glShaderSource(vshader, "//#version 100\n" + "attribute  vec4 aPosition;\n" + "attribute  vec4 aTextureCoord;\n" + "varying  vec2 vTextureCoord;\n" + "void main() {\n" + "    gl_Position = aPosition;\n" + "    vTextureCoord = aTextureCoord.xy;\n" + "}\n");
        GLES20.glCompileShader(vshader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(vshader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On a compile failure the shader is logged, deleted and set to 0, and construction goes
        // on with that 0 handle.
        if (compiled[0] == 0) {
            Log.e("WeaveFBOAntiDist", "Failed to compile vertex shader:" + GLES20.glGetShaderInfoLog(vshader));
            GLES20.glDeleteShader(vshader);
            vshader = 0;
        }

        fshader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        // The fragment shader only samples sTexture at the interpolated coordinate; all warping
        // comes from where the mesh places its texture coordinates.
        String i = "//#version 100\n" + "precision mediump float;\n" + "uniform sampler2D sTexture;\n" + "varying  vec2 vTextureCoord;\n" + "void main() {\n";
        String main = "gl_FragColor = texture2D(sTexture, vTextureCoord);\n";
        String end = "}";
        String fragment = i + main + end;
        GLES20.glShaderSource(fshader, fragment);
        GLES20.glCompileShader(fshader);
        GLES20.glGetShaderiv(fshader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.w("WeaveFBOAntiDist", "Failed to compile fragment shader:" + GLES20.glGetShaderInfoLog(fshader));
            GLES20.glDeleteShader(fshader);
            fshader = 0;
        }

        this.program = GLES20.glCreateProgram();

        GLES20.glAttachShader(this.program, vshader);
        GLES20.glAttachShader(this.program, fshader);

        GLES20.glLinkProgram(this.program);
        // The uniform sTexture is never set, so it keeps its default unit 0, which matches the
        // GL_TEXTURE0 that render activates.
        GLES20.glUseProgram(this.program);
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
        this.frameBuffer = new FrameBuffer();
    }

    /**
     * Throws after logging, so when a check in render fails, the later unbind and viewport restore
     * in that call do not run.
     */
    private static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if(error != GLES20.GL_NO_ERROR) {
        	WZLog.e("WeaveFBOAntiDist", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public final int getOutputTexture() {
        return this.outputTexture;
    }

    public final void setTextureId(int id) {
        this.textureId = id;
    }

    DistortionMesh mesh = null;

    /**
     * Holds one grid for one half of the output plus the copies for both halves that render
     * uploads.
     */
    final class DistortionMesh {
        float[] vertexCoords;
        float[] texCoords;
        short[] indices;
        float[] expandedVertexCoords;
        float[] expandedTexCoords;
        short[] expandedIndices;
        short rows;
        short columns;

        /**
         * Sizes follow from 30 rows and 30 columns: 31 × 31 = 961 vertices give 1922 floats per
         * array, and 30 × 30 × 2 triangles × 3 give 5400 indices. The expanded arrays double these
         * to 3844 and 10800. The largest index, 1921, fits in a short.
         */
        DistortionMesh() {
            super();
            this.rows = 30;
            this.columns = 30;
            this.vertexCoords = new float[(this.rows + 1) * (this.columns + 1) * 2];
            this.texCoords = new float[(this.rows + 1) * (this.columns + 1) * 2];
            this.indices = new short[this.columns * 2 * this.rows * 3];
            this.expandedVertexCoords = new float[this.vertexCoords.length * 2];
            this.expandedTexCoords = new float[this.texCoords.length * 2];
            this.expandedIndices = new short[this.indices.length * 2];
        }

        /**
         * Expects width and height of one half, not the full view; param[1] and param[2] shift the
         * center as fractions of that size, and param[3] and param[4] are the k1 and k2
         * coefficients.
         */
        final void computeMesh(int viewWidth, int viewHeight, double[] param) {
            float halfWidth = 1.0f;
            float halfHeight = 1.0f;

            float dX = 2.0f / this.columns;
            float dY = 2.0f / this.rows;
            // Integer division halves the size before the offset is added, so an odd width of 961
            // gives a base of 480.
            double cx = (viewWidth / 2) + (param[1] * viewWidth);
            double cy = (viewHeight / 2) + (param[2] * viewHeight);

            double k1 = param[3];
            double k2 = param[4];
            double k3 = 0.000000000000;

            // Normalizing by the shorter side keeps the distortion circular on non-square halves.
            double r = viewWidth > viewHeight ? viewHeight : viewWidth;

            for (int i = 0; i <= this.rows; ++i) {
                for (int j = 0; j <= this.columns; ++j) {
                    double dstX = (j * 1.0 / this.columns) * viewWidth;
                    // Row i = 0 maps to full height, so the top row of positions samples the top
                    // of the image; i = rows maps to 0.
                    double dstY = ((rows - i) * 1.0 / this.rows) * viewHeight;

                    double normX = (dstX - cx) / r;
                    double normY = (dstY - cy) / r;

                    double rSquared = normX * normX + normY * normY;
                    // radial distortion polynomial: 1 + k1*r^2 + k2*r^4 + k3*r^6
                    double factor = ((k3 * rSquared + k2) * rSquared + k1) * rSquared + 1.0;

                    // Example with a 960 × 1080 half, zero offsets and k1 = 0.1: the corner j = 0,
                    // i = 0 has normX = −0.5 and normY = 0.5625. Then rSquared = 0.5664 and factor
                    // = 1.0566, so x = −480 × 1.0566 + 480 = −27.2. That gives u ≈ −0.028, just
                    // outside the texture.
                    double x = normX * r * factor + cx;
                    double y = normY * r * factor + cy;

                    // Positions form an even grid: j = 0 gives −1 and j = 30 gives 1 in x, while i
                    // = 0 gives 1 (top) and i = 30 gives −1 in y. Only texture coordinates carry
                    // the distortion.
                    this.vertexCoords[(j + (i * (this.columns + 1))) * 2 + 0] = (((j * dX) + -1.0f) * halfWidth);
                    this.vertexCoords[(j + (i * (this.columns + 1))) * 2 + 1] = -(((i * dY) + -1.0f) * halfHeight);
                    this.texCoords[(j + (i * (this.columns + 1))) * 2 + 0] = (float) (x / viewWidth);
                    this.texCoords[(j + (i * (this.columns + 1))) * 2 + 1] = (float) (y / viewHeight);
                }
            }

            // Each cell (i, j) becomes two triangles, (top-left, top-right, bottom-left) and
            // (top-right, bottom-right, bottom-left), stored six indices per cell in row order.
            for (short i = 0; i < this.rows; i = (short) (i + 1)) {
                for (short j = 0; j < this.columns; j = (short) (j + 1)) {
                    this.indices[((i * (this.columns)) + j) * 6 + 0] = ((short) (((i + 0) * (this.columns + 1)) + j + 0));
                    this.indices[((i * (this.columns)) + j) * 6 + 1] = ((short) (((i + 0) * (this.columns + 1)) + j + 1));
                    this.indices[((i * (this.columns)) + j) * 6 + 2] = ((short) (((i + 1) * (this.columns + 1)) + j + 0));
                    this.indices[((i * (this.columns)) + j) * 6 + 3] = ((short) (((i + 0) * (this.columns + 1)) + j + 1));
                    this.indices[((i * (this.columns)) + j) * 6 + 4] = ((short) (((i + 1) * (this.columns + 1)) + j + 1));
                    this.indices[((i * (this.columns)) + j) * 6 + 5] = ((short) (((i + 1) * (this.columns + 1)) + j + 0));
                }
            }

            // duplicate the mesh for the left and right halves of the output
            System.arraycopy(this.indices, 0, this.expandedIndices, 0, this.indices.length);
            for (int i = 0; i < this.indices.length; i++) {
                // The second copy's indices are shifted by 961, the vertex count of one half, so
                // they point at the duplicated vertices after the first 1922 floats.
                this.expandedIndices[this.indices.length + i] = ((short) (this.indices[i] + (this.vertexCoords.length / 2)));
            }
            System.arraycopy(this.vertexCoords, 0, this.expandedVertexCoords, 0, this.vertexCoords.length);
            System.arraycopy(this.vertexCoords, 0, this.expandedVertexCoords, this.vertexCoords.length, this.vertexCoords.length);
            System.arraycopy(this.texCoords, 0, this.expandedTexCoords, 0, this.texCoords.length);
            System.arraycopy(this.texCoords, 0, this.expandedTexCoords, this.texCoords.length, this.texCoords.length);
            for (int i = 0; i < this.vertexCoords.length; i += 2) {
                // x is squeezed into a half: the left copy spans −1.0001 to −0.0001 and the right
                // spans 0.0001 to 1.0001, leaving a 0.0002 gap at the center. Only x is rewritten;
                // y keeps the copied values.
                this.expandedVertexCoords[i + 0] = (this.vertexCoords[i + 0] * 0.5f + -0.5f + -1.0E-4f);
                this.expandedVertexCoords[i + (this.vertexCoords.length + 0)] = (this.vertexCoords[i + 0] * 0.5f + 0.5f + 1.0E-4f);
            }
            for (int i = 0; i < this.texCoords.length; i += 2) {
                // u is halved so the left copy samples 0 to 0.5 of the source and the right
                // samples 0.5 to 1.
                this.expandedTexCoords[i + 0] = (this.texCoords[i + 0] * 0.5f);
                this.expandedTexCoords[i + (this.texCoords.length + 0)] = (this.texCoords[i + 0] * 0.5f + 0.5f);
            }
        }
    }

    /**
     * render a texture
     */
    public final void render(int w, int h, boolean displayModeChanged, double[] param) {
        if (this.program < 0) {
            return;
        }
        // Saves the caller's viewport so it can be restored after drawing into the frame buffer.
        int[] fboSaved = new int[]{0, 0, 0, 0};
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, fboSaved, 0);
        // Rebuilding a mesh and three direct buffers is costly, so it happens only on a new size
        // or when the caller flags a display-mode change.
        if ((this.viewWidth != w) || (this.viewHeight != h) || (displayModeChanged)) {
            // Don't recreate vertex buffer if unchanged.
            this.viewWidth = w;
            this.viewHeight = h;
            // Each half of the output is width / 2 wide and full height, and both mesh paths
            // compute in these half units.
            int rWidth = this.viewWidth / 2;
            int rHeight = this.viewHeight;
            // Values above 0.9 take the fisheye path; anything else goes to computeMesh. (int)
            // truncation then turns 2.0, 3.0 and 4.0 into modes 2 to 4, while 0.95 or 1.5 give 0
            // or 1 and fall to the plain theta case.
            if (param[0] > 0.9) {//fisheye

                double cx = rWidth / 2 + param[1] * rWidth;
                double cy = rHeight / 2 + param[2] * rHeight;
                int mode = (int) param[0];

                float dX = 2.0f / this.mesh.columns;
                float dY = 2.0f / this.mesh.rows;

                float sizeMin = 1000;

                // Focal scale in pixels: param[3] = 0 gives 2000, and param[3] = 0.5 gives 2500.
                double f = sizeMin * param[3] + 2000;

                Log.d("WeaveFBOAntiDist", "cx_cy (" + cx + "," + cy + ")");
                Log.d("debug_ss", "w=" + (double) rWidth + ",h=" + (double) rHeight);
                for (int i = 0; i <= this.mesh.rows; ++i) {
                    for (int j = 0; j <= this.mesh.columns; ++j) {
                        double srcX = (j * 1.0 / this.mesh.columns) * rWidth;
                        double srcY = ((this.mesh.rows - i) * 1.0 / this.mesh.rows) * rHeight;

                        double x_delta = (srcX - cx) / f;
                        double y_delta = (srcY - cy) / f;

                        double r3 = Math.sqrt(x_delta * x_delta + y_delta * y_delta);
                        // A grid point's radius is treated as tan(theta). Modes 4, 3 and 2 replace
                        // theta with 2·tan(θ/2), sin θ and 2·sin(θ/2), the stereographic,
                        // orthographic and equisolid fisheye models; other modes keep theta, the
                        // equidistant model.
                        double theta = Math.atan(r3);
                        double theta_d = theta;

                        if (mode == 4) {
                            theta_d = 2 * Math.tan(theta / 2);
                        } else if (mode == 3) {
                            theta_d = 1 * Math.sin(theta);
                        } else if (mode == 2) {
                            theta_d = 2 * Math.sin(theta / 2);
                        }
                        double delta = 0 + 0 * theta_d * theta_d + 0 * theta_d * theta_d * theta_d * theta_d + 1;
                        theta_d *= delta;

                        // The floor on r3 avoids dividing by zero at the center, where x_delta and
                        // y_delta are 0, so x_u and y_u come out as cx and cy.
                        r3 = r3 < 1.0E-5F ? 1.0E-5F : r3;

                        // Example with f = 2000, mode 3 and a point 480 px right of center:
                        // x_delta = 0.24 and theta = 0.2355. Then theta_d = sin(0.2355) = 0.2334,
                        // so x_u = 0.2334 × 2000 + cx ≈ cx + 466.7, pulled inward by about 13 px.
                        double x_u = x_delta * theta_d / r3;
                        x_u *= f;
                        x_u += cx;
                        double y_u = y_delta * theta_d / r3;
                        y_u *= f;
                        y_u += cy;

                        Log.d("WeaveFBOAntiDist", "UV=" + "(" + x_u + "," + y_u + ")");
                        // Same position and texture-coordinate layout as computeMesh, with texture
                        // coordinates divided by the half size.
                        this.mesh.vertexCoords[(j + (i * (this.mesh.columns + 1)))*2+0] = (((j * dX) + -1.0f) * 1.0f);
                        this.mesh.vertexCoords[(j + (i * (this.mesh.columns + 1)))*2+1] = -(((i * dY) + -1.0f) * 1.0f);
                        this.mesh.texCoords[(j + (i * (this.mesh.columns + 1)))*2+0] = ((float) (x_u / rWidth));
                        this.mesh.texCoords[(j + (i * (this.mesh.columns + 1)))*2+1] = ((float) (y_u / rHeight));
                    }
                }
                for (short i = 0; i < this.mesh.rows; ++i) {
                    for (short j = 0; j < this.mesh.columns; ++j) {
                        this.mesh.indices[((i * (this.mesh.columns)) + j) * 6 + 0] = ((short) (((i + 0) * (this.mesh.columns + 1)) + j + 0));
                        this.mesh.indices[((i * (this.mesh.columns)) + j) * 6 + 1] = ((short) (((i + 0) * (this.mesh.columns + 1)) + j + 1));
                        this.mesh.indices[((i * (this.mesh.columns)) + j) * 6 + 2] = ((short) (((i + 1) * (this.mesh.columns + 1)) + j + 0));
                        this.mesh.indices[((i * (this.mesh.columns)) + j) * 6 + 3] = ((short) (((i + 0) * (this.mesh.columns + 1)) + j + 1));
                        this.mesh.indices[((i * (this.mesh.columns)) + j) * 6 + 4] = ((short) (((i + 1) * (this.mesh.columns + 1)) + j + 1));
                        this.mesh.indices[((i * (this.mesh.columns)) + j) * 6 + 5] = ((short) (((i + 1) * (this.mesh.columns + 1)) + j + 0));
                    }
                }

                // Same left and right duplication as at the end of computeMesh, so both paths
                // leave the expanded arrays in one format.
                System.arraycopy(this.mesh.indices, 0, this.mesh.expandedIndices, 0, this.mesh.indices.length);
                for (int i = 0; i < this.mesh.indices.length; i++) {
                    this.mesh.expandedIndices[this.mesh.indices.length + i] = ((short) (this.mesh.indices[i] + (this.mesh.vertexCoords.length / 2)));
                }
                System.arraycopy(this.mesh.vertexCoords, 0, this.mesh.expandedVertexCoords, 0, this.mesh.vertexCoords.length);
                System.arraycopy(this.mesh.vertexCoords, 0, this.mesh.expandedVertexCoords, this.mesh.vertexCoords.length, this.mesh.vertexCoords.length);
                System.arraycopy(this.mesh.texCoords, 0, this.mesh.expandedTexCoords, 0, this.mesh.texCoords.length);
                System.arraycopy(this.mesh.texCoords, 0, this.mesh.expandedTexCoords, this.mesh.texCoords.length, this.mesh.texCoords.length);

                for (int i = 0; i < this.mesh.vertexCoords.length; i += 2) {
                    this.mesh.expandedVertexCoords[i + 0] = (this.mesh.vertexCoords[i + 0] * 0.5f + -0.5f + -1.0E-4f);
                    this.mesh.expandedVertexCoords[i + (this.mesh.vertexCoords.length + 0)] = (this.mesh.vertexCoords[i + 0] * 0.5f + 0.5f + 1.0E-4f);
                }
                for (int i = 0; i < this.mesh.texCoords.length; i += 2) {
                    this.mesh.expandedTexCoords[i + 0] = (this.mesh.texCoords[i + 0] * 0.5f);
                    this.mesh.expandedTexCoords[i + (this.mesh.texCoords.length + 0)] = (this.mesh.texCoords[i + 0] * 0.5f + 0.5f);
                }
            } else {
                this.mesh.computeMesh(rWidth, rHeight, param);
            }
            this.vertexCount = (this.mesh.expandedVertexCoords.length / 2);
            this.floatCount = this.mesh.expandedVertexCoords.length;
            // Four bytes per float, in native byte order as GL expects for client-side arrays;
            // flip afterwards sets position 0 and limit to the filled length.
            this.vertexBuffer = ByteBuffer.allocateDirect(this.floatCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBuffer.put(this.mesh.expandedVertexCoords);
            ((Buffer) this.vertexBuffer).flip();
            this.texCoordBuffer = ByteBuffer.allocateDirect(this.floatCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.texCoordBuffer.put(this.mesh.expandedTexCoords);
            ((Buffer) this.texCoordBuffer).flip();
            // Two bytes per short index, 10800 × 2 bytes for both halves.
            this.indexBuffer = ByteBuffer.allocateDirect(this.mesh.expandedIndices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            this.indexBuffer.put(this.mesh.expandedIndices);
            ((Buffer) this.indexBuffer).flip();
        }
        // The frame buffer is bound at the full view size before the draw.
        this.frameBuffer.bind(this.viewWidth, this.viewHeight);
        this.outputTexture = this.frameBuffer.getTextureId();
        GLES20.glUseProgram(this.program);
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The source texture is bound on unit 0, the unit the sampler reads.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        checkGlError("glBindTexture");
        // Refills the vertex and index buffers each frame from the current arrays. Both buffers
        // are sized exactly, so put reaches capacity and flip resets position to 0 for the pointer
        // calls.
        this.vertexBuffer.put(this.mesh.expandedVertexCoords);
        ((Buffer) this.vertexBuffer).flip();
        this.indexBuffer.put(this.mesh.expandedIndices);
        ((Buffer) this.indexBuffer).flip();
        ((Buffer) this.vertexBuffer).position(0);
        ((Buffer) this.texCoordBuffer).position(0);
        ((Buffer) this.indexBuffer).position(0);
        // A stride of 0 means tightly packed pairs, matching two floats per vertex in both arrays.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        checkGlError("glEnableVertexAttribArray");
        // Draws both halves in one call, with 10800 unsigned-short indices forming 3600 triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.mesh.expandedIndices.length, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);

        checkGlError("glDrawElements");
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        checkGlError("glDisableVertexAttribArray");
        // After unbinding, the saved viewport is restored so the caller's later drawing uses its
        // original area.
        this.frameBuffer.unbind();
        GLES20.glViewport(fboSaved[0], fboSaved[1], fboSaved[2], fboSaved[3]);
    }
}
