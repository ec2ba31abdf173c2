/*
 * Wraps GLES 2.0 calls in stateless helpers that log failures through checkGLError and report them
 * as return codes. They cover texture creation with fixed sampling, bitmap upload, framebuffer
 * query and binding, clearing, and shader compile plus program link. Each helper works on whatever
 * context is current on the calling thread. Callers own the texture and program names they pass in
 * or get back.
 */
package com.bribenor;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.nativecore.utils.LogDebug;

/**
 * GLES helpers of the render library: errors, textures, framebuffers and programs. All of them must
 * run on a thread with a current GL context.
 */
public class BaseGLUtils {
    private static final String TAG = "bribenor.BaseGLUtils";

    public enum TextureType {
        TEXTURE_2D, TEXTURE_OES
    }

    /**
     * Logs and returns the pending GL error, 0 when there is none.
     */
    public static int checkGLError(String op) {
        // glGetError returns and clears one error flag, so a later call may report another pending
        // error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogDebug.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
        return error;
    }

    public static int[] genTextures(int count, TextureType type) {
        int[] textures = new int[count];
        // A zero count returns an empty array without touching GL.
        if (count <= 0) {
            return textures;
        }
        GLES20.glGenTextures(count, textures, 0);
        checkGLError("glGenTextures()");
        // External OES textures get the same linear filter and clamp-to-edge settings as 2D ones;
        // they cannot use mipmaps or repeat wrapping.
        int target = type == TextureType.TEXTURE_OES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        for (int texture : textures) {
            GLES20.glBindTexture(target, texture);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Unbinds so the caller's next texture calls do not change the last generated texture.
        GLES20.glBindTexture(target, 0);
        checkGLError("glTexParameteri()");
        return textures;
    }

    public static void deleteTextures(int[] textures) {
        if (textures != null && textures.length > 0) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            checkGLError("glDeleteTextures()");
        }
    }

    public static int texImage2D(int texture, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            // A null or recycled bitmap has no pixels to upload and gives -1 without any GL call.
            return -1;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Uploads to level 0 with no border, taking the GL format and type from the bitmap's
        // config. The texture must be a 2D one, since it is bound to GL_TEXTURE_2D.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return checkGLError("texImage2D()") == GLES20.GL_NO_ERROR ? 0 : -1;
    }

    public static int getBindingFramebuffer() {
        int[] framebuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, framebuffer, 0);
        // A value of 0 means the default framebuffer. A caller can save this value and later pass
        // it to bindFramebuffer to restore it.
        return framebuffer[0];
    }

    public static void bindFramebuffer(int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        checkGLError("glBindFramebuffer()");
    }

    public static void clear(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        checkGLError("glClear()");
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // The name 0 is both GL's "no shader" value and this method's failure result.
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogDebug.e(TAG, "compileShader() error! " + GLES20.glGetShaderInfoLog(shader));
            // The failed shader is deleted here, so callers only have to handle the 0 result.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Compiles both shaders, attaches them to program and links it. 0 on success, -1 on failure.
     */
    public static int linkProgram(int program, String vertexShaderSource, String fragmentShaderSource) {
        if (program == 0) {
            return -1;
        }
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            // GL ignores a delete of name 0, so this frees whichever shader did compile without
            // checking which one.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return -1;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Shaders that are still attached are only flagged for deletion, and they are freed
        // together with the program later.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            LogDebug.e(TAG, "linkProgram() error! " + GLES20.glGetProgramInfoLog(program));
            // The program is not deleted on failure; the caller that created it must still delete
            // it.
            return -1;
        }
        return 0;
    }
}
