/*
 * Compiles a two-texture shader program and draws one quad with it, sampling a left and a right
 * texture through per-view region transforms. The constructor picks the shader source by
 * ImageSurfaceView.getFlimType(), builds the program through GLUtils2 and caches the attribute and
 * uniform locations it uses, so it must run with a current GL context and before any draw2. Each
 * draw2 call turns param[0] into a texture-unit and region layout and param[1] into a horizontal
 * shift. It also turns inherited viewport and depth fields into a placement matrix and per-view
 * offsets, then uploads everything and draws. The static arrays it writes are shared by all
 * instances and rewritten before each upload.
 */
package video.guard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.utils.WZLog;
import com.peldavex.sdk.video.GLUtils2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class Weave3DShaderProgram extends BaseShaderProgram {


  /**
   * Public and static, so all instances and outside code share these; draw2 overwrites
   * modelMatrix2, viewPointOffsets, disparityScale and both texture-transform arrays in full
   * before uploading them.
   */
  public static float[] viewMatrix2 = new float[16];
  public static float[] modelMatrix2 = new float[16];
  public static float[] viewPointOffsets = new float[3];
  public static float[] disparityScale = new float[2];

  /**
   * Four entries each, reset in draw2 to 0, 0, 1, 1 and then overridden per param[0] layout; entry
   * 0 carries the xoffset shift in the layouts that use one.
   */
  public static float[] leftTextureTrans = new float[4];
  public static float[] rightTextureTrans = new float[4];

  /**
   * Start at -1, which is also what GL returns for a name absent from the linked program.
   */
  private int mTexLeftHandle = -1;
  private int mTexRightHandle = -1;

  private Context context;

  private int mvpHandle;
  private int stMatrixHandle;
  private int viewPointHandle;
  private int filterWidthHandle;
  private int xtalkHandle;
  private int disparityHandle;
  private int viewDeltaHandle;
  private int viewStepHandle;
  private int leftTransScaleHandle;
  private int rightTransScaleHandle;

  private int positionHandle;
  private int texCoordHandle;

  public Weave3DShaderProgram(Context context) {
    this.context = context;

    final String vertexFile;
    final String fragFile;

    // Type 4 selects a separate shader resource; draw2 tests the same value again to pick its
    // disparity and offset formulas, so both choices line up.
    if (ImageSurfaceView.getFlimType() == 4) {
      vertexFile = "ShaderProgram_Weave3DSunelan";
      fragFile = "ShaderProgram_Weave3DSunelan";

    } else {
      vertexFile = "ShaderProgram_Weave3D";
      fragFile = "ShaderProgram_Weave3D";
    }

    // The same base name is loaded twice, with the prefixes v_ and f_, to get the vertex and
    // fragment sources.
    String vertexShader = PluginDataCache.getInstance().
            loadCodeResource(vertexFile, "v_");

    String fragShader = PluginDataCache.getInstance().
            loadCodeResource(fragFile, "f_");

    programHandle = GLUtils2.createProgram(vertexShader,
            fragShader);

    Log.d("ShaderProgram_Weave3D", "The program: " + programHandle);
    // Zero marks failure here; throwing stops the location lookups below from running against no
    // program.
    if (programHandle == 0) {
      throw new RuntimeException("createProgram1 failed");
    }
    // Names the linked shader lacks come back as -1; draw2 checks that only for filterwidth and
    // xtalk_val, and GL ignores uploads to location -1 for the rest.
    positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
    texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
    mvpHandle = getUniformLocation("uMVPMatrix");
    stMatrixHandle = getUniformLocation("uSTMatrix");
    viewPointHandle = getUniformLocation("uViewPointMatrix");
    filterWidthHandle = getUniformLocation("filterwidth");
    xtalkHandle = getUniformLocation("xtalk_val");
    disparityHandle = GLES20.glGetUniformLocation(programHandle,
        "uDisparity");
    viewDeltaHandle = getUniformLocation("uViewdelta");
    viewStepHandle = getUniformLocation("uViewstep");
    leftTransScaleHandle = getUniformLocation("uLeftTextureTransScale");
    rightTransScaleHandle = getUniformLocation("uRightTextureTransScale");
    mTexLeftHandle = getUniformLocation("sTextureL");
    mTexRightHandle = getUniformLocation("sTextureR");

    super.initProgram();
  }

  /**
   * Returns -1 for a name that is not an active uniform of programHandle.
   */
  private int getUniformLocation(String var) {
    return GLES20.glGetUniformLocation(programHandle, var);
  }

  /**
   * param needs at least two entries and effectParam at least five.
   */
  @Override
  public final void draw2(FloatBuffer vBuffer, int[] param, float[] effectParam) {

    int varialbeId0 = param[0];
    int varialbeId1 = param[1];

    if (programHandle == -1) {
      initProgram();
    }

    // Must precede every glUniform call below, since uniform uploads apply to the program
    // currently in use.
    GLES20.glUseProgram(programHandle);

    // Cases 5 and 7 bind the left sampler to texture unit 0 and the right to unit 1; the other
    // listed modes point both samplers at unit 0. Any other value leaves the samplers as last set,
    // since uniform values persist in the program.
    switch (varialbeId0) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 6:
    case 10:
    case 11:
    case 14:
    case 15:
    case 16:
      GLES20.glUniform1i(mTexLeftHandle, 0);
      GLES20.glUniform1i(mTexRightHandle, 0);
    break;
    case 5:
    case 7:
      GLES20.glUniform1i(mTexLeftHandle, 0);
      GLES20.glUniform1i(mTexRightHandle, 1);
    break;
    default:
      break;
    }

    ((Buffer) vertexBuffer).position(0);
    // Vertices are interleaved as five floats, 20 bytes: three position floats then two texture
    // coordinates. Setting position to 3 makes the second pointer start 12 bytes in, and the reset
    // to 0 above is needed for the position attribute.
    GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
        20, vertexBuffer);
    GLES20.glEnableVertexAttribArray(positionHandle);
    ((Buffer) vertexBuffer).position(3);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
        20, vertexBuffer);
    GLES20.glEnableVertexAttribArray(texCoordHandle);

    GLES20.glUniformMatrix4fv(mvpHandle, 1, false, viewMatrix, 0);
    GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, modelMatrix, 0);



    // current viewport, moved into surface coordinates with a bottom-left origin
    int[] sourcerectangle = new int[4];
    // GL_VIEWPORT fills x, y, width and height in that order.
    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, sourcerectangle, 0);
    sourcerectangle[0] += (super.outputSize)[0];
    sourcerectangle[1] += rotationOffset - (super.outputSize)[1]
            - inputSize[1];



    // Each branch builds translate, scale, translate, with any rotation last, so a vertex passes
    // through them in reverse: rotation, shift by 1 into 0..2, half-size scale, then the move to
    // the rectangle corner. For direction 0 and rectangle 100, 50, 800, 600, corner (-1,-1) lands
    // at (100,50) and (1,1) at (900,650). The z terms 0.5f - 0.5f are 0.
    Matrix.setIdentityM(modelMatrix2, 0);

    int direction = layoutMode;
    // A portrait surface always takes the 90-degree path, whatever layoutMode holds.
    if(rotationOffset > frameCounter){
      direction = 1;
    }
    if (direction == 0) {
      Matrix.translateM(modelMatrix2, 0, sourcerectangle[0], sourcerectangle[1], 0.5f - 0.5f);
      Matrix.scaleM(modelMatrix2, 0, (float) sourcerectangle[2] / 2.0f,
          (float) sourcerectangle[3] / 2.0f, 1.0f);
      Matrix.translateM(modelMatrix2, 0, 1.0f, 1.0f, 0.5f - 0.5f);
    } else if(direction == 2){
      Matrix.translateM(modelMatrix2, 0, sourcerectangle[0], sourcerectangle[1], 0.5f - 0.5f);
      Matrix.scaleM(modelMatrix2, 0, (float)sourcerectangle[2] / 2.0f,
              (float)sourcerectangle[3] / 2.0f, 1.0f);
      Matrix.translateM(modelMatrix2, 0, 1.0f, 1.0f, 0.5f - 0.5f);
      Matrix.rotateM(modelMatrix2, 0, 180.0f, 0.0f, 0.0f, 1.0f);
    } else if (direction == 1) {
      // Axes are swapped: the height sets the x scale and the width the y scale, and the x origin
      // mirrors the rectangle's top edge against rotationOffset; the 90-degree turn acts on the
      // vertex first.
      Matrix.translateM(modelMatrix2, 0, rotationOffset - sourcerectangle[1]
                      - sourcerectangle[3], sourcerectangle[0], 0.5f - 0.5f);
      Matrix.scaleM(modelMatrix2, 0, (float) sourcerectangle[3] / 2.0f,
          (float) sourcerectangle[2] / 2.0f, 1.0f);
      Matrix.translateM(modelMatrix2, 0, 1.0f, 1.0f, 0.5f - 0.5f);
      Matrix.rotateM(modelMatrix2, 0, 90.0f, 0.0f, 0.0f, 1.0f);
    }else {
      // Any direction other than 0, 1 or 2 uses the direction 1 placement with an extra 180-degree
      // turn, 270 degrees in total.
      Matrix.translateM(modelMatrix2, 0, rotationOffset - sourcerectangle[1]
              - sourcerectangle[3], sourcerectangle[0], 0.5f - 0.5f);
      Matrix.scaleM(modelMatrix2, 0, (float) sourcerectangle[3] / 2.0f,
              (float) sourcerectangle[2] / 2.0f, 1.0f);
      Matrix.translateM(modelMatrix2, 0, 1.0f, 1.0f, 0.5f - 0.5f);
      Matrix.rotateM(modelMatrix2, 0, 90.0f, 0.0f, 0.0f, 1.0f);
      Matrix.rotateM(modelMatrix2, 0, 180.0f, 0.0f, 0.0f, 1.0f);
    }

    GLES20.glUniformMatrix4fv(viewPointHandle, 1, false, modelMatrix2, 0);

    disparityScale[1] = disparityScale[0] = 0.0f;
      // The non-type-4 pair is exactly 28 times the type-4 pair, since 84 is 3 times 28. A
      // depthScale of 0 yields infinite or NaN floats here rather than an exception.
      if (ImageSurfaceView.getFlimType() == 4) {
        disparityScale[0] = 3.0f / depthScale;
        disparityScale[1] = depthOffset / depthScale;
      }else{
        disparityScale[0] = 84.0f / depthScale;
        disparityScale[1] = (depthOffset * 28.0f) / depthScale;
      }

      GLES20.glUniform2fv(viewStepHandle, 1, disparityScale, 0);

      viewPointOffsets[2] = 0.0f;
      viewPointOffsets[1] = 0.0f;
      viewPointOffsets[0] = 0.0f;
      float screenOffSet;

      if (ImageSurfaceView.getFlimType() == 4) {

        float delta = depthRange / 28.0f;

        if (eyeCount == 2) {
          WZLog.d("ShaderProgram_Weave3D", "ViewPoint: ViewPoint.VP02, delta: " + delta);
        } else {
          // With depthRange 14, delta is 0.5 and becomes 1.001 on this branch, while eyeCount 2
          // keeps 0.5.
          delta += 0.501f;
          WZLog.d("ShaderProgram_Weave3D", "ViewPoint: ViewPoint.VP01, delta: " + delta);
        }
        screenOffSet = delta;

      } else {

        // Equals depthRange minus viewportSize[0] times disparityScale[0] minus viewportSize[1]
        // times disparityScale[1], using the pair just computed.
        screenOffSet = (-viewportSize[0] * 3.0f
                - viewportSize[1] * depthOffset) * 28.0f / depthScale + depthRange;
      }

    // All three entries share screenOffSet and differ only through leftEyeOffsets; displayMode 0
    // scales them by the second disparity value, any other mode by the first.
    if (displayMode == 0) {
        viewPointOffsets[0] = screenOffSet + leftEyeOffsets[0] / 3.0f * disparityScale[1];
        viewPointOffsets[1] = screenOffSet + leftEyeOffsets[1] / 3.0f * disparityScale[1];
        viewPointOffsets[2] = screenOffSet + leftEyeOffsets[2] / 3.0f * disparityScale[1];
    } else {
        viewPointOffsets[0] = screenOffSet + leftEyeOffsets[0] / 3.0f * disparityScale[0];
        viewPointOffsets[1] = screenOffSet + leftEyeOffsets[1] / 3.0f * disparityScale[0];
        viewPointOffsets[2] = screenOffSet + leftEyeOffsets[2] / 3.0f * disparityScale[0];
    }
    GLES20.glUniform3fv(viewDeltaHandle, 1, viewPointOffsets, 0);

    leftTextureTrans[1] = leftTextureTrans[0] = 0.0f;
    rightTextureTrans[1] = rightTextureTrans[0] = 0.0f;
    leftTextureTrans[3] = leftTextureTrans[2] = 1.0f;
    rightTextureTrans[3] = rightTextureTrans[2] = 1.0f;

    // param[1] of 5 gives no shift and each step away moves by 0.002, so 15 gives 0.02; this is
    // also the uDisparity value except in case 6.
    float xoffset = (varialbeId1 - 5.0f) / 500.f;
    GLES20.glUniform1f(disparityHandle, xoffset);

    switch (varialbeId0) {
    // Left takes the left half and right takes the right half shifted by half of xoffset, so
    // param[1] of 15 starts the right region at 0.51.
    case 0:
    case 1:
      leftTextureTrans[0] = 0.0f;
      leftTextureTrans[1] = 0.0f;
      leftTextureTrans[2] = 0.5f;
      leftTextureTrans[3] = 1.0f;
      rightTextureTrans[0] = 0.5f + xoffset * 0.5f;
      rightTextureTrans[1] = 0.0f;
      rightTextureTrans[2] = 0.5f;
      rightTextureTrans[3] = 1.0f;

      break;

    // Fixed thirds, with no xoffset term.
    case 2:
      leftTextureTrans[0] = 0.33333334f;
      leftTextureTrans[1] = 0.33333334f;
      leftTextureTrans[2] = 0.33333334f;
      leftTextureTrans[3] = 0.33333334f;

      rightTextureTrans[0] = 0.0f;
      rightTextureTrans[1] = 0.6666667f;
      rightTextureTrans[2] = 0.33333334f;
      rightTextureTrans[3] = 0.33333334f;

      break;
    // Top and bottom halves by the second entry: left starts at 0.5, right at 0 and shifted
    // sideways by the full xoffset.
    case 3:
    case 4:
      leftTextureTrans[0] = 0.f;
      leftTextureTrans[1] = 0.5f;
      leftTextureTrans[2] = 1.0f;
      leftTextureTrans[3] = 0.5f;

      rightTextureTrans[0] = 0.f + xoffset;
      rightTextureTrans[1] = 0.0f;
      rightTextureTrans[2] = 1.0f;
      rightTextureTrans[3] = 0.5f;
      break;
    case 6:
      // Shift is ImageSurfaceView.disparity over the viewport width, and uDisparity is reset to 0
      // so only this region shift applies.
      float disparityOffset = -ImageSurfaceView.disparity / sourcerectangle[2];
      GLES20.glUniform1f(disparityHandle, 0.0f);

      leftTextureTrans[0] = 0.0f;
      leftTextureTrans[1] = 0.0f;
      leftTextureTrans[2] = 1.0f;
      leftTextureTrans[3] = 1.0f;
      // With the 90-degree placement, layoutMode picks axis and sign: 0 and 2 move the right
      // region vertically in opposite directions, 3 and any other value horizontally.
      if (direction == 1) {
        if (layoutMode == 0) {
          rightTextureTrans[1] = -disparityOffset;
          rightTextureTrans[0] = 0.0f;
        } else if (layoutMode == 2) {
          rightTextureTrans[1] = disparityOffset;
          rightTextureTrans[0] = 0.0f;
        } else if (layoutMode == 3) {
          rightTextureTrans[0] = -disparityOffset;
          rightTextureTrans[1] = 0.0f;
        } else {
          rightTextureTrans[0] = disparityOffset;
          rightTextureTrans[1] = 0.0f;
        }
      } else {
        rightTextureTrans[0] = disparityOffset;
        rightTextureTrans[1] = 0.0f;
      }
      rightTextureTrans[2] = 1.0f;
      rightTextureTrans[3] = 1.0f;

      break;
    // Case 5, like any unlisted value, keeps both regions at the full texture, 0, 0, 1, 1.
    case 5:

      break;

    // Mirror of cases 0 and 1, with the shifted half given to the left view.
    case 10:
    case 11:
      leftTextureTrans[0] = 0.5f + xoffset * 0.5f;
      leftTextureTrans[1] = 0.0f;
      leftTextureTrans[2] = 0.5f;
      leftTextureTrans[3] = 1.0f;

      rightTextureTrans[0] = 0.0f;
      rightTextureTrans[1] = 0.0f;
      rightTextureTrans[2] = 0.5f;
      rightTextureTrans[3] = 1.0f;
      break;
    // Mirror of cases 3 and 4 with left and right swapped.
    case 14:
    case 15:
      rightTextureTrans[0] = 0.f;
      rightTextureTrans[1] = 0.5f;
      rightTextureTrans[2] = 1.0f;
      rightTextureTrans[3] = 0.5f;

      leftTextureTrans[0] = 0.f + xoffset;
      leftTextureTrans[1] = 0.0f;
      leftTextureTrans[2] = 1.0f;
      leftTextureTrans[3] = 0.5f;
      break;
    // Same regions as cases 0 and 1.
    case 16:
      leftTextureTrans[0] = 0.f;
      leftTextureTrans[1] = 0.0f;
      leftTextureTrans[2] = 0.5f;
      leftTextureTrans[3] = 1.0f;

      rightTextureTrans[0] = 0.5f + xoffset * 0.5f;
      rightTextureTrans[1] = 0.0f;
      rightTextureTrans[2] = 0.5f;
      rightTextureTrans[3] = 1.0f;

      break;
    default:
      break;
    }

    GLES20.glUniform4fv(leftTransScaleHandle, 1, leftTextureTrans, 0);
    GLES20.glUniform4fv(rightTransScaleHandle, 1, rightTextureTrans, 0);


    // Set only when the shader declares these uniforms.
    if (filterWidthHandle != -1) {
      GLES20.glUniform1f(filterWidthHandle, 0.2f);
    }

    if (xtalkHandle != -1) {
      GLES20.glUniform1f(xtalkHandle, 20.f);
    }

    // Alpha comes from effectParam[4].
    setAlpha(new float[]{effectParam[4]});

    // Four vertices as a triangle strip draw one quad, and glFinish then blocks until GL has
    // completed all queued work.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    GLES20.glFinish();
    Log.d("DHL", "ShaderProgram_Weave3D glFinish");
  }
}
