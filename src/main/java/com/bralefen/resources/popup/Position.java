package com.bralefen.resources.popup;

/** Which side of its anchor a tooltip shows on. */
public enum Position {
    LEFT, RIGHT, TOP, BOTTOM
}
