package com.bralefen.ogre.model;

import java.util.List;

/**
 * The timeline of a 3D gift: how long one run lasts (seconds), whether it loops, and the
 * animation tracks to start along it.
 */
public class Ogre3DInfo {
    public float duration;
    public boolean loop;
    public List<Ogre3DAnimate> animates;

    /** A timeline with no length has nothing to play. */
    public boolean isValid() {
        return duration > 0;
    }
}
