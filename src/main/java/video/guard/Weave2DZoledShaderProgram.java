/*
 * Builds and drives a GLES20 shader program that draws one textured quad with a viewport-dependent
 * placement matrix and a set of view, step and depth uniforms. The constructor compiles the
 * program from two code resources, looks up every attribute and uniform location once and then
 * calls the base initProgram. Each draw2 call uploads those uniforms from inherited fields and the
 * current GL viewport, then draws. viewPointMatrix and viewStepValues are static, so every
 * instance writes into the same arrays on each draw.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class Weave2DZoledShaderProgram extends BaseShaderProgram {
  private int mvpMatrixHandle;
  public static float[] projectionMatrix = new float[16];
  public static float[] viewPointMatrix = new float[16];
  public static float[] tempVector3 = new float[3];
  private int pipeViewHandle;
  private int portraitHandle;
  private int rgbOrderXHandle;
  private int rgbOrderYHandle;
  private int viewDeltaHandle;
  private int viewStepHandle;
  public static float[] viewStepValues = new float[2];
  private int disparityHandle;
  private int positionHandle;
  private int texCoordHandle;
  private int stMatrixHandle;
  private int viewPointMatrixHandle;
  private int xtalkHandle;
  private int filterWidthHandle;
  /**
   * Only the first 10 entries of either map are uploaded to pipe1_view in draw2.
   */
  public static int[] viewMapDefault = new int[] {5, 7, 6, 5, 4, 3, 2, 1, 3, 8, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};
  public static int[] viewMapAlternate = new int[] {0, 0, 1, 3, 3, 4, 6, 6, 3, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};
  private Context context;
  private int textureHandle = -1;
  private int texture1Handle = -1;
  int sizeHandle = -1;
  int offsetHandle = -1;
  int factorHandle = -1;
  int stepHandle = -1;
  /**
   * Sent as uOffset and uFactor on every draw; being package-private, other classes in the package
   * can change them between draws.
   */
  float offsetValue = 128.0F;
  float factorValue = 0;

  public Weave2DZoledShaderProgram(Context context) {
    this.context = context;

    // Both sources come from the same resource key, told apart by the "v_" and "f_" suffixes.
    programHandle = GLUtils2.createProgram(PluginDataCache.getInstance().loadCodeResource("ShaderProgram_Weave2DZOLED3D", "v_"),
            PluginDataCache.getInstance().loadCodeResource("ShaderProgram_Weave2DZOLED3D", "f_"));

    Log.d("ShaderProgram_Weave2DZOLED3D", "The program: " + programHandle);
    // A zero handle means creation failed, so the constructor throws instead of leaving the object
    // unusable.
    if (programHandle == 0) {
      throw new RuntimeException("createProgram1 failed");
    } else {
      positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
      texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
      mvpMatrixHandle = getUniformLocation("uMVPMatrix");
      stMatrixHandle = getUniformLocation("uSTMatrix");
      viewPointMatrixHandle = getUniformLocation("uViewPointMatrix");
      filterWidthHandle = getUniformLocation("filterwidth");
      xtalkHandle = getUniformLocation("xtalk_val");
      disparityHandle = GLES20.glGetUniformLocation(programHandle, "uDisparity");
      viewDeltaHandle = getUniformLocation("uViewdelta");
      viewStepHandle = getUniformLocation("uViewstep");
      portraitHandle = getUniformLocation("mPortrait");
      pipeViewHandle = GLES20.glGetUniformLocation(programHandle, "pipe1_view");
      rgbOrderXHandle = getUniformLocation("rgbOLEDOrderX");
      rgbOrderYHandle = getUniformLocation("rgbOLEDOrderY");
      textureHandle = getUniformLocation("sTexture");
      texture1Handle = getUniformLocation("sTexture1");
      sizeHandle = getUniformLocation("uSize");
      offsetHandle = getUniformLocation("uOffset");
      factorHandle = getUniformLocation("uFactor");
      stepHandle = getUniformLocation("uStep");
      // The base setup runs only after every location above has been stored.
      super.initProgram();
      return;
    }
  }

  private int getUniformLocation(String name) {
    return GLES20.glGetUniformLocation(programHandle, name);
  }

  @Override
  public final void draw2(FloatBuffer vertexBuffer, int[] offsets, float[] values) {
    float param3CurrentPositionX = (float) offsets[1];

    // Runs initProgram again when the handle has been reset to -1.
    if (programHandle == -1) {
      initProgram();
    }
    GLES20.glUseProgram(programHandle);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glUniform1i(textureHandle, 0);
    GLES20.glUniform1i(texture1Handle, 1);
    ((Buffer) this.vertexBuffer).position(0);
    // The stride of 20 bytes is five floats per vertex: three for position, then two for the
    // texture coordinate.
    GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
    GLES20.glEnableVertexAttribArray(positionHandle);
    ((Buffer) this.vertexBuffer).position(3);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
    GLES20.glEnableVertexAttribArray(texCoordHandle);
    GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, viewMatrix, 0);
    GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, modelMatrix, 0);
    // The current viewport is read back so uSize and the placement matrix follow whatever viewport
    // the caller has set.
    int[] viewport2 = new int[4];
    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport2, 0);
    float[] vec2 = new float[] {(float) viewport2[2], (float) viewport2[3]};
    GLES20.glUniform2fv(sizeHandle, 1, vec2, 0);

    GLES20.glUniform1f(offsetHandle, offsetValue);
    GLES20.glUniform1f(factorHandle, factorValue);
    GLES20.glUniform1f(stepHandle, zoomLevel);

    // For example, with outputSize[0] = 10 and viewport x = 0, offsetX is 10.
    int offsetX = outputSize[0] + viewport2[0];
    int offsetY = rotationOffset - outputSize[1] - inputSize[1] + viewport2[1];
    Matrix.setIdentityM(viewPointMatrix, 0);

    // Judge 2D Displays Oriention
    // ============================
    int Diff_ori = layoutMode;
    // layoutMode picks the case, but it is forced to portrait (1) whenever rotationOffset exceeds
    // frameCounter; any value other than 0, 1 or 2 falls to the last branch.
    if (rotationOffset > frameCounter)
      Diff_ori = 1;
    // ============================
    if (Diff_ori == 0) { // ORIENTATION_LANDSCAPE
      // Matrix ops multiply on the right, so a vertex is first shifted by (1,1), then scaled by
      // half the viewport, then offset. With a width of 1080, x = -1 lands at offsetX and x = 1 at
      // offsetX + 1080.
      Matrix.translateM(viewPointMatrix, 0, offsetX,
              offsetY, 0);
      Matrix.scaleM(viewPointMatrix, 0, (viewport2[2]) / (float) 2, (viewport2[3]) / (float) 2,
              1);
      Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
    } else if (Diff_ori == 2) { // Inverse ORIENTATION_LANDSCAPE
      Matrix.translateM(viewPointMatrix, 0, offsetX,
              offsetY, 0);
      Matrix.scaleM(viewPointMatrix, 0, (viewport2[2]) / (float) 2, (viewport2[3]) / (float) 2,
              1);
      Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
      Matrix.rotateM(viewPointMatrix, 0, 180, 0, 0, 1);
    } else if (Diff_ori == 1) { // ORIENTATION_PORTRAIT
      // Portrait swaps width and height in the translate and scale, and the 90-degree turn about z
      // is applied to the vertex first.
      Matrix.translateM(viewPointMatrix, 0, (rotationOffset) - offsetY - viewport2[3],
              offsetX, 0);
      Matrix.scaleM(viewPointMatrix, 0, (viewport2[3]) / (float) 2, (viewport2[2]) / (float) 2,
              1);
      Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
      Matrix.rotateM(viewPointMatrix, 0, 90, 0, 0, 1);
    } else { // Inverse ORIENTATION_PORTRAIT
      Matrix.translateM(viewPointMatrix, 0, (rotationOffset) - offsetY - viewport2[3],
              offsetX, 0);
      Matrix.scaleM(viewPointMatrix, 0, (viewport2[3]) / (float) 2, (viewport2[2]) / (float) 2,
              1);
      Matrix.translateM(viewPointMatrix, 0, 1, 1, 0);
      Matrix.rotateM(viewPointMatrix, 0, 90, 0, 0, 1);
      // The two turns add up to 270 degrees.
      Matrix.rotateM(viewPointMatrix, 0, 180, 0, 0, 1);
    }
    GLES20.glUniformMatrix4fv(viewPointMatrixHandle, 1, false, viewPointMatrix, 0);

    viewStepValues[1] = 0;
    viewStepValues[0] = 0;
    // The division is in float, so a zero depthScale gives infinite values rather than an
    // exception. With depthScale = 28 and depthOffset = 3, both steps come out as 2.
    viewStepValues[0] = (float) 56 / depthScale;
    viewStepValues[1] = (float) depthOffset / 3 * 2 * (float) 28 / depthScale;
    GLES20.glUniform2fv(viewStepHandle, 1, viewStepValues, 0);
    // With depthScale = 28 and depthOffset = 3, this becomes -2 * viewportSize[0] - 2 *
    // viewportSize[1] + depthRange + tileCount.
    float newValue = (-viewportSize[0] * 2.0F
            - viewportSize[1] * depthOffset / 3.0F
            * 2.0F) * 28.0F / depthScale + depthRange + tileCount;
    GLES20.glUniform1f(viewDeltaHandle, newValue);
    GLES20.glUniform1f(portraitHandle, displayMode);

    GLES20.glUniform3fv(rgbOrderXHandle, 1, centerOffsets, 0);
    GLES20.glUniform3fv(rgbOrderYHandle, 1, rightEyeOffsets, 0);
    // offsets must have at least two entries. For example, offsets[1] = 105 gives a disparity of
    // 0.2.
    GLES20.glUniform1f(disparityHandle, (param3CurrentPositionX - 5.0F) / 500.0F);

    // These two uniforms are set only when the shader declares them.
    if (filterWidthHandle != -1)
      GLES20.glUniform1f(filterWidthHandle, 0.2f);
    if (xtalkHandle != -1)
      GLES20.glUniform1f(xtalkHandle, 20);

    // A static flag on WeaveNine3DProgram picks which map all instances upload.
    GLES20.glUniform1iv(pipeViewHandle, 10,
            WeaveNine3DProgram.useAlternatePipeView ? viewMapAlternate : viewMapDefault, 0);
    // values must hold at least five entries; only index 4 is used, as alpha.
    setAlpha(new float[] {values[4]});

    // Mode 5 is GL_TRIANGLE_STRIP, so the four vertices form a single quad.
    GLES20.glDrawArrays(5, 0, 4);
  }
}
