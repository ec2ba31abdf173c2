package com.bralefen.ogre.model;

/**
 * One step of a 3D gift's timeline: at time (seconds from the start) the animation track is
 * started.
 */
public class Ogre3DAnimate {
    public float time;
    public int track;
}
