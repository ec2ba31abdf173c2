package com.bralefen.virtualimage.listener;

/**
 * Told when the renderer's screenshot of a virtual image scene is done: the shot's file path, or a
 * failure when the renderer gave none.
 */
public interface IOgreScreeanShotListener {
    void onSuccess(String path);

    void onFailed();
}
