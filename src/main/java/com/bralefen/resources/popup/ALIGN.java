package com.bralefen.resources.popup;

/** How a tooltip lines up with its anchor along the side it shows on. */
public enum ALIGN {
    START, CENTER, END
}
