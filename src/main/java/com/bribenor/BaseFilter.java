/*
 * Wraps a GL ES program built from a vertex and a fragment shader source, for use on a thread with
 * a current GL context. init links the program once, and release deletes it and sets the handle
 * back to 0 so init can run again. BaseFilter2 looks up its attribute and uniform locations only
 * after the link succeeds, so its texture and matrix calls rely on a successful init. BaseFilter3
 * adds an indexed vertex array built right after init and draws index ranges from it. Its release
 * frees the buffers and the array before the program.
 */
package com.bribenor;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A GL program with its shaders. BaseFilter2 draws a texture through vertex and texture matrices;
 * BaseFilter3 draws indexed triangles from a vertex array object.
 */
public class BaseFilter {
    /**
     * Positions go through vertexMatrix and texture coordinates through textureMatrix, of which
     * only xy reach the fragment shader.
     */
    public static final String VERTEX_SHADER_2D =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 vertexMatrix;\n" +
            "uniform mat4 textureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = vertexMatrix * position;\n" +
            "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
            "}";

    public static final String FRAGMENT_SHADER_2D =
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    protected final String mVertexShaderSource;
    protected final String mFragmentShaderSource;
    /**
     * A value of 0 means no program; init and onDraw both check for it.
     */
    protected int mProgram;

    public BaseFilter(String vertexShaderSource, String fragmentShaderSource) {
        mVertexShaderSource = vertexShaderSource;
        mFragmentShaderSource = fragmentShaderSource;
    }

