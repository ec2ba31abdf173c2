package com.bralefen.video_render;

/**
 * What a 3D (Ogre) gift or figure layer reports, and the messages it asks for.
 */
public interface IGift3DBaseListener {
    int onNotify(int what, int value, String desc);

    String onRequireMessage(int what, String message);
}
