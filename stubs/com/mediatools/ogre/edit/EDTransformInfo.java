// Stand-in for MediaTools' EDTransformInfo: the scale, rotation (quaternion) and position of a 3D role.
package com.mediatools.ogre.edit;

public class EDTransformInfo {
    private final float[] scale = {1f, 1f, 1f};
    private final float[] rotation = {1f, 0f, 0f, 0f};
    private final float[] position = {0f, 0f, 0f};

    public void setScale(float x, float y, float z) {
        scale[0] = x; scale[1] = y; scale[2] = z;
    }

    public void setRotation(float w, float x, float y, float z) {
        rotation[0] = w; rotation[1] = x; rotation[2] = y; rotation[3] = z;
    }

    public void setPosition(float x, float y, float z) {
        position[0] = x; position[1] = y; position[2] = z;
    }
}
