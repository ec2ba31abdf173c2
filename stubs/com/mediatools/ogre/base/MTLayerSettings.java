// Stand-in for MediaTools' MTLayerSettings: a 3D layer's settings, left at their defaults by the app.
package com.mediatools.ogre.base;

public class MTLayerSettings {
}
