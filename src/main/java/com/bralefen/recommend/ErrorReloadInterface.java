package com.bralefen.recommend;

/** A screen whose error view can load its content again. */
public interface ErrorReloadInterface {
    void onReload();
}
