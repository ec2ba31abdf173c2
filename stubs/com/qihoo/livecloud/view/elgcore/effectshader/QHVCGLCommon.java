// Stand-in for the video cloud SDK's QHVCGLCommon: the vertex and texture coordinates of a full-screen quad
// (a triangle strip), shared by the effect shaders.
package com.qihoo.livecloud.view.elgcore.effectshader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QHVCGLCommon {
    public static final FloatBuffer commonVertexBuffer = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    public static final FloatBuffer commonTextureBuffer = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