    /**
     * 0 on success, 1 if already done, -1 when the program cannot be made.
     */
    public int init() {
        // A repeated init answers 1 without linking again, and subclasses stop on any nonzero
        // result.
        if (mProgram != 0) {
            return 1;
        }
        mProgram = GLES20.glCreateProgram();
        BaseGLUtils.checkGLError("glCreateProgram()");
        // On failure release deletes the half-made program and resets mProgram to 0, so a later
        // init starts over.
        if (mProgram == 0 || BaseGLUtils.linkProgram(mProgram, mVertexShaderSource, mFragmentShaderSource) < 0) {
            release();
            return -1;
        }
        return 0;
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    protected void setFloatMatrix4(int location, float[] matrix) {
        GLES20.glUseProgram(mProgram);
        // GLES 2 requires the transpose flag to be false, so matrices must already be
        // column-major.
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
        BaseGLUtils.checkGLError("glUniformMatrix4fv()");
    }

    protected void onEnableBlend() {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source factor GL_ONE with one-minus-source-alpha is the blend for colours with
        // premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    protected void onDisableBlend() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Runs draw with this program in use.
     */
    protected void onDraw(Runnable draw) {
        // Before a successful init or after release, draw is skipped entirely.
        if (mProgram == 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        draw.run();
        // Unbinding the program afterwards keeps later GL calls from drawing with it.
        GLES20.glUseProgram(0);
    }

    public static class BaseFilter2 extends BaseFilter {
        protected int mPositionLocation;
        protected int mTextureCoordinateLocation;
        protected int mVertexMatrixLocation;
        protected int mTextureMatrixLocation;
        protected int mImageTexture;

        public BaseFilter2() {
            this(VERTEX_SHADER_2D, FRAGMENT_SHADER_2D);
        }

        public BaseFilter2(String vertexShaderSource, String fragmentShaderSource) {
            super(vertexShaderSource, fragmentShaderSource);
        }

        @Override
        public int init() {
            int ret = super.init();
            // A result of 1 returns here too, so the locations from the first init are kept.
            if (ret != 0) {
                return ret;
            }
            // Each lookup gives -1 when the shader has no active variable of that name.
            mPositionLocation = GLES20.glGetAttribLocation(mProgram, "position");
            mTextureCoordinateLocation = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
            mVertexMatrixLocation = GLES20.glGetUniformLocation(mProgram, "vertexMatrix");
            mTextureMatrixLocation = GLES20.glGetUniformLocation(mProgram, "textureMatrix");
            mImageTexture = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
            return 0;
        }

        /**
         * Binds texture to unit 0 and points the sampler at location to it.
         */
        public static void bindTexture(int location, int texture) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // The sampler is set to the unit index 0, not to the texture id.
            GLES20.glUniform1i(location, 0);
            BaseGLUtils.checkGLError("bindTexture()");
        }
    }

    public static class BaseFilter3 extends BaseFilter2 {
        /**
         * Holds the vertex buffer at index 0 and the index buffer at index 1; null until a vertex
         * array is made.
         */
        private int[] mBuffers;
        protected int mVertexArray;

        public BaseFilter3() {
        }

        public BaseFilter3(String vertexShaderSource, String fragmentShaderSource) {
            super(vertexShaderSource, fragmentShaderSource);
        }

        public int init(FloatBuffer vertexBuffer, int vertexCount, int uvCount, ShortBuffer triangleBuffer) {
            int ret = init();
            if (ret != 0) {
                return ret;
            }
            // Any nonzero vertex array id counts as success (0); GL_FALSE, which is 0, becomes -1.
            return createVertexArrayObject(vertexBuffer, vertexCount, uvCount, triangleBuffer) == GLES20.GL_FALSE ? -1 : 0;
        }

        /**
         * A vertex array of interleaved positions (vertexCount floats) and texture coordinates
         * (uvCount floats), with the triangles' indices. Answers the array's id, GL_FALSE on
         * failure.
         */
        protected int createVertexArrayObject(FloatBuffer vertexBuffer, int vertexCount, int uvCount, ShortBuffer triangleBuffer) {
            if (vertexBuffer == null || triangleBuffer == null) {
                return GLES20.GL_FALSE;
            }
            int[] vao = new int[1];
            GLES30.glGenVertexArrays(1, vao, 0);
            if (vao[0] == 0) {
                return GLES20.GL_FALSE;
            }
            mBuffers = new int[2];
            GLES20.glGenBuffers(2, mBuffers, 0);
            GLES30.glBindVertexArray(vao[0]);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBuffers[0]);
            // The size is the buffer's full capacity times 4 bytes per float, not only its
            // remaining part.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
            // For example, vertexCount 3 and uvCount 2 give a stride of 20 bytes, and the texture
            // coordinates start at byte 12.
            int stride = (vertexCount + uvCount) * 4;
            GLES20.glEnableVertexAttribArray(mPositionLocation);
            GLES20.glVertexAttribPointer(mPositionLocation, vertexCount, GLES20.GL_FLOAT, false, stride, 0);
            GLES20.glEnableVertexAttribArray(mTextureCoordinateLocation);
            GLES20.glVertexAttribPointer(mTextureCoordinateLocation, uvCount, GLES20.GL_FLOAT, false, stride, vertexCount * 4);
            // The element buffer binding is stored in the vertex array, so it has to be bound
            // while the array is still bound.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mBuffers[1]);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, triangleBuffer.capacity() * 2, triangleBuffer, GLES20.GL_STATIC_DRAW);
            // Unbinding the array here keeps later buffer binds from changing its recorded state.
            GLES30.glBindVertexArray(0);
            BaseGLUtils.checkGLError("createVertexArrayObject()");
            mVertexArray = vao[0];
            return vao[0];
        }

        /**
         * Draws count triangles starting at triangle offset of the bound vertex array.
         */
        protected void onDrawTriangles(int count, int offset) {
            // Both count and offset are in triangles: with 3 indices of 2 bytes each, count 2 with
            // offset 4 draws 6 indices from byte 24.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, count * 3, GLES20.GL_UNSIGNED_SHORT, offset * 3 * 2);
            BaseGLUtils.checkGLError("glDrawElements()");
        }

        @Override
        public void release() {
            // The buffers and the vertex array are deleted before super.release deletes the
            // program.
            if (mBuffers != null) {
                GLES20.glDeleteBuffers(2, mBuffers, 0);
                mBuffers = null;
            }
            if (mVertexArray != 0) {
                GLES30.glDeleteVertexArrays(1, new int[]{mVertexArray}, 0);
                mVertexArray = 0;
            }
            super.release();
        }
    }
}
