/*
 * Compiles a GL ES 2.0 shader program from sources fetched through PluginDataCache and draws one
 * textured quad with it. The shader gets a 3x3 grid of texture origins, a matrix that places the
 * quad in the viewport, and per-channel view offsets. The constructor builds the program, caches
 * its attribute and uniform locations, then runs the base initProgram. After that, draw2 must run
 * with the same GL context current. Each draw reads the live GL viewport and inherited fields such
 * as layoutMode, depthScale and leftEyeOffsets, and rewrites the static matrices and arrays, which
 * every instance shares.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.GLUtils2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class WeaveNine3DProgram extends BaseShaderProgram {

  public static float[] scratchMatrix = new float[16];
  /**
   * Rebuilt from identity on every draw2 and sent as uViewPointMatrix; being static, it holds
   * whatever the most recent draw of any instance left in it.
   */
  public static float[] modelMatrix3 = new float[16];
  /**
   * Per-channel values sent as uViewdelta; draw2 fills all three before uploading.
   */
  public static float[] viewDeltas = new float[3];
  /**
   * Two step sizes sent as uViewstep, recomputed from depthOffset and depthScale on each draw.
   */
  public static float[] viewSteps = new float[2];

  // View index tables uploaded to "pipe1_view"; useAlternatePipeView picks one.
  public static int[] defaultPipeView = {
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

  /**
   * Matches defaultPipeView except in its first nine entries; draw2 uploads only the first 10
   * entries of whichever table is chosen, so the remaining 18 never reach the shader.
   */
  public static int[] alternatePipeView = {
      0, 0, 1,
      3, 3, 4,
      6, 6, 3,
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

  /**
   * Public and static, so changing it switches the table for every instance on its next draw; the
   * default true selects alternatePipeView.
   */
  public static boolean useAlternatePipeView = true;

  private Context context;
  /**
   * Nine grid origins after mapping through modelMatrix, indexed row by row from y = 2/3 down to y
   * = 0, with x stepping 0, 1/3, 2/3 inside each row.
   */
  private float[] texCoordsX = new float[9];
  private float[] texCoordsY = new float[9];

  private int positionLocation;
  private int texCoordLocation;
  private int mvpMatrixLocation;
  private int texMatrixLocation;
  private int viewPointMatrixLocation;
  private int filterWidthLocation;
  private int xtalkValLocation;
  private int disparityLocation;
  private int viewDeltaLocation;
  private int viewStepLocation;
  private int pipeViewLocation;
  private int texCoordXLocation;
  private int texCoordYLocation;

  /**
   * Needs a current GL context on the calling thread, since each step issues GL calls; locations
   * can only be looked up once the program exists, and the base initProgram runs last.
   */
  public WeaveNine3DProgram(Context context) {
    this.context = context;
    String vs = PluginDataCache.getInstance().loadCodeResource("ShaderProgram_WeaveNine3D", "v_");
    String fs = PluginDataCache.getInstance().loadCodeResource("ShaderProgram_WeaveNine3D", "f_");
    programHandle = GLUtils2.createProgram(vs, fs);
    Log.d("ShaderProgram_WeaveNine3D", "The program: " + programHandle);
    // A zero handle is treated as a failed build and throws, so no instance is left without a
    // program.
    boolean ok = (programHandle != 0);
    if (!ok) {
      throw new RuntimeException("createProgram1 failed");
    }

    positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
    texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");

    mvpMatrixLocation = getUniformLocation("uMVPMatrix");
    texMatrixLocation = getUniformLocation("uSTMatrix");
    viewPointMatrixLocation = getUniformLocation("uViewPointMatrix");
    filterWidthLocation = getUniformLocation("filterwidth");
    xtalkValLocation = getUniformLocation("xtalk_val");
    disparityLocation = GLES20.glGetUniformLocation(programHandle, "uDisparity");
    viewDeltaLocation = getUniformLocation("uViewdelta");
    viewStepLocation = getUniformLocation("uViewstep");
    pipeViewLocation = GLES20.glGetUniformLocation(programHandle, "pipe1_view");

    texCoordXLocation = GLES20.glGetUniformLocation(programHandle, "vTextureCoordx");
    texCoordYLocation = GLES20.glGetUniformLocation(programHandle, "vTextureCoordy");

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
    GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
        false, 4 * 5, vertexBuffer);
    GLES20.glEnableVertexAttribArray(positionLocation);

    ((Buffer) vertexBuffer).position(3);
    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,
        false, 4 * 5, vertexBuffer);
    GLES20.glEnableVertexAttribArray(texCoordLocation);

    GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, viewMatrix, 0);
    GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, modelMatrix, 0);

    // Each origin is mapped with z = 0 and w = 0, so only modelMatrix's first two columns
    // contribute and any translation it carries is dropped. With an identity modelMatrix,
    // texCoordsX becomes 0, 1/3, 2/3 repeated and texCoordsY runs 2/3, 1/3, 0 in groups of three.
    float[] temp = new float[4];

    temp[0] = 0.0f;
    temp[1] = 2.0f / 3.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[0] = temp[0];
    texCoordsY[0] = temp[1];

    temp[0] = 1.0f / 3.0f;
    temp[1] = 2.0f / 3.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[1] = temp[0];
    texCoordsY[1] = temp[1];

    temp[0] = 2.0f / 3.0f;
    temp[1] = 2.0f / 3.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[2] = temp[0];
    texCoordsY[2] = temp[1];

    temp[0] = 0.0f;
    temp[1] = 1.0f / 3.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[3] = temp[0];
    texCoordsY[3] = temp[1];

    temp[0] = 1.0f / 3.0f;
    temp[1] = 1.0f / 3.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[4] = temp[0];
    texCoordsY[4] = temp[1];

    temp[0] = 2.0f / 3.0f;
    temp[1] = 1.0f / 3.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[5] = temp[0];
    texCoordsY[5] = temp[1];

    temp[0] = 0.0f;
    temp[1] = 0.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[6] = temp[0];
    texCoordsY[6] = temp[1];

    temp[0] = 1.0f / 3.0f;
    temp[1] = 0.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[7] = temp[0];
    texCoordsY[7] = temp[1];

    temp[0] = 2.0f / 3.0f;
    temp[1] = 0.0f;
    temp[2] = 0.0f;
    temp[3] = 0.0f;

    Matrix.multiplyMV(temp, 0, modelMatrix, 0, temp, 0);
    texCoordsX[8] = temp[0];
    texCoordsY[8] = temp[1];

    GLES20.glUniform1fv(texCoordXLocation, 9, texCoordsX, 0);
    GLES20.glUniform1fv(texCoordYLocation, 9, texCoordsY, 0);

    // vp starts as the live viewport x, y, width, height; the next lines shift x by outputSize[0]
    // and y by rotationOffset minus outputSize[1] and inputSize[1], leaving width and height.
    // Example: viewport (0, 0, 1080, 1920), outputSize {10, 20}, inputSize[1] 30 and
    // rotationOffset 1920 give vp = (10, 1870, 1080, 1920).
    int[] vp = new int[4];
    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, vp, 0);

    int vpX = vp[0];
    int vpY = this.outputSize[0];
    int vpW = vp[1];
    int vpH = rotationOffset;
    vp[0] = vpX + vpY;
    vp[1] = (vpH - this.outputSize[1] - this.inputSize[1]) + vpW;

    Matrix.setIdentityM(modelMatrix3, 0);

    // Orientation 1 is forced whenever rotationOffset exceeds frameCounter; otherwise layoutMode
    // decides, and any value other than 0, 1 or 2 takes the last branch.
    int orient = this.layoutMode;
    if (rotationOffset > frameCounter) {
      orient = 1;
    }

    // Maps the quad's -1..1 square onto the pixel rectangle at (vp[0], vp[1]) of size vp[2] by
    // vp[3]: a corner p goes to vp + (size / 2) * (p + 1), so with the example vp, (-1, -1) lands
    // at (10, 1870) and (1, 1) at (1090, 3790).
    if (orient == 0) {
      Matrix.translateM(modelMatrix3, 0, vp[0], vp[1], 0.0f);
      float panelW = vp[2] / 2.0f;
      float panelH = vp[3] / 2.0f;
      Matrix.scaleM(modelMatrix3, 0, panelW, panelH, 1.0f);
      Matrix.translateM(modelMatrix3, 0, 1.0f, 1.0f, 0.0f);
    } else if (orient == 2) {
      Matrix.translateM(modelMatrix3, 0, vp[0], vp[1], 0.0f);
      float panelW = vp[2] / 2.0f;
      float panelH = vp[3] / 2.0f;
      Matrix.scaleM(modelMatrix3, 0, panelW, panelH, 1.0f);
      Matrix.translateM(modelMatrix3, 0, 1.0f, 1.0f, 0.0f);
      Matrix.rotateM(modelMatrix3, 0, 180.0f, 0.0f, 0.0f, 1.0f);
    } else if (orient == 1) {
      int big = vpH;
      int comp = vp[1] + vp[3];
      Matrix.translateM(modelMatrix3, 0, big - comp, vp[0], 0.0f);
      float panelH2 = vp[3] / 2.0f;
      float panelW2 = vp[2] / 2.0f;
      Matrix.scaleM(modelMatrix3, 0, panelH2, panelW2, 1.0f);
      Matrix.translateM(modelMatrix3, 0, 1.0f, 1.0f, 0.0f);
      Matrix.rotateM(modelMatrix3, 0, 90.0f, 0.0f, 0.0f, 1.0f);
    } else {
      int big = vpH;
      int comp = vp[1] + vp[3];
      Matrix.translateM(modelMatrix3, 0, big - comp, vp[0], 0.0f);
      float panelH2 = vp[3] / 2.0f;
      float panelW2 = vp[2] / 2.0f;
      Matrix.scaleM(modelMatrix3, 0, panelH2, panelW2, 1.0f);
      Matrix.translateM(modelMatrix3, 0, 1.0f, 1.0f, 0.0f);
      Matrix.rotateM(modelMatrix3, 0, 90.0f, 0.0f, 0.0f, 1.0f);
      Matrix.rotateM(modelMatrix3, 0, 180.0f, 0.0f, 0.0f, 1.0f);
    }
    GLES20.glUniformMatrix4fv(viewPointMatrixLocation, 1, false, modelMatrix3, 0);

    viewSteps[0] = 0.0f;
    viewSteps[1] = 0.0f;

    // 84 is 3 * 28. For example, depthScale 1440 gives viewSteps[0] ≈ 0.0583.
    float pitchPx = depthOffset;
    viewSteps[0] = 84.0f / depthScale;
    // A depthScale of 0 makes both steps infinite or NaN, since float division does not throw.
    viewSteps[1] = pitchPx * 28.0f / depthScale;
    GLES20.glUniform2fv(viewStepLocation, 1, viewSteps, 0);

    viewDeltas[0] = 0.0f;
    viewDeltas[1] = 0.0f;
    viewDeltas[2] = 0.0f;

    // This equals -(viewportSize[0] * viewSteps[0] + viewportSize[1] * viewSteps[1]).
    float centre = (-viewportSize[0] * 3.0f - viewportSize[1] * depthOffset) * 28.0f / depthScale;
    // Example: viewportSize {100, 200}, depthOffset 6 and depthScale 1440 give centre = -1500 * 28
    // / 1440 ≈ -29.17, to which tileCount and depthRange are added.
    float base = centre + tileCount + depthRange;

    // Portrait 0 steps along viewSteps[1] and any other value along viewSteps[0]. Each channel
    // adds leftEyeOffsets[i] / 3 of a step to base.
    if (displayMode == 0) {
      float[] deltas = viewDeltas;
      deltas[0] = base + (leftEyeOffsets[0] / 3.0f) * viewSteps[1];
      deltas[1] = base + (leftEyeOffsets[1] / 3.0f) * viewSteps[1];
      deltas[2] = base + (leftEyeOffsets[2] / 3.0f) * viewSteps[1];
    } else {
      float[] deltas = viewDeltas;
      deltas[0] = base + (leftEyeOffsets[0] / 3.0f) * viewSteps[0];
      deltas[1] = base + (leftEyeOffsets[1] / 3.0f) * viewSteps[0];
      deltas[2] = base + (leftEyeOffsets[2] / 3.0f) * viewSteps[0];
    }
    GLES20.glUniform3fv(viewDeltaLocation, 1, viewDeltas, 0);

    // depthLevel 5 gives 0; each unit away moves the value by 0.002, so 10 gives 0.01 and 0 gives
    // -0.01.
    float slantDiff = (depthLevel - 5.0f) / 500.0f;
    GLES20.glUniform1f(disparityLocation, slantDiff);
    // filterwidth and xtalk_val are set only when the linked program exposes them.
    if (filterWidthLocation != -1) {
      GLES20.glUniform1f(filterWidthLocation, 0.2f);
    }
    if (xtalkValLocation != -1) {
      GLES20.glUniform1f(xtalkValLocation, 20.0f);
    }
    int[] pipe = useAlternatePipeView ? alternatePipeView : defaultPipeView;
    GLES20.glUniform1iv(pipeViewLocation, 10, pipe, 0);

    // setAlpha takes an array, so the single value alphaTable[4] is wrapped in one.
    setAlpha(new float[]{alphaTable[4]});
    // Mode 5 is GL_TRIANGLE_STRIP: four vertices from index 0 form the quad as two triangles.
    GLES20.glDrawArrays(5, 0, 4);
  }
}
