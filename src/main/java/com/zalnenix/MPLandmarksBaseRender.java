/*
 * Draws tracked landmarks as GL points in one of two modes, chosen at construction. In perspective
 * mode each landmark is projected through a perspective matrix times the per-frame vertex matrix
 * and drawn at a fixed size in full green. In flat mode x and y are mapped into clip space, and
 * depth controls both point size and green brightness. The base render lifecycle sizes the buffers
 * from the landmark count, builds the program with the position attribute bound to slot 5, and
 * then, each frame, pulls landmarks for the timestamp, normalizes them, uploads and draws them.
 */
package com.zalnenix;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLUtils;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.SourceBaseSurface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MPLandmarksBaseRender extends BaseRender {
    /**
     * Filled by the landmark source on each draw, then uploaded directly or combined with
     * perspectiveMatrix.
     */
    protected final float[] vertexMatrix = new float[16];
    private final float[] resultMatrix = new float[16];
    private final float[] perspectiveMatrix = new float[16];
    private final MPUtils.MPWapper wrapper = new MPUtils.MPWapper();

    private final MPUtils.LandmarksInterface landmarksSource;
    private final boolean usePerspective;
    private final String vertexShaderSource;
    private int programId;
    private int vertexMatrixLocation;
    private int landmarksCount;
    protected FloatBuffer vertexBuffer;
    protected float[] landmarkCoords;

    public MPLandmarksBaseRender(MPUtils.LandmarksInterface landmarksInterface, boolean usePerspective) {
        this.landmarksSource = landmarksInterface;
        this.usePerspective = usePerspective;

        if (usePerspective) {
            vertexShaderSource = "attribute vec4 position;\n" +
                    "uniform mat4 vertexMatrix;\n" +
                    "varying float z;\n" +
                    "void main() {\n" +
                    "    gl_Position = vertexMatrix * position;\n" +
                    "    gl_PointSize = 5.0;\n" +
                    "    z = 1.0;\n" +
                    "}";
        } else {
            vertexShaderSource = "attribute vec3 position;\n" +
                    "uniform mat4 vertexMatrix;\n" +
                    "varying float z;\n" +
                    "void main() {\n" +
                    "    gl_Position = vertexMatrix * vec4(position.x, position.y, 0.0, 1.0);\n" +
                    "    gl_PointSize = (1.0 - position.z) * 10.0;\n" +
                    "    z = (1.0 - position.z) / 1.5;\n" +
                    "}";
        }
    }

    @Override
    protected boolean isGLResourceInited() {
        return programId != 0;
    }

    /**
     * Must be called on the render's work thread with positive sizes, otherwise it returns -1;
     * only perspective mode uses the values, for a 63 degree field of view, near 1 and far 10000,
     * so 1080x1920 gives aspect 0.5625.
     */
    public int setSourceSize2(int width, int height) {
        String TAG = "MediaPipe.MPLandmarksBaseRender";
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "setSourceSize() error! (getWorkThread() != Thread.currentThread())");
            return -1;
        } else if (width <= 0 || height <= 0) {
            LogDebug.e(TAG, "setSourceSize() error! (width <= 0 || height <= 0)");
            return -1;
        }
        if (usePerspective) {
            float radio = (float) width / (float) height;
            Matrix.perspectiveM(perspectiveMatrix, 0, 63, radio, 1, 10000);
        }
        return 0;
    }

    /**
     * A source result of 0 is treated as failure and stops the draw; in perspective mode
     * coordinates pass through unchanged.
     */
    protected int normalizeLandmarks(int result) {
        if (result == 0) {
            return -1; // failed.
        }
        if (!usePerspective) {
            for (int i = 0; i < landmarksCount; ++i) {
                // landmarkCoords = x (-1.0, 1.0) y (-1.0, 1.0) z (0.0, 1.0)
                landmarkCoords[i * 3] = landmarkCoords[i * 3] * 2.0f - 1.0f; // [0, 1] -> [-1, 1]
                if (isVerticalFlip()) {
                    landmarkCoords[i * 3 + 1] = landmarkCoords[i * 3 + 1] * 2.0f - 1.0f;
                } else {
                    // Without a flip the image's downward y becomes clip space's upward y: 0.25
                    // maps to 0.5.
                    landmarkCoords[i * 3 + 1] = 1.0f - landmarkCoords[i * 3 + 1] * 2.0f;
                }
                landmarkCoords[i * 3 + 2] = landmarkCoords[i * 3 + 2] * 2.0f; // [0, 0.5] -> [0, 1]
            }
        }
        return 0;
    }

    @Override
    protected int onConfigGLResource(SourceBaseSurface[] sourceBaseSurfaces, BaseSurface baseSurface) {
        if (landmarksSource == null) {
            return -1;
        }
        // The count is read once here, and every later draw assumes the source still returns that
        // many landmarks.
        landmarksCount = landmarksSource.getLandmarksSize();
        if (landmarksCount <= 0) {
            return -1;
        }
        // glVertexAttribPointer with a client buffer needs a direct buffer in native byte order;
        // three floats per landmark.
        vertexBuffer = ByteBuffer.allocateDirect(landmarksCount * 3 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        landmarkCoords = new float[landmarksCount * 3];
        return 0;
    }

    @Override
    protected void sourceSurfaceSizeChanged(SourceBaseSurface sourceBaseSurface) {
    }

    @Override
    protected void preDrawTargetSurface(long l) {
    }

    @Override
    protected void onDrawTargetSurface(long timestamp) {
        // Fills landmarkCoords and vertexMatrix for this timestamp.
        int result = landmarksSource.getLandmarks(timestamp, landmarkCoords, vertexMatrix, wrapper, 1);
        if (normalizeLandmarks(result) < 0) {
            return;
        }
        ((Buffer) vertexBuffer.put(landmarkCoords)).position(0);
        // Slot 5 must match the location bound before linking in onInitGLResource.
        GLES20.glEnableVertexAttribArray(5);
        BaseGLUtils.checkGLError("glEnableVertexAttribArray()");
        // In perspective mode the shader's vec4 receives these three floats, and GL fills w with
        // 1.0.
        GLES20.glVertexAttribPointer(5, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        BaseGLUtils.checkGLError("glVertexAttribPointer()");

        GLES20.glUseProgram(programId);
        BaseGLUtils.checkGLError("glUseProgram()");
        if (usePerspective) {
            // The perspective matrix is applied last, after the landmark source's vertex matrix.
            Matrix.multiplyMM(resultMatrix, 0, perspectiveMatrix, 0, vertexMatrix, 0);
            GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, resultMatrix, 0);
        } else {
            GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);
        }
        BaseGLUtils.checkGLError("glUniformMatrix4fv(vertexMatrix location)");
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, landmarksCount);
        BaseGLUtils.checkGLError("glDrawArrays()");

        // Subclass hook that runs while the program is still bound.
        onAfterDraw();

        GLES20.glUseProgram(0);
        BaseGLUtils.checkGLError("glUseProgram(0)");
    }

    protected void onAfterDraw() {
    }

    @Override
    protected void onInitGLResource() {
        programId = GLES20.glCreateProgram();
        BaseGLUtils.checkGLError("glCreateProgram()");
        // A failed create or link calls onReleaseGLResource, which leaves programId at 0, so
        // isGLResourceInited reports false.
        if (programId == 0) {
            onReleaseGLResource();
            return;
        }

        // The attribute location is fixed before linking, since a binding only takes effect at
        // link time.
        GLES20.glBindAttribLocation(programId, 5, "position");
        BaseGLUtils.checkGLError("glBindAttribLocation()");
        String fs = "precision mediump float;\n" +
                "varying float z;\n" +
                "void main() {\n" +
                "    gl_FragColor = vec4(0.0, z, 0.0, 1.0);\n" +
                "}";
        if (BaseGLUtils.linkProgram(programId, vertexShaderSource, fs) < 0) {
            onReleaseGLResource();
            return;
        }

        vertexMatrixLocation = GLES20.glGetUniformLocation(programId, "vertexMatrix");
        BaseGLUtils.checkGLError("glGetUniformLocation(program, vertexMatrix location)");
    }

    @Override
    protected void onReleaseGLResource() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
