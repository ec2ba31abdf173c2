// Stand-in for MediaTools' MTOgreBaseListener: what a 3D (Ogre) layer reports, and the messages it asks for.
package com.mediatools.ogre.base;

public interface MTOgreBaseListener {
    int onNotify(int notifyId, int value, String desc);

    String onRequireMessage(String message, int size);
}
