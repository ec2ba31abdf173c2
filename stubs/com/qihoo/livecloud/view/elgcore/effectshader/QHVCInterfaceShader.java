// Stand-in for the video cloud SDK's QHVCInterfaceShader: an effect shader that draws a texture.
package com.qihoo.livecloud.view.elgcore.effectshader;

import java.nio.FloatBuffer;

public interface QHVCInterfaceShader {
    void createShader();

    boolean isCreated();

    void onDraw(int textureId, int x, int y, int width, int height, int type);

    void onDrawTwoInput(int textureId, int frameWidth, int frameHeight, int x, int y, int texture2Id, int type);

    void releaseShader();

    void setMVPMatrix(float[] matrix);

    void setTexMatrix(float[] matrix);

    void setVertexCoordinateBuffer(FloatBuffer vertex);

    void setTexCoordinateBuffer(FloatBuffer texture);
}
