package com.bralefen.h5video;

/** The page's video callback: callback name, the video's id, the action and an error code (0: none). */
public interface IH5PlayVideoListener {
    void onVideoCallback(String callback, String id, int action, int errorCode);
}
