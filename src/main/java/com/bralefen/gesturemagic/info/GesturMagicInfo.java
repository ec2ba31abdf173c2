package com.bralefen.gesturemagic.info;

import java.util.List;

/**
 * The gesture magic configuration from the server's settings: the gestures and their effects.
 */
public class GesturMagicInfo {
    private List<Gesture> gestures;

    public List<Gesture> getGestures() {
        return gestures;
    }

    public void setGestures(List<Gesture> gestures) {
        this.gestures = gestures;
    }
}
