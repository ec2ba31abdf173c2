package com.bralefen.resources.rollingtextview.strategy;

/** Which way a changing character rolls through the character order. */
public enum Direction {
    SCROLL_UP, SCROLL_DOWN
}
