package com.bralefen.detail.gift;

/**
 * A simple observer pattern to allow getting updates about keyboard events if it is showing or closed
 */
public interface KeyboardHeightObserver {
    /**
     * height is in pixels and 0 when the keyboard is closed. orientation is a Configuration value.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
