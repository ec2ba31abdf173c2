// Stand-in for MediaTools' MTOgreBaseLayer: one layer of the 3D (Ogre) engine, made from a serialized
// configuration, that reports to its listener. It is a renderer: it keeps its configuration and
// listener and draws nothing.
package com.mediatools.ogre.base;

public class MTOgreBaseLayer {
    protected final String config;
    protected final MTOgreBaseListener listener;

    public MTOgreBaseLayer(String config, MTOgreBaseListener listener) {
        this.config = config;
        this.listener = listener;
    }
}
