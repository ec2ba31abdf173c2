package com.bralefen.face.facehelper;

/**
 * What an input hands FaceView.setTouchListener. The panel keeps none and calls nothing on it,
 * and no input passes one, so it declares no callbacks.
 */
public interface GitTouchListener {
}
