// Stand-in for the rendering SDK's CopyShaderEx: a shader that copies a texture onto the current surface.
// It is a renderer: it keeps its size and texture matrix and draws nothing.
package com.rendering.utils;

public class CopyShaderEx {
    private final int textureType;
    private final float[] textureMatrix = new float[16];
    private boolean initialized;

    public CopyShaderEx(int textureType) {
        this.textureType = textureType;
    }

    public int init(int flipX, int flipY) {
        initialized = true;
        return 0;
    }

    public void setTextureMat(float[] matrix) {
        if (matrix != null) {
            System.arraycopy(matrix, 0, textureMatrix, 0, Math.min(16, matrix.length));
        }
    }

    public int draw(int textureId) {
        return initialized ? 0 : -1;
    }

    public void release() {
        initialized = false;
    }
}
