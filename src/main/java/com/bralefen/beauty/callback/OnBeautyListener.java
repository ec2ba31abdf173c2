/*
 * Declares one no-argument callback, onBeautyChanged, for implementers.
 */
package com.bralefen.beauty.callback;

public interface OnBeautyListener {

    void onBeautyChanged();
}
