// Stand-in for MediaTools' MTDeviceInfo: the screen a 3D layer is shown on.
package com.mediatools.ogre.base;

public class MTDeviceInfo {
    public int width;
    public int height;
    public float density;
    public float xdpi;
    public float ydpi;
    public float scaleFactor;
    public float timeInterval;
}
