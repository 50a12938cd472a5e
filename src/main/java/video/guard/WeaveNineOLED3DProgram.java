/*
 * Compiles a GL ES 2.0 shader program from the ShaderProgram_WeaveNineOLED3D sources and draws one
 * textured quad with it. The shader gets a viewport placement matrix, two view step sizes, one
 * scalar view offset, displayMode as mPortrait and two three-float vectors taken from inherited
 * fields. The constructor builds the program and caches locations before the base initProgram, and
 * draw2 then needs the same GL context current. Each draw reads the live viewport and overwrites
 * the static modelMatrix4 and viewSteps, which all instances share, while pipeViewOrder belongs to
 * each instance.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class WeaveNineOLED3DProgram extends BaseShaderProgram {

  public static float[] scratchMatrix = new float[16];
  /**
   * Rebuilt from identity on each draw and sent as uViewPointMatrix.
   */
  public static float[] modelMatrix4 = new float[16];
  public static float[] viewSteps = new float[2];
  /**
   * Only its first nine entries are uploaded to pipe1_view; the other 19 are never read.
   */
  private final int[] pipeViewOrder = {
      3, 1, 2,
      3, 4, 5,
      6, 7, 5,
      0,
      1,
      2,
      3,
      3, 3, 3,
      4, 4, 4, 4,
      5, 5, 5, 5, 5,
      4, 4,
      3
  };

  private Context context;

  private int positionLocation2;
  private int texCoordLocation;
  private int mvpMatrixLocation;
  private int texMatrixLocation;
  private int viewPointMatrixLocation;
  private int filterWidthLocation;
  private int xtalkValLocation;
  private int disparityLocation;
  private int viewDeltaLocation;
  private int viewStepLocation;
  private int portraitLocation;
  private int pipeViewLocation;
  private int rgbOrderXLocation;
  private int rgbOrderYLocation;

  public WeaveNineOLED3DProgram(Context context) {
    this.context = context;
    String vs = PluginDataCache.getInstance().loadCodeResource("ShaderProgram_WeaveNineOLED3D", "v_");
    String fs = PluginDataCache.getInstance().loadCodeResource("ShaderProgram_WeaveNineOLED3D", "f_");
    programHandle = GLUtils2.createProgram(vs, fs);
    Log.d("ShaderProgram_WeaveNineOLED3D", "The program: " + programHandle);
    // A zero handle is treated as a failed build and throws.
    boolean ok = (programHandle != 0);
    if (!ok) {
      throw new RuntimeException("createProgram1 failed");
    }

    positionLocation2 = GLES20.glGetAttribLocation(programHandle, "aPosition");
    texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");

    mvpMatrixLocation = getUniformLocation("uMVPMatrix");
    texMatrixLocation = getUniformLocation("uSTMatrix");
    viewPointMatrixLocation = getUniformLocation("uViewPointMatrix");
    filterWidthLocation = getUniformLocation("filterwidth");
    xtalkValLocation = getUniformLocation("xtalk_val");
    disparityLocation = GLES20.glGetUniformLocation(programHandle, "uDisparity");
    viewDeltaLocation = getUniformLocation("uViewdelta");
    viewStepLocation = getUniformLocation("uViewstep");
    portraitLocation = getUniformLocation("mPortrait");
    pipeViewLocation = GLES20.glGetUniformLocation(programHandle, "pipe1_view");

    // These receive centerOffsets and rightEyeOffsets in draw2, three floats each.
    rgbOrderXLocation = getUniformLocation("rgbOLEDOrderX");
    rgbOrderYLocation = getUniformLocation("rgbOLEDOrderY");

    super.initProgram();
  }

  private int getUniformLocation(String name) {
    return GLES20.glGetUniformLocation(programHandle, name);
  }

  @Override
  public final void draw2(FloatBuffer textureWeights, int[] splitOffsets, float[] alphaTable) {
    int depthLevel = splitOffsets[1];
    if (programHandle == -1) {
      initProgram();
    }

    GLES20.glUseProgram(programHandle);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

    ((Buffer) vertexBuffer).position(0);
    GLES20.glVertexAttribPointer(positionLocation2, 3, GLES20.GL_FLOAT,
        false, 5 * 4, vertexBuffer);
    GLES20.glEnableVertexAttribArray(positionLocation2);

    ((Buffer) vertexBuffer).position(3);
    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,
        false, 4 * 5, vertexBuffer);
    GLES20.glEnableVertexAttribArray(texCoordLocation);

    GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, viewMatrix, 0);
    GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, modelMatrix, 0);

    // vp becomes the live viewport's (x + outputSize[0], y + rotationOffset - outputSize[1] -
    // inputSize[1], width, height); viewport (0, 0, 1080, 1920) with outputSize {10, 20},
    // inputSize[1] 30 and rotationOffset 1920 gives (10, 1870, 1080, 1920).
    int[] vp = new int[4];
    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, vp, 0);

    int vpX = vp[0];
    int vpY = this.outputSize[0];
    int vpW = vp[1];
    int vpH = rotationOffset;
    vp[0] = vpX + vpY;
    vp[1] = (vpH - this.outputSize[1] - this.inputSize[1]) + vpW;
    Matrix.setIdentityM(modelMatrix4, 0);

    // Orientation 1 when rotationOffset exceeds frameCounter, else layoutMode; 0 and 2 place the
    // -1..1 quad on the vp rectangle (2 turned 180 degrees), 1 swaps the axes after a 90-degree
    // turn, and any other value turns 270 degrees.
    int orient = this.layoutMode;
    if (rotationOffset > frameCounter) {
      orient = 1;
    }

    if (orient == 0) {
      Matrix.translateM(modelMatrix4, 0, vp[0], vp[1], 0.0f);
      float panelW = vp[2] / 2.0f;
      float panelH = vp[3] / 2.0f;
      Matrix.scaleM(modelMatrix4, 0, panelW, panelH, 1.0f);
      Matrix.translateM(modelMatrix4, 0, 1.0f, 1.0f, 0.0f);
    } else if (orient == 2) {
      Matrix.translateM(modelMatrix4, 0, vp[0], vp[1], 0.0f);
      float panelW = vp[2] / 2.0f;
      float panelH = vp[3] / 2.0f;
      Matrix.scaleM(modelMatrix4, 0, panelW, panelH, 1.0f);
      Matrix.translateM(modelMatrix4, 0, 1.0f, 1.0f, 0.0f);
      Matrix.rotateM(modelMatrix4, 0, 180.0f, 0.0f, 0.0f, 1.0f);
    } else if (orient == 1) {
      int big = vpH;
      int comp = vp[1] + vp[3];
      Matrix.translateM(modelMatrix4, 0, big - comp, vp[0], 0.0f);
      float panelH2 = vp[3] / 2.0f;
      float panelW2 = vp[2] / 2.0f;
      Matrix.scaleM(modelMatrix4, 0, panelH2, panelW2, 1.0f);
      Matrix.translateM(modelMatrix4, 0, 1.0f, 1.0f, 0.0f);
      Matrix.rotateM(modelMatrix4, 0, 90.0f, 0.0f, 0.0f, 1.0f);
    } else {
      int big = vpH;
      int comp = vp[1] + vp[3];
      Matrix.translateM(modelMatrix4, 0, big - comp, vp[0], 0.0f);
      float panelH2 = vp[3] / 2.0f;
      float panelW2 = vp[2] / 2.0f;
      Matrix.scaleM(modelMatrix4, 0, panelH2, panelW2, 1.0f);
      Matrix.translateM(modelMatrix4, 0, 1.0f, 1.0f, 0.0f);
      Matrix.rotateM(modelMatrix4, 0, 90.0f, 0.0f, 0.0f, 1.0f);
      Matrix.rotateM(modelMatrix4, 0, 180.0f, 0.0f, 0.0f, 1.0f);
    }
    GLES20.glUniformMatrix4fv(viewPointMatrixLocation, 1, false, modelMatrix4, 0);

    viewSteps[0] = 0.0f;
    viewSteps[1] = 0.0f;

    float pitchPx = depthOffset;
    // 56 is 2 * 28. viewSteps[1] is depthOffset * 2/3 * 28 / depthScale, so depthOffset 6 with
    // depthScale 1440 gives ≈ 0.0778.
    viewSteps[0] = 56.0f / depthScale;
    // A depthScale of 0 yields infinite or NaN steps rather than an exception.
    viewSteps[1] = pitchPx / 3.0f * 2.0f * 28.0f / depthScale;

    GLES20.glUniform2fv(viewStepLocation, 1, viewSteps, 0);

    // This equals -(viewportSize[0] * viewSteps[0] + viewportSize[1] * viewSteps[1]).
    float centre = (-viewportSize[0] * 2.0f - viewportSize[1] * depthOffset / 3.0f * 2.0f) * 28.0f / depthScale;
    // With viewportSize {100, 200}, depthOffset 6 and depthScale 1440, centre = (-200 - 800) * 28
    // / 1440 ≈ -19.44 before tileCount and depthRange are added.
    float base = centre + tileCount + depthRange;

    // A single scalar is sent; no per-channel offset is added on this side.
    GLES20.glUniform1f(viewDeltaLocation, base);
    // displayMode goes up as a float through glUniform1f.
    GLES20.glUniform1f(portraitLocation, displayMode);

    // centerOffsets and rightEyeOffsets must each hold at least three floats.
    GLES20.glUniform3fv(rgbOrderXLocation, 1, centerOffsets, 0);
    GLES20.glUniform3fv(rgbOrderYLocation, 1, rightEyeOffsets, 0);

    // depthLevel 5 gives 0 and each unit away moves the value by 0.002.
    float slantDiff = (depthLevel - 5.0f) / 500.0f;
    GLES20.glUniform1f(disparityLocation, slantDiff);
    if (filterWidthLocation != -1) {
      GLES20.glUniform1f(filterWidthLocation, 0.2f);
    }
    if (xtalkValLocation != -1) {
      GLES20.glUniform1f(xtalkValLocation, 20.0f);
    }
    GLES20.glUniform1iv(pipeViewLocation, 9, pipeViewOrder, 0);
    setAlpha(new float[]{alphaTable[4]});
    // Mode 5 is GL_TRIANGLE_STRIP: four vertices form the quad.
    GLES20.glDrawArrays(5, 0, 4);
  }
}
