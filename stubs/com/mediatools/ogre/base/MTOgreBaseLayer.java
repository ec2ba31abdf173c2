// Stand-in for MediaTools' MTOgreBaseLayer: one layer of the 3D (Ogre) engine, made from a serialized
// configuration, that reports to its listener. It is a renderer: it keeps its configuration, its
// listener and the engine surface it lives on, and draws nothing.
package com.mediatools.ogre.base;

import com.bribenor.EngineSurfaceTextureBaseSurface;

public class MTOgreBaseLayer {
    protected final String config;
    protected final MTOgreBaseListener listener;
    private EngineSurfaceTextureBaseSurface surface;

    public MTOgreBaseLayer(String config, MTOgreBaseListener listener) {
        this.config = config;
        this.listener = listener;
    }

    /** The engine surface the layer was created on; null once it is destroyed. */
    public EngineSurfaceTextureBaseSurface getEngineSurfaceTextureBaseSurface() {
        return surface;
    }

    public void setEngineSurfaceTextureBaseSurface(EngineSurfaceTextureBaseSurface surface) {
        this.surface = surface;
    }
}
