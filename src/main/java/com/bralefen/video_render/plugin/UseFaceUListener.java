package com.bralefen.video_render.plugin;

/**
 * Whether a face effect could be put on: success, or the error, what failed and the effect's path.
 */
public interface UseFaceUListener {
    void onFaceUResult(boolean success, int error, String detail, String path);
}
