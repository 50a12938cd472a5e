/*
 * Builds an OpenGL ES 2.0 shader program from vertex and fragment source by compiling each shader,
 * then attaching both and linking. createProgram returns the program handle, or 0 after logging
 * when a compile or link fails, deleting the shader or program that failed. The GLES20 calls need
 * a current GL context on the calling thread.
 */
package com.peldavex.sdk.video;

import android.opengl.GLES20;
import android.util.Log;

public final class GLUtils2 {

    public static int createProgram(String vertexSource, String fragmentSource) {
        // 创建顶点着色器和片段着色器，成功则返回着色器id，失败则输出错误信息，返回0
        int vertexShader = GLUtils2.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            Log.e("", "compile error1,");
            return 0;
        }
        int pixelShader = GLUtils2.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            Log.e("", "compile error2,");
            // The vertex shader has already compiled, so it is deleted here rather than left
            // behind.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        // 创建着色器程序，然后绑定此程序并链接着色器程序
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            // checkGlError throws instead of returning, so an attach error leaves createProgram
            // with an exception, not with 0.
            GLUtils2.checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            GLUtils2.checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("GLUtils", "Could not link program: ");
                Log.e("GLUtils", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            //加载  编译 着色器  glCompileShader
            GLES20.glCompileShader(shader);
            //获得 shader状态，检查是否编译成功
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A status of 0 is GL_FALSE; the info log is printed before the shader is deleted and
            // 0 is returned.
            if (compiled[0] == 0) {
                Log.e("GLUtils", "Could not compile shader " + type + ":");
                Log.e("GLUtils", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    public static void checkGlError(String op) {
        int error;
        // The throw ends the loop on the first pending error, so any further queued errors stay
        // unread.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GLUtils", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }


}
